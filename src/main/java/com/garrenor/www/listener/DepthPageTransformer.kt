/*
 * Animates ViewPager pages so the page left of center moves normally, while the incoming page
 * stays in place behind it, fading and shrinking toward 0.75 scale.
 */
package com.garrenor.www.listener

import android.support.v4.view.ViewPager
import android.view.View

class DepthPageTransformer : ViewPager.PageTransformer {

    companion object {
        private var minScale = 0.75f
    }

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        when {
            position < -1 -> {//[-oo,-1)
                page.alpha = 0f
            }
            position <= 0 -> {//[-1,0]
                page.alpha = 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }
            position <= 1 -> {//(0,1]
                page.alpha = 1 - position
                // Cancels the pager's slide so the page stays fixed. At position 0.5 the page gets
                // alpha 0.5, a translationX of minus half its width and a scale of 0.75 + 0.25 *
                // 0.5 = 0.875.
                page.translationX = pageWidth * -position
                val scaleFactor: Float = minScale + (1 - minScale) * (1 - Math.abs(position))
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            }
            else -> {//(1,+∞)
                page.alpha = 0f
            }
        }
    }
}

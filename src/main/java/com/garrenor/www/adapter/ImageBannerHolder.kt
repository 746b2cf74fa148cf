/*
 * Supplies the page view for an image banner. createView builds one center-cropped ImageView, and
 * UpdateUI loads the given image address into it. createView must therefore run first, or reading
 * the lateinit field throws.
 */
package com.garrenor.www.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.garrenor.www.helper.ImageLoader

class ImageBannerHolder : Holder<String> {

    private lateinit var imageView: ImageView

    override fun createView(context: Context): View {
        imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    override fun UpdateUI(context: Context?, position: Int, data: String?) {
        ImageLoader.getInstance().displayImage(data, imageView, ImageLoader.getDefaultOptions())
    }
}

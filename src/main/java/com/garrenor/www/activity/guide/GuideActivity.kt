/*
 * Runs a swipeable onboarding guide of four image pages. A gray dot sits under each page, and a
 * highlighted dot slides along them as the pager scrolls. initViews builds the pages, dots, pager
 * listeners and a gesture detector. A one-time layout listener measures the spacing between dots,
 * and the page-change listener uses it to place the highlighted dot, show or hide the next button
 * and set lastPageReached, which the fling handler reads. In the background, bindPresenter
 * requests IP information, and IpInfoCallback passes the response body to the given
 * ResponseCallback; createPresenter supplies a LanguageCallback, which stores the language and
 * module settings.
 */
package com.garrenor.www.activity.guide

import android.support.v4.view.ViewPager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.garrenor.www.ApiUrls
import com.garrenor.www.App
import com.garrenor.www.HomeActivity
import com.garrenor.www.R
import com.garrenor.www.adapter.ViewPagerAdapter
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.listener.DepthPageTransformer
import com.garrenor.www.listener.ResponseCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class GuideActivity : BaseActivity() {

    /**
     * Holds one inflated page per entry of guideImages, in the same order, so the pager shows
     * exactly as many pages as there are dots.
     */
    private val pageViews = mutableListOf<View>()
    private val guideImages = listOf(
        R.mipmap.guide_one,
        R.mipmap.guide_two,
        R.mipmap.guide_three,
        R.mipmap.guide_four
    )
    // Horizontal distance between two neighbouring indicator dots
    private var dotSpacing = 0
    /**
     * True only while the pager reports the last page; the fling handler finishes the activity
     * only when it is set.
     */
    private var lastPageReached = false
    private lateinit var detector: GestureDetector
    /**
     * Minimum leftward travel, in pixels, between the fling's start and end points.
     */
    private val flingThreshold = 50

    override fun getLayoutId() = R.layout.activity_guide

    override fun initViews() {
        setLoginCheckEnabled(false)
        setActivityStackEnabled(false)

        findViewById<TextView>(R.id.guide_next).setOnClickListener(this)

        guideImages.forEach { image ->
            val page = layoutInflater.inflate(R.layout.guide_container, null)
            page.findViewById<ImageView>(R.id.guide_container_iv).setImageResource(image)
            pageViews.add(page)
        }

        findViewById<ViewPager>(R.id.guide_vp).adapter = ViewPagerAdapter(pageViews)
        // Dots must exist before the layout listener in setupPagerListeners runs, since it reads
        // the first two children of the dot row; the guide therefore needs at least two images.
        addDotViews()
        setupPagerListeners()
        findViewById<ViewPager>(R.id.guide_vp).setPageTransformer(true, DepthPageTransformer())

        detector = GestureDetector(this, object : GestureDetector.OnGestureListener {
            override fun onShowPress(event: MotionEvent?) {}

            override fun onSingleTapUp(event: MotionEvent?) = false

            override fun onDown(event: MotionEvent?) = false

            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                DebugLog.log(TAG, "${e1.x - e2.x}")
                // A left swipe on the last page closes the guide
                return if (e1.x - e2.x > flingThreshold && lastPageReached) {
                    // For a fling from x 600 to x 520 the difference is 80, above 50, so on the
                    // last page the activity closes and the event counts as handled; a rightward
                    // fling gives a negative difference and returns false.
                    finish()
                    true
                } else {
                    false
                }
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ) = false

            override fun onLongPress(event: MotionEvent?) {}
        })
    }

    /**
     * Touches that no child view consumes end up here; the result is whether the detector handled
     * them.
     */
    override fun onTouchEvent(event: MotionEvent?) = detector.onTouchEvent(event)

    private fun addDotViews() {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Each dot gets a 40 px right margin; dotSpacing is measured after layout, not
            // computed from this number.
            setMargins(0, 0, 40, 0)
        }

        // Adds one gray dot per guide image; all dots share the same layout params.
        guideImages.forEach {
            val dot = ImageView(this).apply {
                setImageResource(R.drawable.gray_dot)
            }
            findViewById<LinearLayout>(R.id.guide_dot_layout)
                .addView(dot, params)
        }
    }

    private fun setupPagerListeners() {
        findViewById<ImageView>(R.id.guide_light_dot).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Spacing is the second dot's left edge minus the first's, for example 60 − 0
                    // = 60; the listener then removes itself so this runs only on the first layout
                    // pass.
                    dotSpacing = findViewById<LinearLayout>(R.id.guide_dot_layout)
                        .getChildAt(1).left -
                            findViewById<LinearLayout>(R.id.guide_dot_layout)
                                .getChildAt(0).left
                    findViewById<ImageView>(R.id.guide_light_dot)
                        .viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            })

        findViewById<ViewPager>(R.id.guide_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                (((position + positionOffset) * dotSpacing).toInt()).let {
                    // Moves the highlighted dot in step with the swipe: at position 1 with offset
                    // 0.5 and spacing 60, leftMargin becomes (1 + 0.5) × 60 = 90, halfway between
                    // the second and third dots.
                    findViewById<ImageView>(R.id.guide_light_dot)
                        .layoutParams = (findViewById<ImageView>(R.id.guide_light_dot).layoutParams as RelativeLayout.LayoutParams).apply {
                        leftMargin = it
                    }

                    // With four images the last index is 3; reaching it reveals the next button
                    // and allows the closing fling.
                    if (position == guideImages.size - 1) {
                        findViewById<TextView>(R.id.guide_next).visibility = View.VISIBLE
                        lastPageReached = true
                    }

                    // The visibility check means the button is hidden and the flag cleared only
                    // when leaving the last page, not on every scroll frame.
                    if (position != guideImages.size - 1 && findViewById<TextView>(R.id.guide_next).visibility == View.VISIBLE) {
                        findViewById<TextView>(R.id.guide_next).visibility = View.GONE
                        lastPageReached = false
                    }
                }
            }

            // Snaps the highlighted dot to a whole page, for example position 2 with spacing 60
            // gives leftMargin 120, and repeats the last-page checks.
            override fun onPageSelected(position: Int) {
                (position * dotSpacing).let {
                    findViewById<ImageView>(R.id.guide_light_dot).layoutParams =
                            (findViewById<ImageView>(R.id.guide_light_dot).layoutParams as RelativeLayout.LayoutParams).apply {
                                leftMargin = it
                            }
                    if (position == guideImages.size - 1) {
                        findViewById<TextView>(R.id.guide_next).visibility = View.VISIBLE
                        lastPageReached = true
                    }

                    if (position != guideImages.size - 1 && findViewById<TextView>(R.id.guide_next).visibility == View.VISIBLE) {
                        findViewById<TextView>(R.id.guide_next).visibility = View.GONE
                        lastPageReached = false
                    }
                }
            }
        })
    }

    override fun createPresenter(): ResponseCallback = LanguageCallback()

    override fun bindPresenter(callback: ResponseCallback) {
        // The response is routed through IpInfoCallback so that the given callback receives it
        // with type 1.
        ApiClient.get(ApiUrls.ipUrl, null, null, IpInfoCallback(callback))
    }

    override fun onClick(v: View?) {
        // Only the next button is handled; it opens the home screen and closes the guide.
        if (v == findViewById<TextView>(R.id.guide_next)) {
            ActivityNavigator.startActivity(this, HomeActivity::class.java)
            finish()
            // An enter animation of 0 means none; zoom_in plays on the exit.
            overridePendingTransition(0, R.anim.zoom_in)
        }
    }

    /**
     * Maps the JSON fields status and is_macau; only isMacau is read by LanguageCallback.
     */
    data class IP(
        @SerializedName("status")
        val status: Int,
        @SerializedName("is_macau")
        val isMacau: Boolean
    )

    class IpInfoCallback(private val callback: ResponseCallback) : Callback {

        override fun onFailure(call: Call?, e: IOException?) {
            callback.onFailure(e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            // A missing response or body reaches the callback as a null string.
            callback.onSuccess(1, response?.body()?.string())
        }
    }

    class LanguageCallback : ResponseCallback {

        override fun onSuccess(type: Any, body: String?) {
            // In Macau, the language is set to "tw" and the module to "hk". Otherwise the stored
            // language is cleared and the module becomes "zh". An empty or unreadable answer, such
            // as a server's error page, leaves them unchanged as a failed lookup does.
            val ip = try {
                Gson().fromJson(body, IP::class.java)
            } catch (e: JsonParseException) {
                null
            } ?: return
            if (ip.isMacau) {
                KeyboardHelper.put("language", "tw")
                App.aCache.put("MODULE_TYPE", "hk")
            } else {
                KeyboardHelper.put("language", "")
                App.aCache.put("MODULE_TYPE", "zh")
            }
        }

        override fun onFailure(e: IOException?) {}
    }
}

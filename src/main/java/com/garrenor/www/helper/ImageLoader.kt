package com.garrenor.www.helper

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

/**
 * The app's one way to Universal-Image-Loader (configured in App): the loader, the display
 * presets and the listener that fades images in.
 */
object ImageLoader {

    fun getInstance(): com.nostra13.universalimageloader.core.ImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance()

    /**
     * Cached in memory and on disk; a grey box stands in while loading and when the url is empty
     * or fails.
     */
    fun getDefaultOptions(): DisplayImageOptions = options(Color.LTGRAY)

    fun getGoodsOptions(): DisplayImageOptions = options(Color.LTGRAY)

    fun getCateOptions(): DisplayImageOptions = options(Color.WHITE)

    fun getAvatarOptions(): DisplayImageOptions = options(Color.GRAY)

    /**
     * Country flags are small marks over the goods image, so nothing shows until one has loaded.
     */
    fun getCountryOptions(): DisplayImageOptions = options(Color.TRANSPARENT)

    private fun options(placeholder: Int): DisplayImageOptions = DisplayImageOptions.Builder()
            .showImageOnLoading(ColorDrawable(placeholder))
            .showImageForEmptyUri(ColorDrawable(placeholder))
            .showImageOnFail(ColorDrawable(placeholder))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build()

    /**
     * Fades each image in the first time its url is shown.
     */
    fun getLoadListener(): ImageLoadingListener = loadListener

    private val loadListener = object : SimpleImageLoadingListener() {
        val shown = mutableSetOf<String>()

        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            if (view is ImageView && loadedImage != null && imageUri != null && shown.add(imageUri)) {
                FadeInBitmapDisplayer.animate(view, 500)
            }
        }
    }

    fun loadLocalImage(path: String, imageView: ImageView) {
        getInstance().displayImage("file://" + path, imageView, getDefaultOptions())
    }

    fun clearMemoryCache() {
        getInstance().clearMemoryCache()
    }
}

/*
 * Shows one image in a zoomable PhotoView that closes when tapped. initView calls enable() on the
 * view, loads the "url" extra through ImageLoader's remote path and loads the "path" extra as a
 * local image. When both extras are set, both loads target the same view.
 */
package com.garrenor.www.activity

import android.view.View
import com.bm.library.PhotoView
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.base.BaseDialog
import com.garrenor.www.helper.ImageLoader

class PhotoViewDialog:BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_photo_view
    }

    override fun initView() {
        findViewById<PhotoView>(AppResources.ViewId.dialog_phone_view).setOnClickListener(this)
        findViewById<PhotoView>(AppResources.ViewId.dialog_phone_view).enable()
        val url=intent.getStringExtra("url")
        if (url!=null) {
            ImageLoader.getInstance().displayImage(url, findViewById<PhotoView>(AppResources.ViewId.dialog_phone_view),
                   ImageLoader.getDefaultOptions(),
                    ImageLoader.getLoadListener())
        }
        val path=intent.getStringExtra("path")
        if (path!=null) {
            ImageLoader.loadLocalImage(path, findViewById<PhotoView>(AppResources.ViewId.dialog_phone_view))
        }
    }

    override fun onClick(v: View?) {
        if (v==findViewById<PhotoView>(AppResources.ViewId.dialog_phone_view)){
            finish()
            // Must follow finish(): it gives no enter animation (0) and zoom_out as the exit.
            overridePendingTransition(0,R.anim.zoom_out)

        }
    }

}

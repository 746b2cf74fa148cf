/*
 * Base for dialog-styled activities: onCreate sets the layout from getLayoutId, lets a touch
 * outside the window finish the activity, then calls initView.
 */
package com.garrenor.www.base

import android.app.Activity
import android.os.Bundle
import android.view.View

abstract class BaseDialog : Activity(), View.OnClickListener {
    val TAG = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        this.setFinishOnTouchOutside(true)
        initView()
    }

    /**
     * width and height are fractions of the screen size; for example, 0.8 on a 1080-pixel-wide
     * screen gives 864 pixels.
     */
    fun setWindowSize(width:Float, height:Float, gravity:Int) {
        this.window.attributes.width = (this.resources.displayMetrics.widthPixels * width).toInt()
        this.window.attributes.height = (this.resources.displayMetrics.heightPixels * height).toInt()
        this.window.attributes.gravity = gravity
    }



    /**
     * 初始化视图
     */
    abstract fun initView()


    /**
     * 获取布局文件id
     */
    abstract fun getLayoutId(): Int

}

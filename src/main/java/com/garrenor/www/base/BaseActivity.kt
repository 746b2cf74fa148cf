/*
 * Base for screens built on the fragmentation library's SupportActivity. onCreate sets the layout
 * from getLayoutId, applies the locale and lets the subclass set up its views. It then creates and
 * binds the presenter and tints refresh spinners. The two flags decide whether the activity joins
 * ActivityNavigator's stack and whether LoginChecker runs. onDestroy removes it from the stack,
 * onStop dismisses any picker left in OptionsPickerHolder, and the nav helpers expect the layout
 * to contain the shared nav bar views.
 */
package com.garrenor.www.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.garrenor.www.AppResources.ViewId
import com.garrenor.www.R
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.LoginChecker
import com.garrenor.www.helper.OptionsPickerHolder
import com.garrenor.www.listener.ResponseCallback
import me.yokeyword.fragmentation.SupportActivity

/**
 * 托管Presenter的Activity基类
 */
abstract class BaseActivity : SupportActivity(), View.OnClickListener {
    val TAG = javaClass.simpleName
    private var activityStackEnabled = true
    private var loginCheckEnabled =true

    fun setActivityStackEnabled(activityStackEnabled: Boolean) {
        this.activityStackEnabled = activityStackEnabled
    }

    fun setLoginCheckEnabled(loginCheckEnabled: Boolean) {
        this.loginCheckEnabled = loginCheckEnabled
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initViews so subclasses can find their views there, and
        // setSwipeColors below also reads this layout.
        setContentView(getLayoutId())
        LocaleHelper.updateLocale(this)
        initViews()
        // The presenter from createPresenter goes straight to bindPresenter; the base class keeps
        // no reference to it.
        bindPresenter(createPresenter())
        setSwipeColors()
        // Both flags are read only here, after initViews, so a subclass sets them in initViews
        // at the latest.
        if (activityStackEnabled) {
            ActivityNavigator.getInstance().addActivity(this)
        }
        if (loginCheckEnabled) {
            LoginChecker.checkLogin(this)
        }


    }





    /**
     * 初始化视图
     */
    abstract fun initViews()

    /**
     * 创建Presenter
     */
    abstract fun createPresenter(): ResponseCallback

    /**
     * 绑定Presenter
     */
    abstract fun bindPresenter(presenter: ResponseCallback)

    /**
     * 获取布局文件id
     */
    abstract fun getLayoutId(): Int


    override fun onDestroy() {
        super.onDestroy()
        // Removal runs even when activityStackEnabled was false and the activity was never added.
        ActivityNavigator.getInstance().removeActivity(this)
    }


    /**
     * Starts target and finishes this activity, using no enter animation and zoom_out for the
     * outgoing screen.
     */
    fun navigateTo(target:Class<*>) {
        startActivity(Intent(this, target))
        finish()
        overridePendingTransition(0, R.anim.zoom_out)

    }

    fun setNavTitle(title: String) {
        // Throws NullPointerException if the current layout has no nav_back_title view.
        findViewById<TextView>(ViewId.nav_back_title)!!.text = title
    }

    /**
     * resId becomes the back button's background; the layout must contain nav_back_btn or the !!
     * throws.
     */
    fun setNavBackClick(resId:Int, onClickListener: (View) -> Unit ) {
        findViewById<ImageButton>(ViewId.nav_back_btn)!!.setBackgroundResource(resId)
        findViewById<ImageButton>(ViewId.nav_back_btn)!!.setOnClickListener(onClickListener)
    }

    fun hideKeyboardOnTouch() {
        val viewGroup: ViewGroup? = this.findViewById<View>(android.R.id.content) as? ViewGroup
        val rootView: View? = viewGroup?.getChildAt(0)
        // Only clicks that reach the root view itself, not those handled by clickable children,
        // hide the keyboard; any earlier click listener on the root is replaced.
        rootView?.setOnClickListener(object:View.OnClickListener{

            override fun onClick(v: View?) {
                KeyboardHelper.hideKeyboard(this@BaseActivity)
            }
        })
    }

    fun setSwipeColors() {
        // Only direct children of the layout root are checked, so a SwipeRefreshLayout nested
        // deeper keeps its default colors.
        val view = (this.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as ViewGroup
        var child: View
        for (i in 0 until view.childCount) {
            child = view.getChildAt(i)
            if (child is SwipeRefreshLayout) {
                child.setColorSchemeColors(ContextCompat.getColor(this, R.color.tab_bar_text_press), ContextCompat.getColor(this, R.color.light_blue))


            }
        }

    }

    override fun onStop() {
        super.onStop()
        // A picker still held when the activity stops is dismissed and cleared from the holder.
        val picker = OptionsPickerHolder.picker;
        if (null != picker) {
            picker.dismiss();
            OptionsPickerHolder.picker = null;
        }

    }


}

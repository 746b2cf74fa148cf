/*
 * Base for fragments on the fragmentation library's SupportFragment that inflate their layout once
 * and reuse it whenever the view is recreated. Each onCreateView detaches the cached root from any
 * old parent. It then calls initView, creates and binds the presenter, and runs initViews, which
 * tints refresh spinners and wires the shared nav bar. That nav bar has a scan button that opens
 * the code scanner and then GoodsActivity, a language label and a module label.
 */
package com.garrenor.www.base

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garrenor.www.AppResources.ViewId
import com.garrenor.www.R
import com.garrenor.www.activity.goods.GoodsActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.listener.ResponseCallback
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.vondear.rxtools.activity.ActivityScanerCode
import com.vondear.rxtools.interfaces.OnRxScanerListener
import me.yokeyword.fragmentation.SupportFragment

/**
 * 托管Presenter的Fragment基类
 */
abstract class BaseFragment : SupportFragment(), View.OnClickListener {
    val TAG = javaClass.simpleName

    var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        /**
         * 解决fragment多次加载问题
         */
        if (rootView == null) {
            // Inflated without a parent so the view is not attached here; the fragment framework
            // adds the returned view to its container.
            rootView = inflater.inflate(getLayoutId(), null)
        }
        // 缓存的rootView需要判断是否已经被加过parent
        if (rootView!!.getParent() != null) {
            // A cached view still attached to an earlier container must be removed first, because
            // Android throws IllegalStateException when adding a view that already has a parent.
            val parent = rootView!!.getParent() as ViewGroup
            parent.removeView(rootView);
        }
        // These run on every onCreateView, including when the cached view is reused, so subclasses
        // must tolerate repeated setup and a fresh presenter each time.
        initView(rootView!!)
        bindPresenter(createPresenter())
        initViews()


        return rootView!!
    }

    fun initViews() {
        // 设置下拉刷新的颜色
        val view = rootView as ViewGroup
        var child: View
        for (i in 0 until view.childCount) {
            child = view.getChildAt(i)
            if (child is SwipeRefreshLayout) {
                // activity!! requires the fragment to be attached, which holds while onCreateView
                // runs.
                child.setColorSchemeColors(ContextCompat.getColor(activity!!, R.color.tab_bar_text_press), ContextCompat.getColor(activity!!, R.color.light_blue))


            }
        }

        rootView?.findViewById<ImageView>(ViewId.nav_default_scan)?.setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View?) {
                // The listener is registered with the scanner before the scanner activity is
                // started at the end of this click handler.
                ActivityScanerCode.setScanerListener(object : OnRxScanerListener {
                    override fun onSuccess(resultCode: String?, content: Result?) {
                        val result = "${content?.text}".trim()
                        if (BarcodeFormat.QR_CODE == content?.barcodeFormat) {
                            // Keeps the text after the first '='; for "x?id=42" this yields "42",
                            // and with no '=' indexOf returns -1, so the whole text is used.
                            val goodsId = result.substring(result.indexOf("=") + 1)
                            ActivityNavigator.startActivity(activity, GoodsActivity::class.java, mapOf("goodsId" to goodsId))
                        } else {
                            // Any other barcode format is taken as the goods id itself.
                            val goodsId = "$result".trim()

                            ActivityNavigator.startActivity(activity, GoodsActivity::class.java, mapOf("goodsId" to goodsId))

                        }

                    }

                    override fun onFail(resultCode: String?, content: String?) {


                    }
                })
                ActivityNavigator.startActivity(activity, ActivityScanerCode::class.java)

            }
        })

        rootView?.findViewById<TextView>(ViewId.nav_default_right_tv)?.apply {
            // Unrecognised language codes fall back to the zh tip text.
            when (LocaleHelper.getLanguage()) {
                "zh" -> {

                    text = getString(R.string.language_zh_tips)
                }
                "en" -> {
                    text = getString(R.string.language_en_tips)
                }
                "hk" -> {
                    text = getString(R.string.language_hk_tips)
                }
                else -> {
                    text = getString(R.string.language_zh_tips)
                }
            }
        }

        rootView?.findViewById<TextView>(ViewId.nav_default_left_icon2)?.apply {
            // Any module type other than "zh" shows the hk module label.
            if (LocaleHelper.getModuleType() == "zh") {
                text = getString(R.string.module_zh)
            } else {
                text = getString(R.string.module_hk)
            }
        }

    }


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


    abstract fun initView(view: View)


}

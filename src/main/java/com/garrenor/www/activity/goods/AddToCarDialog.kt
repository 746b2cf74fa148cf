/*
 * Shows a bottom sheet for one product, built from intent extras, and adds the chosen quantity to
 * the cart with a POST. initView reads the id, the quantity limit and the display fields. The
 * confirm button serialises the id and the increment view's count into a "param" JSON field and
 * sends it to ApiUrls.carUrl. The response is parsed as a Status, and only AppConfig.codeSuccess
 * closes the dialog. Every other outcome, including a network error or an unparsable body, leaves
 * the dialog open and shows a toast.
 */
package com.garrenor.www.activity.goods

import android.view.Gravity
import android.view.View
import com.google.gson.Gson
import com.garrenor.www.AppConfig
import com.garrenor.www.ApiUrls
import com.garrenor.www.R
import com.garrenor.www.base.BaseDialog
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.model.ConfirmOrderGoods
import com.garrenor.www.model.Status
import com.garrenor.www.widget.IncrementView
import kotlinx.android.synthetic.main.dialog_confirm_goods.*
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class AddToCarDialog : BaseDialog() {

    /**
     * Parsed from the "goods_id" string extra, and stays 0 when that extra is absent.
     */
    private var goodsId = 0
    /**
     * Upper bound for the increment view, taken from "goods_number", and 0 when that extra is
     * missing.
     */
    private var goodsNumber = 0

    override fun getLayoutId() = R.layout.dialog_confirm_goods

    override fun initView() {
        val gid = intent.getStringExtra("goods_id")
        // toInt throws NumberFormatException on a non-numeric id such as "12a", which would end
        // initView.
        if (gid != null) { goodsId = gid.toInt() }
        goodsNumber = intent.getIntExtra("goods_number", 0)

        // Full width, 45% of the window height, pinned to the bottom edge.
        setWindowSize(1f, 0.45f, Gravity.BOTTOM)
        dialog_confirm_goods_close.setOnClickListener(this)
        dialog_confirm_goods_confirm_btn.setOnClickListener(this)

        dialog_confirm_goods_incrementview.setMax(goodsNumber)
        dialog_confirm_goods_incrementview.setOnNumberChangeListener(NumberListener())
        dialog_confirm_goods_confirm_btn.text = resources.getString(R.string.goods_add_card)
        dialog_confirm_goods_sn.text = intent.getStringExtra("goods_sn")
        dialog_confirm_goods_price.text = PriceUtil.formatPrice(intent.getStringExtra("goods_price"))
        ImageLoader.getInstance().displayImage(intent.getStringExtra("goods_thumb"), dialog_confirm_goods_img, ImageLoader.getDefaultOptions())
    }

    override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(0, R.anim.dialog_out)
    }

    override fun onClick(v: View?) {
        if (v == dialog_confirm_goods_close) {
            finish()
            overridePendingTransition(0, R.anim.dialog_out)
        } else if (v == dialog_confirm_goods_confirm_btn) {
            // The body is a single "param" field holding a JSON list with one ConfirmOrderGoods,
            // built from goodsId and the current count.
            val data = mapOf("param" to Gson().toJson(listOf(ConfirmOrderGoods(goodsId, dialog_confirm_goods_incrementview.getCount()))))
            ApiClient.post(ApiUrls.carUrl, data, null, object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    // UI calls go through runOnUiThread so that the toast runs on the main thread,
                    // whichever thread delivers the callback.
                    runOnUiThread { ToastUtil.showToast(this@AddToCarDialog, resources.getString(R.string.network_error)) }
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call?, response: Response?) {
                    val resp = response?.body()?.string()
                    DebugLog.log(TAG, "$resp")
                    try {
                        // A null or non-JSON body makes Gson return null or throw. A null falls to
                        // the else branch below and a throw reaches the catch, so both cases show
                        // the failure toast.
                        val status = Gson().fromJson(resp, Status::class.java)
                        runOnUiThread {
                            if (status?.status == AppConfig.codeSuccess) {
                                ToastUtil.showToast(this@AddToCarDialog, resources.getString(R.string.goods_add_card_success))
                                finish()
                                overridePendingTransition(0, R.anim.dialog_out)
                            } else if (status?.status == AppConfig.codeFailure) {
                                ToastUtil.showToast(this@AddToCarDialog, resources.getString(R.string.goods_add_card_failure))
                            } else {
                                ToastUtil.showToast(this@AddToCarDialog, resources.getString(R.string.goods_add_card_failure))
                            }
                        }
                    } catch (e: Exception) {
                        runOnUiThread { ToastUtil.showToast(this@AddToCarDialog, resources.getString(R.string.goods_add_card_failure)) }
                    }
                }
            })

        }
    }

    internal class NumberListener : IncrementView.OnNumberChangeListener {
        override fun onIncrease(num: Int) {}
        override fun onDecrease(num: Int) {}
    }
}

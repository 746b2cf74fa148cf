/*
 * Sends the goods and the count chosen in the confirm dialog to the cart endpoint when the
 * dialog's confirm button is clicked, then reports the result with a toast. The request carries
 * the login token and a "param" field holding a JSON list with one ConfirmOrderGoods. OkHttp calls
 * back on its own thread, so each toast is posted to the activity with runOnUiThread. Only a
 * success status closes the dialog; every other outcome leaves it open.
 */
package com.garrenor.www.activity.goods

import android.view.View
import com.google.gson.Gson
import com.garrenor.www.AppConfig
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.model.ConfirmOrderGoods
import com.garrenor.www.model.Goods
import com.garrenor.www.model.Status
import com.garrenor.www.widget.IncrementView
import com.vondear.rxtools.view.dialog.RxDialogSure
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class ConfirmAddCartListener(private val goods: Goods, private val dialog: RxDialogSure, private val activity: GoodsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The count is read from the stepper at click time. goodsId must be a numeric string,
        // since toInt() throws otherwise.
        ApiClient.enableToken()
            .post(
                    ApiUrls.carUrl,
                    mapOf(
                "param" to Gson().toJson(listOf(
                        ConfirmOrderGoods(goods.goodsId.toInt(),
                                dialog.findViewById<IncrementView>(AppResources.ViewId.dialog_confirm_goods_incrementview).getCount()
                        )
                ))
            ),
                    null,
                    object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    activity.runOnUiThread { ToastUtil.showToast(activity, activity.resources.getString(R.string.network_error)) }
                }
                override fun onResponse(call: Call?, response: Response?) {
                    // string() reads the body once; a null response or body gives null here.
                    val body = response?.body()?.string()
                    DebugLog.log(activity.TAG, "" + body)
                    try {
                        // A null body parses to a null status, which falls through to the last
                        // branch.
                        val status = Gson().fromJson<Status>(body, Status::class.java)
                        activity.runOnUiThread {
                            if (status?.status == AppConfig.codeSuccess) {
                                ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_success))
                                dialog.cancel()
                            } else if (status?.status == AppConfig.codeFailure) {
                                ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_failure))
                            } else {
                                ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_failure))
                            }
                        }
                    } catch (e: Exception) {
                        // A body that is not Status JSON throws in Gson and gets the same failure
                        // toast.
                        activity.runOnUiThread { ToastUtil.showToast(activity, activity.resources.getString(R.string.goods_add_card_failure)) }
                    }

                }
            })
    }
}

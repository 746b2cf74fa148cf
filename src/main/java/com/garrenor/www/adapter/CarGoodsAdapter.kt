/*
 * Shows one store's cart lines as RecyclerView rows and keeps them in step with the shared cart in
 * App.car, which is read and written by storeIndex and row position. Each bind fills the row's
 * texts and image, switches between a read layout and an edit layout (stepper and delete button)
 * according to CarAdapter.editMode, and wires the row's listeners. Stepper changes adjust the
 * store total shown in parentView, update the line count in App.car and send a PUT to
 * ApiUrls.carUrl. Deletion asks for confirmation, sends a DELETE and, on a success status, removes
 * the line from App.car and refreshes every row. Checkbox changes go to GoodsCheckListener, which
 * updates the store checkbox and the screen footer.
 */
package com.garrenor.www.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.garrenor.www.ApiUrls
import com.garrenor.www.App
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.model.OrderGoods
import com.garrenor.www.model.Status
import com.garrenor.www.widget.IncrementView
import com.vondear.rxtools.view.dialog.RxDialogSureCancel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Rows for one store's cart goods. storeIndex and each row position index into App.car, so
 * items must stay in the same order as that store's goodsList.
 */
class CarGoodsAdapter(private val activity: Activity,
                      private val parentView: View,
                      private val storeIndex: Int,
                      private val items: List<OrderGoods>,
                      private val itemDeleteListener: () -> Unit,
                      private val itemClickListener: (OrderGoods) -> Unit) : RecyclerView.Adapter<CarGoodsAdapter.CarGoodsViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The position is handed to the holder as goodsIndex and captured by every listener the row
     * installs, so those listeners keep pointing at this position until the row is bound again.
     */
    override fun onBindViewHolder(holder: CarGoodsViewHolder, position: Int) {
        holder.bind(items[position], activity, storeIndex, position, parentView, this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarGoodsViewHolder {
        return CarGoodsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_car_goods, parent, false), itemDeleteListener, itemClickListener)
    }

    /**
     * Holds no row state of its own besides the two callbacks; bind installs fresh listeners on
     * the checkbox, stepper, delete control and row each time, so a recycled view does not keep
     * handlers for its previous row.
     */
    class CarGoodsViewHolder(val view: View, val deleteListener: () -> Unit, val clickListener: (OrderGoods) -> Unit) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bind(goods: OrderGoods, activity: Activity, storeIndex: Int, goodsIndex: Int, parentView: View, carGoodsAdapter: CarGoodsAdapter) {
            itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_name).text = goods.goodsName
            itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_count).text = "x ${goods.goodsNumber}"
            itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_price).text = PriceUtil.formatPrice(goods.goodsPrice.toString())
            // The tax cell shows the line's total tax, unit tax times count, rounded to two
            // decimals: a unit tax of 1.25 with 3 pieces shows 3.75.
            itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_tax).text = PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(goods.goodsTax * goods.goodsNumber).toString())

            // The image URL is kept in the view's tag, so a recycled row that already shows the
            // same URL skips a new load; a different URL loads and replaces the tag.
            if (goods.goodsImg != itemView.findViewById<ImageView>(AppResources.ViewId.view_car_goods_img).tag) {
                ImageLoader.getInstance().displayImage(goods.goodsImg, itemView.findViewById<ImageView>(AppResources.ViewId.view_car_goods_img), ImageLoader.getGoodsOptions())
                itemView.findViewById<ImageView>(AppResources.ViewId.view_car_goods_img).tag = goods.goodsImg
            }

            // The stepper is capped at the goods' stock and starts at the current count.
            itemView.findViewById<IncrementView>(AppResources.ViewId.view_car_increment).setMax(goods.stock)
            itemView.findViewById<IncrementView>(AppResources.ViewId.view_car_increment).setCount(goods.goodsNumber)
            // editMode is read only here, so switching it takes effect on rows when they are bound
            // again; edit mode shows the stepper and delete button and hides the name, count and
            // tax texts.
            if (CarAdapter.editMode) {
                itemView.findViewById<IncrementView>(AppResources.ViewId.view_car_increment).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(AppResources.ViewId.view_car_delete_layout).visibility = View.VISIBLE
                itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_name).visibility = View.GONE
                itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_count).visibility = View.GONE
                itemView.findViewById<LinearLayout>(AppResources.ViewId.view_car_goods_tax_layout).visibility = View.GONE
            } else {
                itemView.findViewById<IncrementView>(AppResources.ViewId.view_car_increment).visibility = View.GONE
                itemView.findViewById<LinearLayout>(AppResources.ViewId.view_car_delete_layout).visibility = View.GONE
                itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_name).visibility = View.VISIBLE
                itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_count).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(AppResources.ViewId.view_car_goods_tax_layout).visibility = View.VISIBLE
            }
            // The checked state is taken from App.car rather than from the row's goods object, so
            // the cart stays the source and the goods object is brought in line with it.
            goods.isCheck = App.car.data[storeIndex].goodsList[goodsIndex].isCheck
            itemView.findViewById<CheckBox>(AppResources.ViewId.view_car_checkbox).isChecked = goods.isCheck
            // A fresh listener carrying this row's indices replaces any earlier one on each bind.
            itemView.findViewById<CheckBox>(AppResources.ViewId.view_car_checkbox).setOnCheckedChangeListener(
                    GoodsCheckListener(storeIndex, goodsIndex, goods, parentView, activity))
            itemView.findViewById<IncrementView>(AppResources.ViewId.view_car_increment).setOnNumberChangeListener(object : IncrementView.OnNumberChangeListener {
                override fun onIncrease(number: Int) {
                    // 更新总价
                    val carGoods = App.car.data[storeIndex].goodsList[goodsIndex]
                    // The store total changes by one unit's price plus tax, whatever the check
                    // state; with price 10.00 and tax 1.50 it rises by 11.50, and the store row in
                    // parentView shows the rounded sum.
                    val goodsPrice = carGoods.goodsPrice + carGoods.goodsTax
                    App.car.data[storeIndex].totalPrice += goodsPrice
                    parentView.findViewById<TextView>(AppResources.ViewId.item_car_total_price).text =
                            PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(App.car.data[storeIndex].totalPrice).toString())
                    // The new count is written into App.car so GoodsCheckListener, which sums from
                    // App.car, sees it.
                    App.car.data[storeIndex].goodsList[goodsIndex].goodsNumber = number
                    itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_count).text = "x $number"
                    val goodsTax = carGoods.goodsTax * number
                    itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_tax).text =
                            PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(goodsTax).toString())
                    // 重新刷新
                    itemView.findViewById<CheckBox>(AppResources.ViewId.view_car_checkbox).isChecked = !itemView.findViewById<CheckBox>(AppResources.ViewId.view_car_checkbox).isChecked
                    // Together with the flip above, this leaves the checkbox as it was but fires
                    // GoodsCheckListener twice, which recomputes the footer totals with the new
                    // count; the PUT below then sends increment 1.
                    itemView.findViewById<CheckBox>(AppResources.ViewId.view_car_checkbox).isChecked = !itemView.findViewById<CheckBox>(AppResources.ViewId.view_car_checkbox).isChecked

                    // 刷新购物车
                    ApiClient.put(ApiUrls.carUrl, mapOf("goods_id" to "${carGoods.goodsId}", "increment" to 1), null, IncrementCallback())
                }

                // Mirrors onIncrease, but subtracts one unit's price plus tax from the store total
                // and sends the PUT with increment 0 instead of 1.
                override fun onDecrease(number: Int) {
                    // 更新总价
                    val carGoods = App.car.data[storeIndex].goodsList[goodsIndex]
                    val goodsPrice = carGoods.goodsPrice + carGoods.goodsTax
                    App.car.data[storeIndex].totalPrice -= goodsPrice
                    parentView.findViewById<TextView>(AppResources.ViewId.item_car_total_price).text =
                            PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(App.car.data[storeIndex].totalPrice).toString())
                    App.car.data[storeIndex].goodsList[goodsIndex].goodsNumber = number
                    itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_count).text = "x $number"
                    val goodsTax = carGoods.goodsTax * number
                    itemView.findViewById<TextView>(AppResources.ViewId.view_car_goods_tax).text =
                            PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(goodsTax).toString())
                    // 重新刷新
                    itemView.findViewById<CheckBox>(AppResources.ViewId.view_car_checkbox).isChecked = !itemView.findViewById<CheckBox>(AppResources.ViewId.view_car_checkbox).isChecked
                    // Same double flip as in onIncrease, so the footer is recalculated from the
                    // lowered count.
                    itemView.findViewById<CheckBox>(AppResources.ViewId.view_car_checkbox).isChecked = !itemView.findViewById<CheckBox>(AppResources.ViewId.view_car_checkbox).isChecked

                    // 刷新购物车
                    ApiClient.put(ApiUrls.carUrl, mapOf("goods_id" to "${carGoods.goodsId}", "increment" to 0), null, DecrementCallback())
                }
            })
            // The delete control is visible only in edit mode; a confirmed dialog sends a DELETE
            // for this goods id, and cancelling just closes the dialog.
            itemView.findViewById<LinearLayout>(AppResources.ViewId.view_car_delete_layout).setOnClickListener {
                val dialog = RxDialogSureCancel(activity)
                dialog.logoView.setBackgroundResource(R.mipmap.logo_home)
                dialog.setContent(activity.getString(R.string.sure_delete))
                dialog.setCancelListener(View.OnClickListener {
                    dialog.cancel()
                })
                dialog.setSureListener(View.OnClickListener {
                    dialog.cancel()
                    ApiClient.delete(ApiUrls.carUrl + "/${goods.goodsId}", null, null, object : Callback {
                        // OkHttp calls back on a worker thread, so the toast is posted to the UI
                        // thread.
                        override fun onFailure(call: Call?, exception: IOException?) {
                            activity.runOnUiThread {
                                val message = activity.resources.getString(R.string.network_error)
                                ToastUtil.showToast(activity, message)
                            }
                        }

                        override fun onResponse(call: Call?, response: Response?) {
                            activity.runOnUiThread {
                                try {
                                    // A missing body makes fromJson return null and non-JSON text
                                    // makes it throw; the catch below turns either case into the
                                    // delete-failed toast.
                                    val status = Gson().fromJson<Status>(response?.body()?.string(), Status::class.java)
                                    if (status.status == AppConfig.codeSuccess) {
                                        // 刷新数据
                                        App.car.data[storeIndex].goodsList.removeAt(goodsIndex)
                                        // The line was removed from App.car by its captured
                                        // position, and rebinding every row renumbers the
                                        // positions the remaining rows' listeners hold;
                                        // deleteListener then lets the owner react.
                                        carGoodsAdapter.notifyDataSetChanged()
                                        deleteListener()
                                        val message = activity.resources.getString(R.string.delete_succeed)
                                        ToastUtil.showToast(activity, message)
                                    } else {
                                        val message = activity.resources.getString(R.string.delete_failed)
                                        ToastUtil.showToast(activity, message)
                                    }
                                } catch (e: Exception) {
                                    DebugLog.log("CarGoodsAdapter", "" + e.message)
                                    val message = activity.resources.getString(R.string.delete_failed)
                                    ToastUtil.showToast(activity, message)
                                }
                            }
                        }
                    })
                })
                dialog.show()
            }

            // Tapping anywhere on the row hands its goods object to the click callback.
            itemView.setOnClickListener {
                clickListener(goods)
            }

            // 非 zh 语言时隐藏税费栏
            if (LocaleHelper.getModuleType() != "zh") {
                // This runs after the edit-mode branch, so outside zh it hides the tax row even
                // where that branch made it visible.
                itemView.findViewById<LinearLayout>(AppResources.ViewId.view_car_goods_tax_layout).visibility = View.GONE
            }
        }
    }
}

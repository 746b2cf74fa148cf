/*
 * Binds a list of orders into RecyclerView rows. Each row shows the price, store, goods count and
 * order number, a status line built from the order, payment and shipping states, and action
 * buttons. The adapter hands each holder the activity, the list-wide status and the adapter
 * itself. `bind` computes labels and visibility flags, writes the flags onto the `Order`, applies
 * them to the views, and wires the buttons to confirmation dialogs that call `ApiClient`. Network
 * callbacks switch back to the UI thread; a successful cancel or confirm changes the order in
 * place and calls `notifyItemChanged` so the row rebinds with the new state.
 */
package com.garrenor.www.adapter

import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.google.gson.Gson
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources.ViewId
import com.garrenor.www.ApiUrls
import com.garrenor.www.R
import com.garrenor.www.activity.goods.GoodsActivity
import com.garrenor.www.activity.order.PaymentDialog
import com.garrenor.www.activity.store.StoreManagerActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.model.Express
import com.garrenor.www.model.Order
import com.garrenor.www.model.Status
import com.vondear.rxtools.view.dialog.RxDialogSure
import com.vondear.rxtools.view.dialog.RxDialogSureCancel
import java.io.IOException

/**
 * Binds one order per row. The constructor's status is a single value for the whole list and, when
 * it is orderTypeUnpaid, orderTypeUnshipped or orderTypeShipped, it replaces the per-order status text on every row.
 */
class OrderAdapter(
        private val activity: Activity,
        private val items: List<Order>,
        private val status: Int,
        private val itemClickListener: (Order) -> Unit) : RecyclerView.Adapter<OrderAdapter.OrderViewHolder>() {
    /**
     * Lives in the companion object, so one map is shared by every OrderAdapter instance. It is
     * keyed by row position and holds the nested goods adapter built on the latest bind of that
     * position. Each bind overwrites its entry, and nothing shown here removes entries.
     */
    companion object {
        // 适配器适配数据缓存
        val cache: MutableMap<Int, OrderGoodsAdapter> = mutableMapOf()
    }

    /**
     * Inflates with attachToRoot false so the parent RecyclerView attaches the row itself. Every
     * holder receives the same row click callback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
        return OrderViewHolder(itemView, itemClickListener)
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        // Passes the adapter in so the button callbacks can call notifyItemChanged after a server
        // update succeeds.
        holder.bind(items[position], position, activity, status, this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Adds bottomSpacing pixels under every item, the last one included, and leaves the other
     * three sides at zero.
     */
    class SpacingItemDecoration(private val bottomSpacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            outRect.bottom = this.bottomSpacing
        }
    }

    /**
     * Keeps only the click callback as state. Everything else arrives through bind, so one holder
     * can be rebound to any order.
     */
    class OrderViewHolder(
            view: View,
            val itemClickListener: (Order) -> Unit) : RecyclerView.ViewHolder(view) {

        /**
         * Runs on every bind and recycle. Each text and visibility is set again here so a reused
         * view keeps nothing from its previous order. The click listeners on the action buttons
         * are only replaced inside the branches that show those buttons.
         */
        fun bind(order: Order, position: Int, activity: Activity, status: Int, adapter: OrderAdapter) {
            // The empty-string prefix turns the formatted price into a String for the TextView.
            itemView.findViewById<TextView>(ViewId.item_order_total_price).text = "" + PriceUtil.formatPrice(order.orderAmount)
            itemView.findViewById<TextView>(ViewId.item_order_store).text = order.storeName
            itemView.findViewById<TextView>(ViewId.item_order_goods_count).text = order.goodsList.size.toString()
            itemView.findViewById<TextView>(ViewId.item_order_no).text = order.orderSn

            // Opens the store screen with the order's storeId converted to a string.
            itemView.findViewById<TextView>(ViewId.item_order_store).setOnClickListener {
                ActivityNavigator.startActivity(activity, StoreManagerActivity::class.java, mapOf("storeId" to order.storeId.toString()))
            }
            // Cleared first, so a recycled holder shows no type for an ordinary order.
            itemView.findViewById<TextView>(ViewId.item_order_order_type).text = ""
            if (order.isBySelf) {
                val text = "(" + activity.getString(R.string.order_status_by_self) + ")"
                itemView.findViewById<TextView>(ViewId.item_order_order_type).text = text
            }
            // Runs after the isBySelf check, so an order with both flags shows only the
            // payment-after label.
            if (order.isPaymentAfter) {
                val text = "(" + activity.getString(R.string.order_status_payment_after) + ")"
                itemView.findViewById<TextView>(ViewId.item_order_order_type).text = text
            }
            // Both start empty and stay empty for cancelled orders and for states the branches
            // below do not list. Even then they are still joined into the status line.
            var paymentStatus = ""
            var shippingStatus = ""
            // Cancelled orders (orderStatusCanceled, orderStatusInvalid) get no payment or shipping label, so their
            // row shows only the cancel text.
            if (order.orderStatus !in listOf(AppConfig.orderStatusCanceled, AppConfig.orderStatusInvalid)) {
                // Maps payStatus to a payment label. payStatusPaying and payStatusUnpaid share the
                // same "not paid" text, and any other value leaves the label empty.
                if (order.payStatus == AppConfig.payStatusPaid) {
                    paymentStatus = activity.getString(R.string.order_status_payed)
                } else if (order.payStatus == AppConfig.payStatusRefunded) {
                    paymentStatus = activity.getString(R.string.order_status_return_pay)
                } else if (order.payStatus == AppConfig.payStatusPaying || order.payStatus == AppConfig.payStatusUnpaid) {
                    paymentStatus = activity.getString(R.string.order_status_no_paying)
                }
                // A shipping label is computed only once the order is paid. Four shipped-like
                // states collapse into one "shipped" text, and unshipped and preparing share the
                // "not shipped" text.
                if (order.payStatus == AppConfig.payStatusPaid) {
                    if (order.shippingStatus == AppConfig.shippingStatusUnshipped || order.shippingStatus == AppConfig.shippingStatusPreparing) {
                        shippingStatus = activity.getString(R.string.order_status_no_shipping)
                    } else if (order.shippingStatus == AppConfig.shippingStatusReceived) {
                        shippingStatus = activity.getString(R.string.order_status_received)
                    } else if (order.shippingStatus == AppConfig.shippingStatusShipped || order.shippingStatus == AppConfig.shippingStatusShippedPart || order.shippingStatus == AppConfig.shippingStatusShipping || order.shippingStatus == AppConfig.shippingStatusOrderShippedPart) {
                        shippingStatus = activity.getString(R.string.order_status_shipped)
                    }
                }
            }

            // The main status word comes from orderStatus alone. Split and part-split orders read
            // as confirmed, and an unlisted orderStatus leaves the text empty.
            var text = ""
            if (order.orderStatus == AppConfig.orderStatusUnconfirmed) {
                text = activity.getString(R.string.order_status_unconfirmed)
            } else if (order.orderStatus == AppConfig.orderStatusCanceled || order.orderStatus == AppConfig.orderStatusInvalid) {
                text = activity.getString(R.string.order_status_cancel)
            } else if (order.orderStatus == AppConfig.orderStatusReturned) {
                text = activity.getString(R.string.order_status_return)
            } else if (order.orderStatus == AppConfig.orderStatusConfirmed || order.orderStatus == AppConfig.orderStatusSplit || order.orderStatus == AppConfig.orderStatusPartSplit) {
                text = activity.getString(R.string.order_status_confirm)
            }

            // A list-wide status of orderTypeUnpaid, orderTypeUnshipped or orderTypeShipped discards the computed labels
            // and shows one fixed label for all rows. orderTypeAll keeps the computed text.
            if (status == AppConfig.orderTypeUnpaid) {
                paymentStatus = ""
                shippingStatus = ""
                text = activity.getString(R.string.order_status_no_paying)
            } else if (status == AppConfig.orderTypeUnshipped) {
                paymentStatus = ""
                shippingStatus = ""
                text = activity.getString(R.string.order_status_no_shipping)
            } else if (status == AppConfig.orderTypeShipped) {
                paymentStatus = ""
                shippingStatus = ""
                text = activity.getString(R.string.order_status_shipped)
            } else if (status == AppConfig.orderTypeAll) {
                // For orderTypeAll nothing is overridden; the computed text is only logged.
                DebugLog.log("test", "" + text)
            }
            // The three parts are joined with single spaces even when some are empty. Example: a
            // confirmed, paid, unshipped order under orderTypeAll gives "confirm paid
            // not-shipped". Under orderTypeUnpaid the result is the not-paid text followed by two
            // spaces.
            itemView.findViewById<TextView>(ViewId.item_order_status).text = "$text $paymentStatus $shippingStatus"

            // The visibility flags are stored on the Order model and reset to GONE here, so the
            // two branches below only need to turn buttons on. The branches cannot both match,
            // because one needs an unpaid or paying payStatus and the other needs payStatusPaid.
            order.isVisibleExtendLayout = View.GONE
            order.isVisibleExpressBtn = View.GONE
            order.isVisibleExtendBtn = View.GONE
            order.isVisibleConfirmBtn = View.GONE
            order.isVisibleGoPayBtn = View.GONE
            order.isVisibleCancelBtn = View.GONE

            // Cancel and pay appear only for an unconfirmed order whose payment is payStatusUnpaid or
            // payStatusPaying. Pay-after orders get cancel but no pay button.
            if (order.orderStatus == AppConfig.orderStatusUnconfirmed && (order.payStatus == AppConfig.payStatusUnpaid || order.payStatus == AppConfig.payStatusPaying)) {
                order.isVisibleExtendLayout = View.VISIBLE
                order.isVisibleCancelBtn = View.VISIBLE
                if (!order.isPaymentAfter) order.isVisibleGoPayBtn = View.VISIBLE

                // The cancel flow is: confirm dialog, then PUT with the order id, then handle the
                // reply.
                itemView.findViewById<TextView>(ViewId.item_order_btn_cancel).setOnClickListener {
                    // 取消订单确定框
                    val sureOrderCancelDialog = RxDialogSureCancel(activity)
                    sureOrderCancelDialog.logoView.setBackgroundResource(R.mipmap.logo_home)
                    sureOrderCancelDialog.setContent(activity.getString(R.string.sure_cancel_order))
                    sureOrderCancelDialog.setCancelListener(View.OnClickListener { sureOrderCancelDialog.cancel() })
                    sureOrderCancelDialog.setSureListener(View.OnClickListener {
                        sureOrderCancelDialog.cancel()

                        // Sends the order id as the only request field. The third argument, null,
                        // is passed unchanged to ApiClient.put.
                        ApiClient.put("${ApiUrls.orderCancelUrl}", mapOf("order_id" to order.orderId), null, object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                activity.runOnUiThread({ ToastUtil.showToast(activity, activity.getString(R.string.network_error)) })
                            }

                            // OkHttp calls this on a background thread. The body is read there,
                            // and all view and toast work is posted to the UI thread.
                            override fun onResponse(call: Call, response: Response) {
                                val json = response?.body()?.string()
                                activity.runOnUiThread({
                                    try {
                                        // This local `status` is the parsed server reply and
                                        // shadows the Int list-status parameter inside this
                                        // lambda. A null or malformed body makes Gson throw, or
                                        // makes status.status throw, and the catch below turns
                                        // either case into the failure toast.
                                        val status = Gson().fromJson(json, Status::class.java)
                                        if (status.status == AppConfig.codeSuccess) {
                                            ToastUtil.showToast(activity, activity.getString(R.string.tips_order_cancel_success))
                                            // Marking the order cancelled and rebinding the
                                            // position captured at bind time makes the row show
                                            // the cancel text. The row loses its payment labels
                                            // and hides the cancel and pay buttons, because the
                                            // first button branch now fails.
                                            order.orderStatus = AppConfig.orderStatusCanceled
                                            adapter.notifyItemChanged(position)
                                        } else {
                                            ToastUtil.showToast(activity, activity.getString(R.string.tips_order_cancel_failure))
                                        }
                                    } catch (e: Exception) {
                                        ToastUtil.showToast(activity, activity.getString(R.string.tips_order_cancel_failure))
                                    }
                                })
                            }
                        })
                    })
                    sureOrderCancelDialog.show()
                }
                // Passes the order id as a string and the raw orderAmount as totalPrice to the
                // payment screen.
                itemView.findViewById<TextView>(ViewId.item_order_btn_go_to_pay).setOnClickListener {
                    ActivityNavigator.startActivity(activity, PaymentDialog::class.java, mapOf("orderId" to order.orderId.toString(),
                            "totalPrice" to order.orderAmount))
                }
            }
            // Express, extend and confirm appear only for paid orders in these three shipping
            // states. shippingStatusShipping is labelled shipped above but gets none of these buttons.
            if (order.payStatus == AppConfig.payStatusPaid && (order.shippingStatus == AppConfig.shippingStatusShipped || order.shippingStatus == AppConfig.shippingStatusShippedPart || order.shippingStatus == AppConfig.shippingStatusOrderShippedPart)) {
                order.isVisibleExtendLayout = View.VISIBLE
                order.isVisibleExpressBtn = View.VISIBLE
                order.isVisibleExtendBtn = View.VISIBLE
                order.isVisibleConfirmBtn = View.VISIBLE

                // The tracking lookup opens its dialog at once and fills it when the server
                // answers.
                itemView.findViewById<TextView>(ViewId.item_order_btn_search_express).setOnClickListener {
                    // 查看物流
                    val searchExpressDialog = RxDialogSure(activity)
                    searchExpressDialog.logoView.setImageResource(R.mipmap.logo_home)
                    searchExpressDialog.setTitle(activity.getString(R.string.item_order_btn_search_express))
                    // The content starts empty, so the dialog stays blank if the request fails or
                    // the reply cannot be parsed.
                    searchExpressDialog.setContent("")
                    searchExpressDialog.contentView.gravity = Gravity.LEFT

                    // The tracking request is a GET with the order's invoiceNo appended as the
                    // last path segment.
                    ApiClient.get("${ApiUrls.orderExpressUrl}/${order.invoiceNo}", null, null, object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            activity.runOnUiThread({
                                ToastUtil.showToast(activity, activity.getString(R.string.network_error))
                            })
                        }

                        override fun onResponse(call: Call, response: Response) {
                            val json = response?.body()?.string()
                            activity.runOnUiThread({
                                DebugLog.log("orderAdapter", json.toString())
                                try {
                                    val express = Gson().fromJson(json, Express::class.java)
                                    // Builds a text block: tracking number, carrier and latest
                                    // state first, then every tracking entry as its time and
                                    // description, each followed by a blank line.
                                    var content = "运单号：" + express.nu + ";\n"
                                    content += "快递公司：" + express.company + ";\n"
                                    content += "最新状态：" + express.status + ";\n\n"
                                    for (item in express.data) {
                                        content += item.time + "\n"
                                        content += item.context + "\n\n"
                                    }
                                    // The empty catch below discards parse errors, so a bad reply
                                    // leaves the dialog blank with no toast.
                                    searchExpressDialog.setContent(content)
                                } catch (e: Exception) {

                                }
                            })
                        }
                    })

                    // Only closes the dialog. The tracking request above keeps running and may
                    // still update the closed dialog.
                    searchExpressDialog.sureView.setOnClickListener {
                        searchExpressDialog.cancel()
                    }

                    searchExpressDialog.show()
                }
                itemView.findViewById<TextView>(ViewId.item_order_btn_extend).setOnClickListener {
                    // 确认延长收货
                    val sureOrderExtendDialog = RxDialogSureCancel(activity)
                    sureOrderExtendDialog.logoView.setBackgroundResource(R.mipmap.logo_home)
                    sureOrderExtendDialog.setContent(activity.getString(R.string.sure_extend_order))
                    sureOrderExtendDialog.setCancelListener(View.OnClickListener { sureOrderExtendDialog.cancel() })
                    sureOrderExtendDialog.setSureListener(View.OnClickListener {
                        sureOrderExtendDialog.cancel()

                        // On success the extend request only shows a toast. No order field changes
                        // and the row is not rebound.
                        ApiClient.put("${ApiUrls.orderExtensionUrl}", mapOf("order_id" to order.orderId), null, object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                activity.runOnUiThread({ ToastUtil.showToast(activity, activity.getString(R.string.network_error)) })
                            }

                            override fun onResponse(call: Call, response: Response) {
                                val json = response?.body()?.string()
                                activity.runOnUiThread({
                                    try {
                                        val status = Gson().fromJson(json, Status::class.java)
                                        if (status.status == AppConfig.codeSuccess) {
                                            ToastUtil.showToast(activity, activity.getString(R.string.tips_order_extend_success))
                                        } else {
                                            ToastUtil.showToast(activity, activity.getString(R.string.tips_order_extend_failure))
                                        }
                                    } catch (e: Exception) {
                                        ToastUtil.showToast(activity, activity.getString(R.string.tips_order_extend_failure))
                                    }
                                })
                            }
                        })
                    })
                    sureOrderExtendDialog.show()
                }
                itemView.findViewById<TextView>(ViewId.item_order_btn_confirm).setOnClickListener {
                    // 确认收货
                    val sureOrderConfirmDialog = RxDialogSureCancel(activity)
                    sureOrderConfirmDialog.logoView.setBackgroundResource(R.mipmap.logo_home)
                    sureOrderConfirmDialog.setContent(activity.getString(R.string.sure_confirm_order))
                    sureOrderConfirmDialog.setCancelListener(View.OnClickListener { sureOrderConfirmDialog.cancel() })
                    sureOrderConfirmDialog.setSureListener(View.OnClickListener {
                        sureOrderConfirmDialog.cancel()

                        // Marks the goods as received on the server, using the same request and
                        // reply handling as cancel.
                        ApiClient.put("${ApiUrls.orderReceiveUrl}", mapOf("order_id" to order.orderId), null, object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                activity.runOnUiThread({ ToastUtil.showToast(activity, activity.getString(R.string.network_error)) })
                            }

                            override fun onResponse(call: Call, response: Response) {
                                val json = response?.body()?.string()
                                activity.runOnUiThread({
                                    try {
                                        val status = Gson().fromJson(json, Status::class.java)
                                        if (status.status == AppConfig.codeSuccess) {
                                            ToastUtil.showToast(activity, activity.getString(R.string.tips_order_confirm_success))
                                            // After this the row rebinds with the received
                                            // shipping label. The express, extend and confirm
                                            // buttons hide because the second branch no longer
                                            // matches.
                                            order.shippingStatus = AppConfig.shippingStatusReceived
                                            adapter.notifyItemChanged(position)
                                            // 修改收货状态
                                        } else {
                                            ToastUtil.showToast(activity, activity.getString(R.string.tips_order_confirm_failure))
                                        }
                                    } catch (e: Exception) {
                                        ToastUtil.showToast(activity, activity.getString(R.string.tips_order_confirm_failure))
                                    }
                                })
                            }
                        })
                    })
                    sureOrderConfirmDialog.show()
                }
            }

            // Applies the flags computed above. This is the only step that changes visibility; the
            // branches only set flags.
            itemView.findViewById<RelativeLayout>(ViewId.item_order_extend_layout).visibility = order.isVisibleExtendLayout
            itemView.findViewById<TextView>(ViewId.item_order_btn_cancel).visibility = order.isVisibleCancelBtn
            itemView.findViewById<TextView>(ViewId.item_order_btn_go_to_pay).visibility = order.isVisibleGoPayBtn
            itemView.findViewById<TextView>(ViewId.item_order_btn_search_express).visibility = order.isVisibleExpressBtn
            itemView.findViewById<TextView>(ViewId.item_order_btn_extend).visibility = order.isVisibleExtendBtn
            itemView.findViewById<TextView>(ViewId.item_order_btn_confirm).visibility = order.isVisibleConfirmBtn

            // Every bind creates a new layout manager and goods adapter for the nested list. It is
            // stored in the shared cache first and then read back by position.
            itemView.findViewById<RecyclerView>(ViewId.item_order_rv).layoutManager = LinearLayoutManager(activity)
            // Tapping a goods row opens the goods screen with that item's goodsId.
            OrderAdapter.cache.put(position, OrderGoodsAdapter(order.goodsList, {
                ActivityNavigator.startActivity(activity, GoodsActivity::class.java, mapOf("goodsId" to it.goodsId))
            }))
            itemView.findViewById<RecyclerView>(ViewId.item_order_rv).adapter = OrderAdapter.cache[position]

            // A tap anywhere else on the row passes the whole Order to the callback given to the
            // adapter.
            itemView.setOnClickListener { itemClickListener(order) }
        }
    }
}

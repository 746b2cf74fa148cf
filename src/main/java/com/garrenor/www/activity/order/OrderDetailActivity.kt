/*
 * Shows a single order, fetched by the id passed in the launching intent, and offers the actions
 * its state allows. initViews reads the intent extras and sets up the goods list, and
 * bindPresenter issues a GET for the order and forwards the outcome to an OrderLoadCallback. The
 * callback parses the JSON into an Order on the delivering thread, then fills every view and wires
 * the action buttons on the UI thread. A successful cancel, extend or confirm-receipt request
 * calls bindPresenter(createPresenter()) again, so the whole screen is rebuilt from fresh server
 * data.
 */
package com.garrenor.www.activity.order

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.garrenor.www.AppConfig
import com.garrenor.www.ApiUrls
import com.garrenor.www.R
import com.garrenor.www.adapter.OrderGoodsAdapter
import com.garrenor.www.activity.goods.GoodsActivity
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DensityUtil
import com.garrenor.www.helper.DialogHelper
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Express
import com.garrenor.www.model.Order
import com.garrenor.www.model.OrderGoods
import com.garrenor.www.model.Status
import com.vondear.rxtools.view.RxQRCode
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class OrderDetailActivity : BaseActivity() {
    /**
     * Set only from the "orderId" extra; bindPresenter reads it when building the URL, so that
     * extra must be present or the lateinit access throws.
     */
    private lateinit var orderId: String
    /**
     * Built in initViews and read by the callback, which calls notifyDataSetChanged after
     * refilling goodsList.
     */
    private lateinit var adapter: OrderGoodsAdapter
    /**
     * Holds the last parsed order; it stays null when the response body is null, because Gson
     * returns null for a null string.
     */
    private var order: Order? = null
    /**
     * Which list tab opened the screen; it defaults to the all-orders type and, when set, replaces
     * the computed status text in the callback.
     */
    private var type = AppConfig.orderTypeAll
    /**
     * The list handed to the adapter; the callback clears and refills it on every load so reloads
     * do not stack duplicate rows.
     */
    private val goodsList = ArrayList<OrderGoods>()


    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * Reads the extras, hides views this screen leaves unused, and attaches the goods list with a
     * vertical LinearLayoutManager.
     */
    override fun initViews() {
        intent.extras.getString("orderId")?.let {
            orderId = it
        }
        // The type arrives as a string and is parsed to an Int; a non-numeric value makes parseInt
        // throw NumberFormatException.
        intent.extras.getString("type")?.let {
            type = Integer.parseInt(it)
        }
        setNavTitle(getString(R.string.order_detail))
        findViewById<ImageButton>(R.id.nav_back_btn).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.header_confirm_order_right_icon).visibility = GONE
        findViewById<LinearLayout>(R.id.item_order_sn_layout).visibility = GONE
        findViewById<LinearLayout>(R.id.item_order_bottom_layout).visibility = GONE
        findViewById<RecyclerView>(R.id.item_order_rv).layoutManager = LinearLayoutManager(this)
        // Tapping a goods row opens GoodsActivity with that row's goodsId as the "goodsId" extra.
        adapter = OrderGoodsAdapter(goodsList) { item ->
            ActivityNavigator.startActivity(this, GoodsActivity::class.java, mapOf("goodsId" to item.goodsId))
        }
        findViewById<RecyclerView>(R.id.item_order_rv).adapter = adapter
    }

    /**
     * Each call builds a new callback bound to this activity; the reload paths in the callback
     * rely on this pairing with bindPresenter.
     */
    override fun createPresenter(): ResponseCallback {
        return OrderLoadCallback(this)
    }

    /**
     * Fetches orderUrl/orderId and adapts the HTTP callback to ResponseCallback: an IOException
     * goes to onFailure, and any response, whatever its status code, goes to onSuccess with type 0
     * and the body text.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        ApiClient.get("${ApiUrls.orderUrl}/$orderId", null, null, object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                callback.onFailure(e)
            }

            override fun onResponse(call: Call?, response: Response?) {
                // The body is read as a string here; if either the response or its body is null,
                // onSuccess receives null.
                callback.onSuccess(0, response?.body()?.string())
            }
        })
    }

    override fun onClick(v: View?) {}

    /**
     * Holds a strong reference to the activity and touches its fields directly, since all
     * rendering and button wiring happens here.
     */
    private class OrderLoadCallback(val activity: OrderDetailActivity) : ResponseCallback {
        /**
         * Network failures only show a toast; the views keep whatever they showed before.
         */
        override fun onFailure(e: IOException?) {
            activity.runOnUiThread {
                ToastUtil.showToast(activity, activity.getString(R.string.network_error))
            }
        }

        /**
         * Parses on the calling thread and posts all view work with runOnUiThread. The catch below
         * covers the parse. The posted block runs later, so its exceptions escape the catch,
         * unless this is already the UI thread, where runOnUiThread runs the block at once.
         */
        override fun onSuccess(type: Any, body: String?) {
            DebugLog.log(activity.TAG, "$body")
            try {
                activity.order = Gson().fromJson(body, Order::class.java)
                activity.order?.let { order ->
                    activity.runOnUiThread {
                        // These vals are each assigned exactly once on every branch below; extend
                        // is a var because the first when may set it and the shipped branch sets
                        // it again.
                        val cancel: Int
                        val goToPay: Int
                        var extend: Int
                        val searchExpress: Int
                        val confirm: Int
                        // Draws the order number as a 100dp by 100dp QR code into the order image
                        // view.
                        RxQRCode.createQRCode(order.orderSn, DensityUtil.dpToPx(activity, 100F),
                                DensityUtil.dpToPx(activity, 100F),
                                activity.findViewById<ImageView>(R.id.order_qrcode_iv))

                        activity.findViewById<TextView>(R.id.order_sn_tv).text = order.orderSn
                        activity.findViewById<TextView>(R.id.order_add_time_tv).text = order.addTime
                        // With no invoice number the whole express row is hidden and no express
                        // dialog is prepared.
                        if (order.invoiceNo.isNullOrEmpty()) {
                            activity.findViewById<LinearLayout>(R.id.order_detail_express_layout).visibility = GONE
                        } else {
                            // The tips dialog is built now and dismissed straight away, then
                            // filled and shown only when the express row is tapped.
                            val dialog = DialogHelper.showTipsDialog(activity, "") {}
                            dialog.dismiss()
                            dialog.titleView.text = activity.getString(R.string.item_order_btn_search_express)
                            dialog.contentView.gravity = Gravity.LEFT
                            // A null express object only sets the placeholder text; the row then
                            // gets no click listener.
                            if (order.express == null) activity.findViewById<TextView>(R.id.order_detail_express_info_tv).text = activity.getString(R.string.tips_order_no_express_info)
                            order.express?.let { expressBean ->
                                var expressInfo = "运单号：${expressBean.nu};\n"
                                expressInfo += "快递公司：${expressBean.company};\n"
                                expressInfo += "最新状态：${expressBean.status};\n\n"
                                if (expressBean.data.isNotEmpty()) {
                                    for (data in expressBean.data) {
                                        expressInfo += "${data.time}\n"
                                        expressInfo += "${data.context}\n\n"
                                    }
                                    // Entry 0 is taken as the latest event and shown in the row
                                    // itself; with an empty data list the row texts stay
                                    // unchanged.
                                    activity.findViewById<TextView>(R.id.order_detail_express_info_tv).text = expressBean.data[0].context
                                    activity.findViewById<TextView>(R.id.order_detail_express_time_tv).text = expressBean.data[0].time
                                }
                                dialog.setContent(expressInfo)
                                activity.findViewById<LinearLayout>(R.id.order_detail_express_layout).setOnClickListener {
                                    dialog.show()
                                }
                            }
                        }
                        // Clear first so a reload after a successful action replaces the rows
                        // instead of appending to them.
                        activity.goodsList.clear()
                        if (order.goodsList.isNotEmpty()) {
                            activity.findViewById<TextView>(R.id.item_order_store).text = order.storeName
                            activity.goodsList.addAll(order.goodsList)
                        } else {
                            // An order with no goods hides the whole goods block, and the store
                            // name is left unset.
                            activity.findViewById<LinearLayout>(R.id.item_order_layout).visibility = GONE
                        }
                        activity.adapter.notifyDataSetChanged()
                        // 取货点，地址
                        if (order.pointId != 0) {
                            activity.findViewById<TextView>(R.id.header_confirm_order_name).text = order.pointName
                            activity.findViewById<TextView>(R.id.header_confirm_order_address).text = order.pointAddress
                            activity.findViewById<TextView>(R.id.header_confirm_order_phone_number).text = order.pointMobile
                        } else {
                            activity.findViewById<TextView>(R.id.header_confirm_order_name).text = order.consignee
                            activity.findViewById<TextView>(R.id.header_confirm_order_address).text = order.address
                            activity.findViewById<TextView>(R.id.header_confirm_order_phone_number).text = order.mobile
                        }
                        var payStr = ""
                        var shippingStr = ""
                        // Payment and shipping text are added only for orders that are neither
                        // canceled nor invalid, and shipping text only once payment is marked
                        // paid. Example: a confirmed, paid, shipped order gives the confirmed,
                        // paid and shipped strings.
                        if (!listOf(AppConfig.orderStatusCanceled, AppConfig.orderStatusInvalid).contains(order.orderStatus)) {
                            payStr = when (order.payStatus) {
                                AppConfig.payStatusPaid -> activity.getString(R.string.order_status_payed)
                                AppConfig.payStatusRefunded -> activity.getString(R.string.order_status_return_pay)
                                AppConfig.payStatusPaying, AppConfig.payStatusUnpaid -> activity.getString(R.string.order_status_no_paying)
                                else -> ""
                            }
                            if (order.payStatus == AppConfig.payStatusPaid) shippingStr = when (order.shippingStatus) {
                                AppConfig.shippingStatusUnshipped, AppConfig.shippingStatusPreparing -> activity.getString(R.string.order_status_no_shipping)
                                AppConfig.shippingStatusReceived -> activity.getString(R.string.order_status_received)
                                AppConfig.shippingStatusShipped, AppConfig.shippingStatusShippedPart, AppConfig.shippingStatusShipping, AppConfig.shippingStatusOrderShippedPart -> activity.getString(R.string.order_status_shipped)
                                else -> ""
                            }
                        }
                        // Any order status not listed maps to an empty string and leaves a leading
                        // space in the combined text.
                        var orderStatus = when (order.orderStatus) {
                            AppConfig.orderStatusUnconfirmed -> activity.getString(R.string.order_status_unconfirmed)
                            AppConfig.orderStatusCanceled, AppConfig.orderStatusInvalid -> activity.getString(R.string.order_status_cancel)
                            AppConfig.orderStatusReturned -> activity.getString(R.string.order_status_return)
                            AppConfig.orderStatusConfirmed, AppConfig.orderStatusSplit, AppConfig.orderStatusPartSplit -> activity.getString(R.string.order_status_confirm)
                            else -> ""
                        }
                        // the list tab the order was opened from replaces the status text
                        when (activity.type) {
                            // Opening from the unpaid tab forces the unpaid label and blanks both
                            // other parts, so the status reads that label followed by two spaces.
                            AppConfig.orderTypeUnpaid -> {
                                orderStatus = activity.getString(R.string.order_status_no_paying)
                                shippingStr = ""
                                payStr = ""
                            }
                            AppConfig.orderTypeUnshipped -> {
                                orderStatus = activity.getString(R.string.order_status_no_shipping)
                                shippingStr = ""
                                payStr = ""
                            }
                            AppConfig.orderTypeShipped -> {
                                orderStatus = activity.getString(R.string.order_status_shipped)
                                shippingStr = ""
                                payStr = ""
                            }
                            // The all-orders tab keeps the status, payment and shipping text
                            // computed above.
                            AppConfig.orderTypeAll -> {
                            }
                        }

                        // The three parts are always joined by single spaces, so an empty part
                        // leaves extra spaces rather than being dropped.
                        activity.findViewById<TextView>(R.id.order_detail_status_tv).text = "$orderStatus $payStr $shippingStr"
                        activity.findViewById<TextView>(R.id.order_detail_payment_tv).text = order.payName
                        activity.findViewById<TextView>(R.id.order_detail_shipping_tv).text = order.shippingName
                        activity.findViewById<TextView>(R.id.order_detail_remark_tv).text = order.remark
                        activity.findViewById<TextView>(R.id.order_detail_amount_tv).text = PriceUtil.formatPrice(order.goodsAmount)
                        // Fee and tax get a leading plus sign and the discount a minus sign;
                        // discountAll is turned into a string before PriceUtil formats it.
                        activity.findViewById<TextView>(R.id.order_detail_expressage_tv).text = "+ " + PriceUtil.formatPrice(order.shippingFee)
                        activity.findViewById<TextView>(R.id.order_detail_tax_tv).text = "+ " + PriceUtil.formatPrice(order.tax)
                        activity.findViewById<TextView>(R.id.order_detail_discount_tv).text = "- " + PriceUtil.formatPrice(order.discountAll.toString())
                        activity.findViewById<TextView>(R.id.order_detail_real_amount_tv).text = PriceUtil.formatPrice(order.orderAmount)
                        DebugLog.log(activity.TAG, "$order")
                        // Only unconfirmed orders that are unpaid or paying get cancel and pay
                        // actions; every other order hides both here.
                        when {
                            // payable   未确认，未付款 ，待付款
                            (order.orderStatus == AppConfig.orderStatusUnconfirmed && (order.payStatus == AppConfig.payStatusUnpaid || order.payStatus == AppConfig.payStatusPaying)) -> {
                                // An order flagged isPaymentAfter keeps cancel visible but hides
                                // the pay button.
                                goToPay = if (!order.isPaymentAfter) VISIBLE else GONE
                                // Cancel asks for confirmation, then PUTs the order_id to the
                                // cancel URL; the result toast and any reload run on the UI
                                // thread.
                                activity.findViewById<TextView>(R.id.order_detail_btn_cancel).setOnClickListener {
                                    DialogHelper.createConfirmDialog(activity, activity.getString(R.string.sure_cancel_order), {
                                        ApiClient.put(ApiUrls.orderCancelUrl, mapOf("order_id" to order.orderId), null, object : Callback {
                                            override fun onFailure(call: Call?, e: IOException?) {
                                                activity.runOnUiThread {
                                                    ToastUtil.showToast(activity, activity.getString(R.string.network_error))
                                                }
                                            }

                                            override fun onResponse(call: Call?, response: Response?) {
                                                val body = response?.body()?.string()
                                                activity.runOnUiThread {
                                                    try {
                                                        // A null body makes Gson return null, so reading
                                                        // status throws and the catch shows the same failure
                                                        // toast as a non-success code.
                                                        if (Gson().fromJson(body, Status::class.java).status == AppConfig.codeSuccess) {
                                                            ToastUtil.showToast(activity, activity.getString(R.string.tips_order_cancel_success))
                                                            // Refetches the order so the buttons and status
                                                            // reflect the cancellation.
                                                            activity.bindPresenter(activity.createPresenter())
                                                        } else {
                                                            ToastUtil.showToast(activity, activity.getString(R.string.tips_order_cancel_failure))
                                                        }
                                                    } catch (e: Exception) {
                                                        ToastUtil.showToast(activity, activity.getString(R.string.tips_order_cancel_failure))
                                                    }
                                                }
                                            }
                                        })
                                    }, {}).show()
                                }
                                activity.findViewById<TextView>(R.id.order_detail_btn_go_to_pay).setOnClickListener {
                                    // Starts PaymentDialog as an activity, passing the order id as
                                    // a string and the order amount as the total price.
                                    ActivityNavigator.startActivity(activity, PaymentDialog::class.java, mapOf("orderId" to order.orderId.toString(), "totalPrice" to order.orderAmount))
                                }
                                extend = VISIBLE
                                cancel = VISIBLE
                            }
                            else -> {
                                cancel = GONE
                                goToPay = GONE
                                extend = GONE
                            }
                        }
                        // Paid orders whose shipping status is shipped, shipped-part or
                        // order-shipped-part get express, extend and confirm actions. Example: a
                        // paid order marked received or shipping hides all three.
                        confirm = if (order.payStatus == AppConfig.payStatusPaid && (order.shippingStatus == AppConfig.shippingStatusShipped || order.shippingStatus == AppConfig.shippingStatusShippedPart || order.shippingStatus == AppConfig.shippingStatusOrderShippedPart)) {
                            // Each tap opens a tips dialog with empty content and requests
                            // tracking for the invoice number; the content is filled in when the
                            // response arrives.
                            activity.findViewById<TextView>(R.id.order_detail_btn_search_express).setOnClickListener {
                                val rxDialogSure = DialogHelper.showTipsDialog(activity, "") {}
                                rxDialogSure.setTitle(activity.getString(R.string.item_order_btn_search_express))
                                rxDialogSure.setContent("")
                                rxDialogSure.contentView.gravity = Gravity.LEFT
                                ApiClient.get("${ApiUrls.orderExpressUrl}/${order.invoiceNo}", null, null, object : Callback {
                                    override fun onFailure(call: Call?, e: IOException?) {
                                        activity.runOnUiThread {
                                            ToastUtil.showToast(activity, activity.getString(R.string.network_error))
                                        }
                                    }

                                    override fun onResponse(call: Call?, response: Response?) {
                                        val body = response?.body()?.string()
                                        activity.runOnUiThread {
                                            DebugLog.log("orderAdapter", body.toString())
                                            try {
                                                // A body that fails to parse is ignored, leaving the
                                                // dialog shown with empty content.
                                                val express = Gson().fromJson(body, Express::class.java)
                                                var expressInfo = "运单号：${express.nu};\n"
                                                expressInfo += "快递公司：${express.company};\n"
                                                expressInfo += "最新状态：${express.status};\n\n"
                                                for (data in express.data) {
                                                    expressInfo += "${data.time}\n"
                                                    expressInfo += "${data.context}\n\n"
                                                }
                                                rxDialogSure.setContent(expressInfo)
                                            } catch (e: Exception) {
                                            }
                                        }
                                    }
                                })
                                // The dialog is shown before the request completes, so setContent
                                // later updates a dialog already on screen.
                                rxDialogSure.show()
                            }
                            // Extend follows the same confirm, PUT order_id and reload pattern as
                            // cancel, against the extension URL.
                            activity.findViewById<TextView>(R.id.order_detail_btn_extend).setOnClickListener {
                                DialogHelper.createConfirmDialog(activity, activity.getString(R.string.sure_extend_order), {
                                    ApiClient.put(ApiUrls.orderExtensionUrl, mapOf("order_id" to order.orderId), null, object : Callback {
                                        override fun onFailure(call: Call?, e: IOException?) {
                                            activity.runOnUiThread {
                                                ToastUtil.showToast(activity, activity.getString(R.string.network_error))
                                            }
                                        }

                                        override fun onResponse(call: Call?, response: Response?) {
                                            val body = response?.body()?.string()
                                            activity.runOnUiThread {
                                                try {
                                                    if (Gson().fromJson(body, Status::class.java).status == AppConfig.codeSuccess) {
                                                        ToastUtil.showToast(activity, activity.getString(R.string.tips_order_extend_success))
                                                        activity.bindPresenter(activity.createPresenter())
                                                    } else {
                                                        ToastUtil.showToast(activity, activity.getString(R.string.tips_order_extend_failure))
                                                    }
                                                } catch (e: Exception) {
                                                    ToastUtil.showToast(activity, activity.getString(R.string.tips_order_extend_failure))
                                                }
                                            }
                                        }
                                    })
                                }, {}).show()
                            }
                            // Confirming receipt PUTs order_id to the receive URL, then refetches
                            // the order on success so the actions update.
                            activity.findViewById<TextView>(R.id.order_detail_btn_confirm).setOnClickListener {
                                DialogHelper.createConfirmDialog(activity, activity.getString(R.string.sure_confirm_order), {
                                    ApiClient.put(ApiUrls.orderReceiveUrl, mapOf("order_id" to order.orderId), null, object : Callback {
                                        override fun onFailure(call: Call?, e: IOException?) {
                                            activity.runOnUiThread {
                                                ToastUtil.showToast(activity, activity.getString(R.string.network_error))
                                            }
                                        }

                                        override fun onResponse(call: Call?, response: Response?) {
                                            val body = response?.body()?.string()
                                            activity.runOnUiThread {
                                                try {
                                                    if (Gson().fromJson(body, Status::class.java).status == AppConfig.codeSuccess) {
                                                        ToastUtil.showToast(activity, activity.getString(R.string.tips_order_confirm_success))
                                                        activity.bindPresenter(activity.createPresenter())
                                                    } else {
                                                        ToastUtil.showToast(activity, activity.getString(R.string.tips_order_confirm_failure))
                                                    }
                                                } catch (e: Exception) {
                                                    ToastUtil.showToast(activity, activity.getString(R.string.tips_order_confirm_failure))
                                                }
                                            }
                                        }
                                    })
                                }, {}).show()
                            }
                            // Overrides the GONE set by the earlier else branch, so shipped orders
                            // show the extend layout.
                            extend = VISIBLE
                            searchExpress = VISIBLE
                            // The last expression of this branch is the value given to confirm.
                            VISIBLE
                        } else {
                            searchExpress = GONE
                            GONE
                        }
                        // All visibilities are applied together, after both decisions, because
                        // each value depends on which branches ran.
                        activity.findViewById<LinearLayout>(R.id.order_detail_extend_layout).visibility = extend
                        activity.findViewById<TextView>(R.id.order_detail_btn_cancel).visibility = cancel
                        activity.findViewById<TextView>(R.id.order_detail_btn_go_to_pay).visibility = goToPay
                        activity.findViewById<TextView>(R.id.order_detail_btn_search_express).visibility = searchExpress
                        activity.findViewById<TextView>(R.id.order_detail_btn_extend).visibility = confirm
                        activity.findViewById<TextView>(R.id.order_detail_btn_confirm).visibility = confirm
                    }

                }
            } catch (e: Exception) {
                // A parse failure is logged with its message, and the user sees a generic failure
                // toast instead of partial data.
                DebugLog.log(activity.TAG, "${e.message}")
                activity.runOnUiThread {
                    ToastUtil.showToast(activity, activity.getString(R.string.get_info_failure))
                }

            }

        }


    }

}

/*
 * Shows an order-confirmation screen for an order described by the "param" intent extra, loads its
 * stores, goods and prices, and lets the user submit it. Each load reply replaces confirmOrder,
 * rebuilds the shared submitConfirmOrder with one SubmitStore per store, sets the submit button's
 * state and calls setupViews to rebuild the list. Submitting sends submitConfirmOrder as JSON in a
 * PUT, and the reply's status code picks a toast, the payment screen or the address editor.
 * Results from the address list, a location picker and payment come back through onActivityResult,
 * which updates the same shared objects.
 */
package com.garrenor.www.activity.order

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.activity.user.AddressActivity
import com.garrenor.www.activity.user.AddressListActivity
import com.garrenor.www.adapter.ConfirmOrderAdapter
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.LoginChecker
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Address
import com.garrenor.www.model.ConfirmOrder
import com.garrenor.www.model.ConfirmOrderGoods
import com.garrenor.www.model.Status
import kotlinx.android.synthetic.main.activity_confirm_order.*
import kotlinx.android.synthetic.main.item_confirm_order.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor
import java.io.IOException

class ConfirmOrderActivity : BaseActivity() {

    /**
     * Serialized order parameter from the intent's "param" extra; it is sent unchanged with every
     * load request.
     */
    private var orderParam = ""

    /**
     * Address chosen from the address list, 0 until one is picked; it is posted as "address_id"
     * with each load.
     */
    private var addressId = 0

    /**
     * Header and footer are inflated again on each setupViews call and handed to a new adapter
     * each time.
     */
    private lateinit var header: View
    private lateinit var footer: View

    /**
     * Last loaded order; setupViews reads it for the header and adapter, and onActivityResult
     * indexes its data by store position.
     */
    private lateinit var confirmOrder: ConfirmOrder

    private lateinit var adapter: ConfirmOrderAdapter

    /**
     * Request body for the order PUT; Gson uses the SerializedName keys, so renaming Kotlin
     * properties does not change the JSON.
     */
    data class SubmitConfirmOrder(@SerializedName("address_id") var addressId: Int,
                                  @SerializedName("payment_type") var paymentType: Int,
                                  @SerializedName("total_price") var totalPrice: Double,
                                  @SerializedName("store") val store: MutableList<SubmitStore>,
                                  @SerializedName("bonus_list_id") var bonusListId: MutableList<Int>)

    /**
     * One entry per store, added in the same order as confirmOrder.data, so a store position
     * indexes both lists; remark starts empty and bonusId starts at 0.
     */
    data class SubmitStore(@SerializedName("store_id") var store_id: Int,
                           @SerializedName("shipping_id") var shippingId: Int,
                           @SerializedName("remark") var remark: String,
                           @SerializedName("site_id") var siteId: Int,
                           @SerializedName("bonus_id") var bonusId: Int,
                           @SerializedName("goods_list") var goods_list: List<ConfirmOrderGoods>)

    override fun getLayoutId(): Int = R.layout.activity_confirm_order

    override fun initViews() {
        setNavTitle(getString(R.string.order_confirm))
        nav_back_btn.setOnClickListener(this)
        confirm_submit_btn.setOnClickListener(this)

        try {
            // A missing extras bundle or "param" throws through the !! operators and the catch
            // finishes the activity, but the rest of initViews still runs afterwards.
            orderParam = intent.extras!!.getString("param")!!
        } catch (e: Exception) {
            finish()
        }

        // Placeholder order with an empty address and empty lists, so setupViews and the adapter
        // have data before the first reply arrives.
        confirmOrder = ConfirmOrder(false, Address("", "", "", "", "", "", "", "", "", "", "", "", "", "", false), mutableListOf(), 0.0, true, mutableListOf(), 0.0)
        // Sets the lateinit companion property; replies, clicks and results all write to it, so it
        // must be assigned before any of them run.
        submitConfirmOrder = SubmitConfirmOrder(0, 0, 0.0, mutableListOf(), mutableListOf())

        confirm_order_rv.layoutManager = LinearLayoutManager(this)
        confirm_order_rv.addItemDecoration(ConfirmOrderAdapter.SpacingItemDecoration(12))

        setupViews()
    }

    /**
     * Runs once from initViews and again after every successful load, each time inflating a new
     * header and footer and building a new adapter.
     */
    private fun setupViews() {
        DebugLog.log(TAG, "${confirmOrder.hasDefaultAddress}")
        header = LayoutInflater.from(confirm_order_rv.context).inflate(R.layout.header_confirm_order, confirm_order_rv, false)
        // With a default address the header shows its consignee, mobile and full address;
        // otherwise it is swapped for the header_confirm_order_default layout.
        if (confirmOrder.hasDefaultAddress) {
            (header.findViewById(R.id.header_confirm_order_name) as TextView).text = confirmOrder.address.consignee
            (header.findViewById(R.id.header_confirm_order_phone_number) as TextView).text = confirmOrder.address.mobile
            (header.findViewById(R.id.header_confirm_order_address) as TextView).text = confirmOrder.address.fullAddress
        } else {
            header = LayoutInflater.from(confirm_order_rv.context).inflate(R.layout.header_confirm_order_default, confirm_order_rv, false)
        }
        // Whichever header is used, tapping it opens the address list for a result, handled under
        // requestAddressCode.
        header.setOnClickListener {
            startActivityForResult(Intent(this, AddressListActivity::class.java), requestAddressCode)
        }

        footer = LayoutInflater.from(confirm_order_rv.context).inflate(R.layout.footer_confirm_order, confirm_order_rv, false)
        footer.setOnClickListener(EmptyClickListener)

        // onActivityResult adds 1 to a store position when it looks up that store's row view,
        // matching the header that comes before the stores.
        adapter = ConfirmOrderAdapter(this, confirmOrder, header, footer, NoOpStoreAction)

        confirm_order_rv.adapter = adapter
    }

    /**
     * Its methods can be called away from the main thread, so every view change is posted through
     * runOnUiThread.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, response: String?) {
                runOnUiThread {
                    // After the first reply the spinner stops and pull-to-refresh is turned off
                    // for good.
                    confirm_order_swipe.isRefreshing = false
                    confirm_order_swipe.isEnabled = false
                }
                try {
                    // The same body is parsed first as Status and given to LoginChecker, then
                    // parsed again as ConfirmOrder.
                    LoginChecker.checkStatus(this@ConfirmOrderActivity, Gson().fromJson(response, Status::class.java))
                    DebugLog.log(TAG, "$response")
                    val confirmOrder = Gson().fromJson(response, ConfirmOrder::class.java)
                    runOnUiThread {
                        // An empty data list leaves the previous order and submit body untouched
                        // and only shows a toast.
                        if (!confirmOrder.data.isEmpty()) {
                            this@ConfirmOrderActivity.confirmOrder = confirmOrder
                            if (confirmOrder.hasDefaultAddress) {
                                submitConfirmOrder.addressId = confirmOrder.address.addressId.toInt()
                            } else {
                                // With no default address the address id is cleared and the submit
                                // button is disabled and relabelled until an address comes back
                                // from the list.
                                submitConfirmOrder.addressId = 0
                                confirm_submit_btn.isEnabled = false
                                confirm_submit_btn.backgroundColor = ContextCompat.getColor(this@ConfirmOrderActivity, R.color.tab_bar_text)
                                confirm_submit_btn.textColor = ContextCompat.getColor(this@ConfirmOrderActivity, R.color.white)
                                confirm_submit_btn.text = getString(R.string.select_expressage)
                            }
                            // The store list is cleared and rebuilt, so repeated loads do not
                            // append duplicate stores.
                            submitConfirmOrder.store.clear()
                            confirmOrder.bonusListId = mutableListOf()
                            confirmOrder.totalDiscount = 0.00

                            confirmOrder.data.forEachIndexed { index, item ->
                                confirmOrder.data[index].bonusIndex = -1
                                val goodsList = mutableListOf<ConfirmOrderGoods>()
                                item.goodsList.forEach { goods ->
                                    goodsList.add(ConfirmOrderGoods(goods.goodsId.toInt(), goods.goodsNumber))
                                }
                                // The first delivery option and first location are the defaults;
                                // for example delivery entries with shippingId 5 and 8 give 5, and
                                // an empty list gives 0.
                                val shippingId = if (!item.delivery.isEmpty()) item.delivery[0].shippingId else 0
                                val siteId = if (!item.location.isEmpty()) item.location[0].siteId else 0
                                submitConfirmOrder.store.add(SubmitStore(item.storeId, shippingId, "", siteId, 0, goodsList))
                            }

                            // A false shipping flag overrides everything else; with shipping but
                            // no default address, the disabled state set above stays.
                            if (!confirmOrder.shipping) {
                                confirm_submit_btn.isEnabled = false
                                confirm_submit_btn.backgroundColor = ContextCompat.getColor(this@ConfirmOrderActivity, R.color.tab_bar_text)
                                confirm_submit_btn.textColor = ContextCompat.getColor(this@ConfirmOrderActivity, R.color.white)
                                confirm_submit_btn.text = getString(R.string.no_expressage)
                            } else if (confirmOrder.hasDefaultAddress) {
                                confirm_submit_btn.isEnabled = true
                                confirm_submit_btn.backgroundColor = ContextCompat.getColor(this@ConfirmOrderActivity, R.color.tab_bar_text_press)
                                confirm_submit_btn.textColor = ContextCompat.getColor(this@ConfirmOrderActivity, R.color.white)
                                confirm_submit_btn.text = getString(R.string.order_submit_btn)
                            }
                            // The loaded amounts value is both sent as total_price and shown
                            // formatted in the total label.
                            submitConfirmOrder.totalPrice = confirmOrder.amounts
                            confirm_order_total_price.text = PriceUtil.formatPrice(confirmOrder.amounts.toString())
                            confirm_order_rv.invalidate()

                            // Rebuilds the header from the new address and gives the list a new
                            // adapter over the new data.
                            setupViews()
                        } else {
                            ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.get_info_failure))
                        }
                    }
                } catch (e: Exception) {
                    DebugLog.log(TAG, "$e")
                    runOnUiThread { ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.get_info_failure)) }
                }
            }

            /**
             * A network failure also stops the spinner and disables pull-to-refresh, then shows a
             * network-error toast.
             */
            override fun onFailure(e: IOException?) {
                runOnUiThread {
                    confirm_order_swipe.isRefreshing = false
                    confirm_order_swipe.isEnabled = false
                    ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.network_error))
                }
            }
        }
    }

    /**
     * Posts the order param with the current addressId; OrderCallback forwards the response body
     * to the presenter's onSuccess.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        confirm_order_swipe.isRefreshing = true
        ApiClient.enableToken().post(ApiUrls.orderShowUrl, mapOf("param" to orderParam, "address_id" to addressId), null, OrderCallback(callback))
    }

    override fun onClick(view: View?) {
        if (view == nav_back_btn) {

            finish()

        } else if (view == confirm_submit_btn) {

            // The bonus list is rebuilt from each store's bonusId in store order; for two stores
            // with bonusIds 0 and 7 it becomes [0, 7].
            submitConfirmOrder.bonusListId.clear()
            submitConfirmOrder.store.forEach {
                submitConfirmOrder.bonusListId.add(it.bonusId)
            }

            // The whole submit body becomes one JSON string sent as the single "param" value.
            val map = mapOf("param" to Gson().toJson(submitConfirmOrder))
            DebugLog.log(TAG, "$map")

            // The JSON is built and logged on every tap, but only sent while the button is
            // enabled; it stays off until the reply, so a second tap sends no second order.
            if (confirm_submit_btn.isEnabled) {
                confirm_submit_btn.isEnabled = false
                ApiClient.enableToken().put(ApiUrls.orderUrl, map, null, object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) {
                        runOnUiThread {
                            confirm_submit_btn.isEnabled = true
                            ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.network_error))
                        }
                    }

                    override fun onResponse(call: Call?, response: Response?) {
                        // The body is read on the callback thread before the UI work is posted.
                        val json = response?.body()?.string()
                        runOnUiThread {
                            // The button is enabled again for every reply, whatever the status.
                            confirm_submit_btn.isEnabled = true
                            DebugLog.log(TAG, "$json")
                            try {
                                val submitOrder = Gson().fromJson(json, SubmitOrder::class.java)
                                val status = submitOrder.status
                                // Status is matched against AppConfig codes; a code that matches
                                // none shows nothing.
                                if (status == AppConfig.codeSuccess) {
                                    ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.order_submit_success))
                                    // Success opens PaymentDialog for a result, passing order id
                                    // and total as strings; its result returns under
                                    // requestPaymentCode.
                                    ActivityNavigator.startActivityForResult(this@ConfirmOrderActivity, PaymentDialog::class.java, mapOf("orderId" to submitOrder.orderId.toString(),
                                            "totalPrice" to submitOrder.totalPrice.toString()), requestPaymentCode)
                                } else if (status == AppConfig.codeFailure) {
                                    ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.order_submit_failure))
                                } else if (status == AppConfig.codeOutOfStock) {
                                    ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.order_submit_no_stock))
                                } else if (status == AppConfig.codePriceChanged) {
                                    ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.order_submit_price_up))
                                } else if (status == AppConfig.codeYearlyLimitReached) {
                                    ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.order_submit_annual_up))
                                } else if (status == AppConfig.codeNoIdNumber) {
                                    ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.order_submit_no_id_card))
                                    // A missing ID number or missing ID images opens the editor
                                    // for the address being submitted.
                                    loadAddress(submitConfirmOrder.addressId)
                                } else if (status == AppConfig.codeNoIdImages) {
                                    ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.order_submit_no_id_card_img))
                                    loadAddress(submitConfirmOrder.addressId)
                                }
                            } catch (e: Exception) {
                                ToastUtil.showToast(this@ConfirmOrderActivity, getString(R.string.get_info_failure))
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Fetches one address by id, stores it in AddressActivity.currentAddress, then opens
     * AddressActivity; network and parse failures show nothing.
     */
    private fun loadAddress(addressId: Int) {
        ApiClient.get(ApiUrls.addressUrl + "/$addressId", null, null, object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {

            }

            override fun onResponse(call: Call?, response: Response?) {
                val json = response?.body()?.string()
                runOnUiThread {
                    try {
                        AddressActivity.currentAddress = Gson().fromJson(json, Address::class.java)
                        ActivityNavigator.startActivity(this@ConfirmOrderActivity, AddressActivity::class.java)
                    } catch (e: Exception) {

                    }
                }
            }
        })
    }

    /**
     * Each branch acts only when data is non-null; resultCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            requestAddressCode -> {
                if (data != null) {
                    // The picked address id, or 0 when the extra is absent, goes into both the
                    // next load and the submit body.
                    addressId = data.getIntExtra("address_id", 0)
                    DebugLog.log(TAG, "$addressId")
                    submitConfirmOrder.addressId = addressId
                    // Reloads the order for the new address; the button is enabled at once, and
                    // the reply may change its state again.
                    bindPresenter(createPresenter())
                    confirm_submit_btn.isEnabled = true
                    confirm_submit_btn.backgroundColor = ContextCompat.getColor(this, R.color.tab_bar_text_press)
                    confirm_submit_btn.textColor = ContextCompat.getColor(this, R.color.white)
                    confirm_submit_btn.text = getString(R.string.order_submit_btn)
                }
            }

            requestLocationCode -> {
                if (data != null) {
                    // position is the store's index, index is the chosen location within that
                    // store, and siteId is that location's site.
                    val position = data.getIntExtra("position", 0)
                    val siteId = data.getIntExtra("siteId", 0)
                    val index = data.getIntExtra("index", 0)
                    // Adding 1 to the store position finds the row below the header.
                    val itemView = confirm_order_rv.layoutManager.findViewByPosition(position + 1)
                    // The site id goes into the submit body, the choice is recorded in the loaded
                    // order, and the row's label shows the new site name.
                    submitConfirmOrder.store[position].siteId = siteId
                    confirmOrder.data[position].locationIndex = index
                    itemView.item_confirm_order_location.text = confirmOrder.data[position].location[index].siteName
                }
            }

            requestPaymentCode -> {
                DebugLog.log(TAG, "$data")
                if (data != null) {
                    // When payment returns data, opens the order detail with its orderId and
                    // closes this screen.
                    ActivityNavigator.startActivity(this, OrderDetailActivity::class.java, mapOf("orderId" to data.getStringExtra("orderId")))
                    finish()
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Puts the placeholder order back when the activity is destroyed.
        confirmOrder = ConfirmOrder(false, Address("", "", "", "", "", "", "", "", "", "", "", "", "", "", false), mutableListOf(), 0.0, true, mutableListOf(), 0.0)
    }

    /**
     * Reply to the order PUT; total_amount is read into totalPrice and passed on to PaymentDialog.
     */
    data class SubmitOrder(@SerializedName("status") var status: Int,
                           @SerializedName("order_id") var orderId: Int,
                           @SerializedName("total_amount") var totalPrice: Double)

    companion object {
        /**
         * Request codes telling apart results from the address list, location picker and payment
         * screen.
         */
        val requestAddressCode = 1000
        val requestLocationCode = 1001
        val requestPaymentCode = 1002

        /**
         * Lives in the companion, so it outlives any single activity instance; reading it before
         * initViews assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var submitConfirmOrder: SubmitConfirmOrder
    }
}

/*
 * Shows the shopping cart held in App.car: groups of goods with select-all, a running total,
 * checkout and a delete mode, plus a footer list of disabled goods. Loading starts in
 * bindPresenter, which shows the spinner and sends a GET. LoadCartCallback hands the body to the
 * ResponseCallback from createPresenter, which refills App.car and notifies both adapters on the
 * UI thread. Both adapters read App.car's lists directly, so each change to those lists is
 * followed by a notify call. The static CarAdapter.editMode flag is shared state: refreshEditMode
 * applies it, and resetCart clears the selection, leaves edit mode and reloads.
 */
package com.garrenor.www.activity.car

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garrenor.www.ApiUrls
import com.garrenor.www.App
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources.ViewId.car_all_checkbox
import com.garrenor.www.AppResources.ViewId.car_content_layout
import com.garrenor.www.AppResources.ViewId.car_delete_goods_btn
import com.garrenor.www.AppResources.ViewId.car_empty_tips
import com.garrenor.www.AppResources.ViewId.car_pay_btn
import com.garrenor.www.AppResources.ViewId.car_rv
import com.garrenor.www.AppResources.ViewId.car_swipe
import com.garrenor.www.AppResources.ViewId.car_tax_tips
import com.garrenor.www.AppResources.ViewId.car_total_layout
import com.garrenor.www.AppResources.ViewId.car_total_price
import com.garrenor.www.AppResources.ViewId.footer_car_rv
import com.garrenor.www.AppResources.ViewId.footer_clear_diable
import com.garrenor.www.AppResources.ViewId.footer_move_like
import com.garrenor.www.AppResources.ViewId.nav_car_count
import com.garrenor.www.AppResources.ViewId.nav_car_edit
import com.garrenor.www.HomeActivity
import com.garrenor.www.R
import com.garrenor.www.activity.goods.GoodsActivity
import com.garrenor.www.activity.order.ConfirmOrderActivity
import com.garrenor.www.adapter.CarAdapter
import com.garrenor.www.adapter.DisableGoodsAdapter
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.DialogHelper
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.LoginChecker
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Car
import com.garrenor.www.model.ConfirmOrderGoods
import com.garrenor.www.model.Status
import com.vondear.rxtools.view.dialog.RxDialogSureCancel
import com.google.gson.Gson
import java.io.IOException

class CarFragment : BaseFragment() {

    /**
     * Inflated in initView and handed to CarAdapter. It holds the disabled-goods list and its two
     * actions, and stays GONE until a load returns disabled goods.
     */
    private lateinit var footerView: View
    private lateinit var cartAdapter: CarAdapter
    /**
     * Wraps App.car.disableGoodsList itself, so clearing that list and calling
     * notifyDataSetChanged is enough to empty the footer.
     */
    private lateinit var disableAdapter: DisableGoodsAdapter
    override fun onClick(view: View) {

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_car
    }

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        view.findViewById<SwipeRefreshLayout>(car_swipe).run {
            setColorSchemeColors(
                    ContextCompat.getColor(activity, R.color.tab_bar_text_press),
                    ContextCompat.getColor(activity, R.color.light_blue))
        }
        // The copy keeps the current width and height. Only the bottom margin is changed, to
        // AppConfig.tabBarHeight.
        LinearLayout.LayoutParams(view.findViewById<RelativeLayout>(car_content_layout).layoutParams).run {
            setMargins(0, 0, 0, AppConfig.tabBarHeight)
            view.findViewById<RelativeLayout>(car_content_layout).layoutParams = this
        }
        view.findViewById<RecyclerView>(car_rv).run {
            layoutManager = LinearLayoutManager(activity)
        }
        // Inflated with no parent, so the XML root's layout_ attributes are not applied here. It
        // starts hidden.
        footerView = layoutInflater.inflate(R.layout.footer_car, null)
        footerView.visibility = View.GONE
        footerView.findViewById<RecyclerView>(footer_car_rv).run {
            layoutManager = LinearLayoutManager(activity)
        }
        // Tapping a disabled item opens GoodsActivity with that item's goodsId.
        disableAdapter = DisableGoodsAdapter(App.car.disableGoodsList) {
            ActivityNavigator.startActivity(activity, GoodsActivity::class.java, mapOf("goodsId" to it.goodsId))
        }
        footerView.findViewById<RecyclerView>(footer_car_rv).adapter = disableAdapter

        footerView.findViewById<TextView>(footer_move_like).setOnClickListener {
            DialogHelper.createConfirmDialog(activity, activity.getString(R.string.car_move_like_goods),
                    {
                        // Runs only after the user confirms. The reply body is not read, so any
                        // response empties the local disabled list. OkHttp calls back off the main
                        // thread, hence runOnUiThread.
                        ApiClient.post(ApiUrls.carUrl + "/collect", null, null, object : okhttp3.Callback {
                            override fun onFailure(call: okhttp3.Call?, e: IOException?) {

                            }

                            override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
                                // Drops the reply if the fragment has left its activity.
                                val activity = activity ?: return
                                activity.runOnUiThread {
                                    App.car.disableGoodsList.clear()
                                    disableAdapter.notifyDataSetChanged()
                                }

                            }
                        })
                    }, {}).run { show() }
        }

        footerView.findViewById<TextView>(footer_clear_diable).setOnClickListener {
            DialogHelper.createConfirmDialog(activity, activity.getString(R.string.car_clear_disable_goods),
                    {
                        // Same pattern as the collect action, using DELETE on the disable path.
                        // Any response clears the local list.
                        ApiClient.delete(ApiUrls.carUrl + "/disable", null, null, object : okhttp3.Callback {
                            override fun onFailure(call: okhttp3.Call?, e: IOException?) {

                            }

                            override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
                                val activity = activity ?: return
                                activity.runOnUiThread {
                                    App.car.disableGoodsList.clear()
                                    disableAdapter .notifyDataSetChanged()
                                }

                            }
                        })
                    }, {}).run { show() }
        }

        // CarAdapter gets the live App.car.data list and the footer view. Later changes to
        // App.car.data show once the adapter is notified.
        cartAdapter = CarAdapter(activity, App.car.data, footerView, {


        })

        view.findViewById<RecyclerView>(car_rv).adapter = cartAdapter

        // Flips the shared flag, then redraws the bottom bar and the rows to match it.
        view.findViewById<TextView>(nav_car_edit).setOnClickListener {
            CarAdapter.editMode = !CarAdapter.editMode
            refreshEditMode()
        }

        // With no tag on the box, a change is copied to every group and every goods item. With any
        // tag set, the change is undone by unchecking, which re-enters this listener once.
        view.findViewById<CheckBox>(car_all_checkbox).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (view.findViewById<CheckBox>(car_all_checkbox).tag == null) {
                App.car.data.forEach {
                    it.isCheck = isChecked
                    it.goodsList.forEach { goods ->
                        goods.isCheck = isChecked
                    }
                }

                // RecyclerView throws if it is notified during a layout pass, so the notify is
                // skipped then.
                if (!view.findViewById<RecyclerView>(car_rv).isComputingLayout) {
                    cartAdapter.notifyItemRangeChanged(0, App.car.data.size)
                }

                // Totals are recomputed from scratch over all checked goods, not adjusted from the
                // old values.
                var num = 0
                var price = 0.0

                App.car.data.forEach {
                    it.goodsList.forEach { goods ->
                        if (goods.isCheck) {
                            num += 1
                            // Each checked line adds (price × quantity) + (tax × quantity). For
                            // example, price 10.0, tax 1.5 and quantity 2 gives 23.0, while num
                            // grows by 1 per line, not per unit.
                            price += (goods.goodsPrice * goods.goodsNumber) + (goods.goodsTax * goods.goodsNumber)
                        }
                    }
                }

                // Rounded to two decimals before formatting. Button labels get the checked-line
                // count appended, for example "(1)".
                getView()!!.findViewById<TextView>(car_total_price).text = PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(price).toString())
                getView()!!.findViewById<Button>(car_pay_btn).text = activity.getString(R.string.car_pay) + "($num)"
                getView()!!.findViewById<Button>(car_delete_goods_btn).text = activity.getString(R.string.car_delete_goods) + "($num)"


            } else {
                view.findViewById<CheckBox>(car_all_checkbox).isChecked = false
            }
        }

        view.findViewById<Button>(car_pay_btn).setOnClickListener({

            // Collects each checked goods item's id and quantity for the order screen.
            var list: ArrayList<ConfirmOrderGoods> = ArrayList()
            App.car.data.forEach {
                it.goodsList.forEach { goods ->
                    if (goods.isCheck) {
                        list.add(ConfirmOrderGoods(goods.goodsId.toInt(), goods.goodsNumber))
                    }
                }
            }

            // With nothing checked the tap does nothing. Otherwise the list goes to
            // ConfirmOrderActivity as JSON under "param".
            if (!list.isEmpty()) {
                ActivityNavigator.startActivity(activity, ConfirmOrderActivity::class.java, mapOf("param" to Gson().toJson(list)))
            }
        })

        view.findViewById<Button>(car_delete_goods_btn).setOnClickListener {
            // Builds a comma-separated id list. For example, checked ids 5 and 9 give "5,9," and
            // then "5,9" after the trailing comma is cut, sent as DELETE carUrl/5,9.
            var cartIds = ""
            App.car.data.forEach {
                it.goodsList.forEach { goods ->
                    cartIds = if (goods.isCheck)
                        cartIds + goods.goodsId + ","
                    else
                        cartIds
                }
            }

            // No checked goods means no dialog and no request.
            if (!cartIds.isEmpty()) {
                cartIds = cartIds.substring(0, cartIds.length - 1)
                val dialog = RxDialogSureCancel(activity)
                dialog.logoView.setBackgroundResource(R.mipmap.logo_home)
                dialog.setContent(getString(R.string.sure_delete))
                dialog.setCancelListener(DismissDialogListener(dialog))
                // Closes the dialog first, then sends the delete for every checked id in one
                // request.
                dialog.setSureListener(View.OnClickListener {
                    dialog.cancel()
                    ApiClient.delete(ApiUrls.carUrl + "/" + cartIds, null, null, object : okhttp3.Callback {
                        override fun onFailure(call: okhttp3.Call?, e: IOException?) {
                        }

                        override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
                            // The body can be read only once. A missing response or body becomes
                            // null.
                            val result = if (response != null && response.body() != null) response.body()!!.string() else null
                            DebugLog.log(TAG, "" + result)
                            val activity = activity ?: return
                            activity.runOnUiThread {
                                try {
                                    val status = Gson().fromJson(result, Status::class.java)
                                    // On success the local lists are emptied and edit mode is
                                    // left. resetCart then reloads the cart from the server.
                                    if (status.status == AppConfig.codeSuccess) {
                                        ToastUtil.showToast(context!!, resources.getString(R.string.delete_succeed))
                                        App.car.data.clear()
                                        App.car.disableGoodsList.clear()
                                        view.findViewById<Button>(car_pay_btn).text = getString(R.string.car_pay)
                                        CarAdapter.editMode = false
                                        refreshEditMode()
                                        resetCart()
                                    } else {
                                        ToastUtil.showToast(context!!, resources.getString(R.string.delete_failed))
                                    }
                                } catch (e: Exception) {
                                    DebugLog.log(TAG, "" + e.message)
                                    ToastUtil.showToast(context!!, resources.getString(R.string.delete_failed))
                                }
                            }
                        }
                    })
                })
                dialog.show()
            }
        }

        view.findViewById<SwipeRefreshLayout>(car_swipe).run {
            // Pull-to-refresh goes through resetCart, so it also clears the selection and edit
            // mode.
            setOnRefreshListener {
                resetCart()
            }
        }

        // The tax notice stays visible only for the "zh" module type.
        if (LocaleHelper.getModuleType() != "zh")
            view.findViewById<TextView>(car_tax_tips).visibility = View.GONE
    }

    /**
     * Used as the cancel action of the delete dialog. It only closes that dialog.
     */
    private class DismissDialogListener internal constructor(private val dialog: RxDialogSureCancel) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.cancel()
        }
    }

    /**
     * Puts the screen back to its unselected, non-edit state and starts a reload. If the
     * select-all box was checked, unchecking it fires its listener, which clears every item's flag
     * and zeroes the totals.
     */
    private fun resetCart() {
        App.car.count = 0
        getView()!!.findViewById<CheckBox>(car_all_checkbox).isChecked = false
        getView()!!.findViewById<TextView>(car_total_price).text = "0.00"
        footerView.visibility = View.GONE
        CarAdapter.editMode = false
        refreshEditMode()
        // bindPresenter shows the spinner and sends the GET. The answer arrives through
        // createPresenter's callback.
        bindPresenter(createPresenter())
    }


    @SuppressLint("SetTextI18n")
    private fun refreshEditMode() {
        // Returns when there is no view yet. It must run after initView, because cartAdapter is
        // assigned there.
        val view = rootView ?: return
        // CarAdapter.editMode works as the edit-mode flag. Edit mode turns off pull-to-refresh,
        // swaps pay for delete and hides the total, which keeps its space as INVISIBLE.
        if (CarAdapter.editMode) {
            view.findViewById<SwipeRefreshLayout>(car_swipe).isEnabled = false
            view.findViewById<TextView>(nav_car_edit).text = resources.getString(R.string.goods_finish)
            getView()!!.findViewById<Button>(car_delete_goods_btn).visibility = View.VISIBLE
            getView()!!.findViewById<Button>(car_pay_btn).visibility = View.GONE
            getView()!!.findViewById<LinearLayout>(car_total_layout).visibility = View.INVISIBLE
        } else {
            view.findViewById<SwipeRefreshLayout>(car_swipe).isEnabled = true
            view.findViewById<TextView>(nav_car_edit).text = resources.getString(R.string.edit_tips)
            getView()!!.findViewById<Button>(car_delete_goods_btn).visibility = View.GONE
            getView()!!.findViewById<Button>(car_pay_btn).visibility = View.VISIBLE
            getView()!!.findViewById<LinearLayout>(car_total_layout).visibility = View.VISIBLE
        }
        // Redraws every cart row after the mode switch.
        cartAdapter.notifyDataSetChanged()


    }

    /**
     * Handles both load outcomes. Each one hops onto the UI thread before touching views or
     * App.car.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(type: Any, result: String?) {
                // A fragment taken off its activity before the answer came drops it.
                val activity = activity ?: return
                activity.runOnUiThread {
                    try {
                        // rootView may be null here, so every lookup below is null-safe.
                        val view = rootView
                        view?.findViewById<SwipeRefreshLayout>(car_swipe)?.run {
                            isRefreshing = false
                        }
                        val status = Gson().fromJson(result, Status::class.java)
                        // Continues only when LoginChecker.checkStatus accepts the parsed status.
                        if (LoginChecker.checkStatus(activity, status)) {
                            // Only type 1 is handled, and LoadCartCallback always passes 1.
                            if (type == 1) {
                                val car = Gson().fromJson(result, Car::class.java)
                                // Both lists are cleared before they are filled, so a reload
                                // replaces the cart instead of appending to it.
                                App.car.data.clear()
                                App.car.disableGoodsList.clear()
                                App.car.count = car.count

                                if (!car.data.isEmpty()) {
                                    App.car.data.addAll(car.data)
                                }

                                // The empty notice is hidden first and shown again only when both
                                // lists come back empty. For example, zero goods with one disabled
                                // item keeps it hidden.
                                view?.findViewById<LinearLayout>(car_empty_tips)?.run {
                                    visibility = View.GONE
                                }
                                cartAdapter.notifyDataSetChanged()
                                view?.findViewById<RecyclerView>(car_rv)?.run {
                                    scrollBy(0, 0)
                                }
                                view?.findViewById<TextView>(nav_car_count)?.run {
                                    text = "(" + App.car.count + ")"
                                }
                                if (!car.disableGoodsList.isEmpty()) {
                                    App.car.disableGoodsList.addAll(car.disableGoodsList)
                                    view?.findViewById<LinearLayout>(car_empty_tips)?.run {
                                        visibility = View.GONE
                                    }
                                    // The footer is only ever shown here. resetCart hides it
                                    // before each reload, so a cart with no disabled goods keeps
                                    // it hidden.
                                    footerView.visibility = View.VISIBLE
                                    disableAdapter.notifyDataSetChanged()
                                }

                                if (car.data.isEmpty() && car.disableGoodsList.isEmpty()) {
                                    view?.findViewById<LinearLayout>(car_empty_tips)?.run {
                                        visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A parse failure or a type mismatch is logged and reported with a toast.
                        // App.car may already be partly updated at that point.
                        DebugLog.log(TAG, "" + e.message)
                        ToastUtil.showToast(context!!, resources.getString(R.string.get_info_failure))
                    }
                }
            }

            /**
             * A network failure stops the spinner, shows the empty notice and reports the error.
             */
            override fun onFailure(e: IOException?) {
                val activity = activity ?: return
                activity.runOnUiThread {
                    getView()!!.findViewById<SwipeRefreshLayout>(car_swipe).run {
                        isRefreshing = false
                    }
                    getView()!!.findViewById<LinearLayout>(car_empty_tips).run {
                        visibility = View.VISIBLE
                    }
                    ToastUtil.showToast(context!!, getString(R.string.network_error))
                }
            }
        }
    }
    /**
     * Shows the spinner, if the view exists, and starts the cart GET. The passed callback gets the
     * outcome through LoadCartCallback.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        val view = rootView
        view?.findViewById<SwipeRefreshLayout>(car_swipe)?.run {
            isRefreshing = true
        }

        ApiClient.get(ApiUrls.carUrl, null, null, LoadCartCallback(callback))
    }


    /**
     * Adapts OkHttp's callback to ResponseCallback, tagging each result with type 1 so onSuccess
     * parses it as a cart.
     */
    private class LoadCartCallback internal constructor(private val callback: ResponseCallback) : okhttp3.Callback {

        override fun onFailure(call: okhttp3.Call?, e: IOException?) {
            callback.onFailure(e)
        }

        override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
            // A missing response or body is passed on as null rather than as an error.
            val result = if (response != null && response.body() != null) response.body()!!.string() else null
            callback.onSuccess(1, result)
        }
    }

    /**
     * Hiding the fragment clears the selection and edit mode and reloads the cart, so the cart is
     * fresh when it is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            resetCart()
        }
    }

    /**
     * Sets HomeActivity.currentTab to 1, finishes this activity and every activity
     * ActivityNavigator tracks, then starts HomeActivity again.
     */
    override fun onBackPressed(): Boolean {
        HomeActivity.currentTab = 1
        activity.finish()
        ActivityNavigator.getInstance().finishAll()
        ActivityNavigator.startActivity(activity, HomeActivity::class.java)
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows the user's used bonuses in a pull-to-refresh list, using the same flow as the expired list
 * but with AppConfig.bonusUsed. initView attaches a BonusAdapter over bonusList, and each pull
 * calls bindPresenter with a callback built by createPresenter. bindPresenter starts the spinner,
 * fetches the used-bonus endpoint and passes the result or the IOException to that callback. The
 * callback switches to the UI thread before it updates the spinner, the list or the toast.
 */
package com.garrenor.www.activity.user.bonus

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources
import com.garrenor.www.ApiUrls
import com.garrenor.www.R
import com.garrenor.www.adapter.BonusAdapter
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Bonus
import java.io.IOException

class UsedBonusFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_bonus_used
    }

    /**
     * Passed to the adapter and mutated in place on every successful parse, never reassigned.
     */
    private val bonusList = mutableListOf<Bonus>()

    private lateinit var adapter: BonusAdapter

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(AppResources.ViewId.bonus_used_rv).layoutManager =
            LinearLayoutManager(context)

        // The spacing decoration of 18 is added only when the list is empty at the time the view
        // is set up.
        if (bonusList.isEmpty()) {
            view.findViewById<RecyclerView>(AppResources.ViewId.bonus_used_rv).addItemDecoration(
                BonusAdapter.TopSpacingItemDecoration(18)
            )
        }

        // AppConfig.bonusUsed is also the request path segment, and taps on an item run an empty
        // lambda.
        adapter = BonusAdapter(bonusList, AppConfig.bonusUsed) {

        }
        view.findViewById<RecyclerView>(AppResources.ViewId.bonus_used_rv).adapter = adapter

        view.findViewById<SwipeRefreshLayout>(AppResources.ViewId.bonus_used_swipe)
            .setOnRefreshListener {
                bindPresenter(createPresenter())
            }
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, body: String?) {

                // Refreshing stops for every success call, before the type is checked.
                activity?.runOnUiThread {
                    rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.bonus_used_swipe)?.isRefreshing = false
                }

                // 1 is passed for every received response
                if (type == 1) {
                    activity?.runOnUiThread {
                        try {
                            // The list is cleared first so that stale items never mix with new
                            // ones.
                            bonusList.clear()
                            val resultList: List<Bonus> = Gson().fromJson(
                                body,
                                object : TypeToken<List<Bonus>?>() {}.type
                            )
                            // An empty array adds nothing, yet the adapter is notified and shows
                            // an empty list.
                            if (resultList.isNotEmpty()) {
                                bonusList.addAll(resultList)
                            }
                            adapter.notifyDataSetChanged()
                        } catch (e: Exception) {
                            // Any exception from parsing lands here, for example a body that is
                            // not a JSON array of Bonus.
                            ToastUtil.showToast(
                                this@UsedBonusFragment.context,
                                getString(R.string.get_info_failure)
                            )
                        }
                    }
                }
            }

            /**
             * On an IOException, the list is left untouched and a network-error toast is shown
             * after the spinner stops.
             */
            override fun onFailure(e: IOException?) {
                activity?.runOnUiThread {
                    rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.bonus_used_swipe)?.isRefreshing = false
                    ToastUtil.showToast(this@UsedBonusFragment.context, getString(R.string.network_error))
                }
            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {

        // The spinner is turned on here as well as by the swipe gesture, so calls from outside a
        // swipe show progress too.
        rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.bonus_used_swipe)?.isRefreshing = true

        // The request path is bonusesUrl followed by "/" and AppConfig.bonusUsed.
        ApiClient.get(
            "${ApiUrls.bonusesUrl}/${AppConfig.bonusUsed}", null, null,
            object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    callback.onFailure(e)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    // Every HTTP response, including error statuses, counts as success with type
                    // 1; a null body becomes a null string.
                    callback.onSuccess(1, response?.body()?.string())
                }
            }
        )
    }

    override fun onClick(view: View?) {
    }


}

/*
 * Shows the user's expired bonuses in a pull-to-refresh list. initView hooks a RecyclerView to a
 * BonusAdapter over bonusList, and each swipe calls bindPresenter with a new callback from
 * createPresenter. bindPresenter turns the spinner on and requests the expired-bonus endpoint,
 * then forwards the outcome to that callback. The callback moves to the UI thread with
 * runOnUiThread before it touches views or the list, and there it stops the spinner and either
 * refills bonusList or shows a toast.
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

class OutDateBonusFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_bonus_out_date
    }

    /**
     * Handed to the adapter and refilled in place rather than replaced, so the adapter only needs
     * notifyDataSetChanged.
     */
    private val bonusList = mutableListOf<Bonus>()

    private lateinit var adapter: BonusAdapter

    override fun initView(view: View) {

        view.findViewById<RecyclerView>(AppResources.ViewId.bonus_out_date_rv).layoutManager = LinearLayoutManager(context)

        // The 18 spacing decoration is added only while the list holds no items.
        if (bonusList.isEmpty()) {
            view.findViewById<RecyclerView>(AppResources.ViewId.bonus_out_date_rv).addItemDecoration(BonusAdapter.TopSpacingItemDecoration(18))
        }

        // The click lambda is empty, so tapping a bonus does nothing here; AppConfig.bonusExpired
        // is the same value used as the path segment in bindPresenter.
        adapter = BonusAdapter(bonusList, AppConfig.bonusExpired) {

        }
        view.findViewById<RecyclerView>(AppResources.ViewId.bonus_out_date_rv).adapter = adapter

        view.findViewById<SwipeRefreshLayout>(AppResources.ViewId.bonus_out_date_swipe).setOnRefreshListener {
            bindPresenter(createPresenter())
        }
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, body: String?) {

                // The spinner is stopped for every success call, whatever the type or body.
                activity?.runOnUiThread {
                    rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.bonus_out_date_swipe)?.isRefreshing = false
                }

                // 1 is passed for every received response
                if (type == 1) {
                    activity?.runOnUiThread {
                        try {
                            // Old items are dropped first so the list shows only the latest
                            // response.
                            bonusList.clear()
                            val resultList: List<Bonus> = Gson().fromJson(
                                body,
                                object : TypeToken<List<Bonus>?>() {}.type
                            )
                            // An empty JSON array leaves the list cleared, and the adapter is
                            // still notified, so no items are shown.
                            if (resultList.isNotEmpty()) {
                                bonusList.addAll(resultList)
                            }
                            adapter.notifyDataSetChanged()
                        } catch (e: Exception) {
                            // Reached by any exception from parsing, such as a body that is not a
                            // JSON array of Bonus.
                            ToastUtil.showToast(
                                this@OutDateBonusFragment.context,
                                getString(R.string.get_info_failure)
                            )
                        }
                    }
                }
            }

            /**
             * A network failure stops the spinner and shows a toast, and bonusList keeps its
             * previous items.
             */
            override fun onFailure(e: IOException?) {
                activity?.runOnUiThread {
                    rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.bonus_out_date_swipe)?.isRefreshing = false
                    ToastUtil.showToast(this@OutDateBonusFragment.context, getString(R.string.network_error))
                }
            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {

        // The spinner is switched on before the request, so progress shows even when this is
        // called without a swipe.
        rootView?.findViewById<SwipeRefreshLayout>(AppResources.ViewId.bonus_out_date_swipe)?.isRefreshing = true

        // The URL is bonusesUrl, then "/", then AppConfig.bonusExpired.
        ApiClient.get(
            "${ApiUrls.bonusesUrl}/${AppConfig.bonusExpired}", null, null,
            object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    callback.onFailure(e)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    // Any HTTP response, whatever its status code, is reported as success with
                    // type 1; a missing body is passed on as null.
                    callback.onSuccess(1, response?.body()?.string())
                }
            }
        )
    }

    override fun onClick(view: View?) {
    }
}

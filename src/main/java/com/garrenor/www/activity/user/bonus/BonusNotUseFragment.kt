/*
 * Lists unused bonuses with pull-to-refresh and no tap action. bindPresenter turns the spinner on
 * and sends a GET; BonusNotUseCallback hands the body, tagged 1, to the presenter from
 * createPresenter, which parses it on the UI thread. Parsed rows replace bonuses, the list the
 * adapter also holds. The spinner is turned off on success and failure alike.
 */
package com.garrenor.www.activity.user.bonus

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.garrenor.www.AppConfig
import com.garrenor.www.ApiUrls
import com.garrenor.www.R
import com.garrenor.www.adapter.BonusAdapter
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Bonus
import kotlinx.android.synthetic.main.fragment_bonus_not_use.view.*
import java.io.IOException

/**
 * Shows bonuses of AppConfig.bonusUnused. Rows do nothing on tap, so the list only changes on refresh.
 */
class BonusNotUseFragment : BaseFragment() {
    /**
     * Shared with the adapter; mutate it only on the UI thread and then call notifyDataSetChanged.
     */
    private val bonuses: MutableList<Bonus> = ArrayList()
    private lateinit var adapter: BonusAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_bonus_not_use
    }

    override fun initView(view: View) {
        view.bonus_not_use_rv.layoutManager = LinearLayoutManager(context)
        // Because bonuses outlives the view, the spacing is added only while the list is empty.
        if (bonuses.isEmpty()) {
            view.bonus_not_use_rv.addItemDecoration(BonusAdapter.TopSpacingItemDecoration(18))
        }
        adapter = BonusAdapter(bonuses, AppConfig.bonusUnused, NoOpBonusListener)
        view.bonus_not_use_rv.adapter = adapter
        view.bonus_not_use_swipe.setOnRefreshListener {
            bindPresenter(createPresenter())
        }
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, body: String?) {
                activity?.runOnUiThread {
                    rootView?.bonus_not_use_swipe?.isRefreshing = false
                }
                // BonusNotUseCallback always tags replies with 1; any other type only stops the
                // spinner.
                if (type == 1) {
                    activity?.runOnUiThread {
                        try {
                            // A parse error throws before clear(), which keeps the previous rows
                            // and shows the toast.
                            val list = com.google.gson.Gson().fromJson<List<Bonus>>(body, BonusNotUseListType().type)
                            bonuses.clear()
                            if (list.isNotEmpty()) {
                                bonuses.addAll(list)
                            }
                            adapter.notifyDataSetChanged()
                        } catch (e: Exception) {
                            ToastUtil.showToast(this@BonusNotUseFragment.context, getString(R.string.get_info_failure))
                        }
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                activity?.runOnUiThread {
                    rootView?.bonus_not_use_swipe?.isRefreshing = false
                    ToastUtil.showToast(this@BonusNotUseFragment.context, getString(R.string.network_error))
                }
            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
        // Cleared again by the presenter whichever way the request ends.
        rootView?.bonus_not_use_swipe?.isRefreshing = true
        // Same endpoint as the bonusToGet list, with bonusUnused as the last path segment.
        ApiClient.get(ApiUrls.bonusesUrl + "/" + AppConfig.bonusUnused, null, null, BonusNotUseCallback(callback))
    }

    override fun onClick(view: View?) {}
}

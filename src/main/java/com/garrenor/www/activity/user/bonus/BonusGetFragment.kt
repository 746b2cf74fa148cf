/*
 * Lists claimable bonuses and lets the user claim one. bindPresenter turns the spinner on and
 * sends a GET; BonusGetCallback hands the body to the presenter from createPresenter, which parses
 * it on the UI thread into bonuses. Tapping a row posts that bonus's id while a HUD spins, and a
 * successful claim reruns bindPresenter(createPresenter()) to reload. Pull-to-refresh takes the
 * same reload path.
 */
package com.garrenor.www.activity.user.bonus

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import com.garrenor.www.AppConfig
import com.garrenor.www.ApiUrls
import com.garrenor.www.R
import com.garrenor.www.adapter.BonusAdapter
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Bonus
import com.garrenor.www.model.Status
import com.kaopiz.kprogresshud.KProgressHUD
import kotlinx.android.synthetic.main.fragment_bonus_get.view.*
import java.io.IOException

/**
 * Shows bonuses of AppConfig.bonusToGet; tapping one claims it and then reloads the list.
 */
class BonusGetFragment : BaseFragment() {
    /**
     * The adapter holds this same list, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private val bonuses: MutableList<Bonus> = ArrayList()
    private lateinit var adapter: BonusAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_bonus_get
    }

    override fun initView(view: View) {
        view.bonus_get_rv.layoutManager = LinearLayoutManager(context)
        // The list lives on the fragment rather than the view, so it may already hold rows if
        // initView runs again; the spacing is added only while it is empty.
        if (bonuses.isEmpty()) {
            view.bonus_get_rv.addItemDecoration(BonusAdapter.TopSpacingItemDecoration(18))
        }
        adapter = BonusAdapter(bonuses, AppConfig.bonusToGet) { bonus ->
            val hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setAnimationSpeed(1)
                    .show()
            // OkHttp calls back on its own thread, so each UI change below is posted with
            // runOnUiThread.
            ApiClient.post(ApiUrls.bonusReceiveUrl, mapOf("id" to bonus.id), null, object : Callback {
                // A failed request only dismisses the HUD and shows no toast. A reply that comes
                // after the fragment has left its activity is dropped.
                override fun onFailure(call: Call?, e: IOException?) {
                    activity?.runOnUiThread {
                        hud.dismiss()
                    }
                }

                override fun onResponse(call: Call?, response: Response?) {
                    // The body is read here on OkHttp's thread, not on the UI thread.
                    val body = response?.body()?.string()
                    activity?.runOnUiThread {
                        // A claim counts as done only when the parsed status equals
                        // AppConfig.codeSuccess; a null body parses to null and counts as a
                        // failure.
                        if (com.google.gson.Gson().fromJson(body, Status::class.java)?.status == AppConfig.codeSuccess) {
                            // Reloads the list, so the claimed bonus disappears if the server no
                            // longer lists it.
                            bindPresenter(createPresenter())
                            ToastUtil.showToast(this@BonusGetFragment.activity, getString(R.string.bonus_get_success))
                        } else {
                            ToastUtil.showToast(this@BonusGetFragment.activity, getString(R.string.bonus_get_failure))
                        }
                        hud.dismiss()
                    }
                }
            })
        }
        view.bonus_get_rv.adapter = adapter
        view.bonus_get_swipe.setOnRefreshListener {
            bindPresenter(createPresenter())
        }
    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, body: String?) {
                // The spinner is stopped for every reply, whatever its type.
                activity?.runOnUiThread {
                    rootView?.bonus_get_swipe?.isRefreshing = false
                }
                // BonusGetCallback always passes 1, so other values are ignored.
                if (type == 1) {
                    activity?.runOnUiThread {
                        try {
                            // A malformed body throws before clear(), so the old rows stay on
                            // screen and only the toast appears.
                            val list = com.google.gson.Gson().fromJson<List<Bonus>>(body, BonusGetListType().type)
                            bonuses.clear()
                            if (list.isNotEmpty()) {
                                bonuses.addAll(list)
                            }
                            adapter.notifyDataSetChanged()
                        } catch (e: Exception) {
                            ToastUtil.showToast(this@BonusGetFragment.context, getString(R.string.get_info_failure))
                        }
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                // Failures clear the spinner in the same posted block so it cannot be left
                // running.
                activity?.runOnUiThread {
                    rootView?.bonus_get_swipe?.isRefreshing = false
                    ToastUtil.showToast(this@BonusGetFragment.context, getString(R.string.network_error))
                }
            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
        // Turned back off by the presenter on both success and failure.
        rootView?.bonus_get_swipe?.isRefreshing = true
        // The kind goes in as the last path segment: bonusesUrl + "/" + bonusToGet.
        ApiClient.get(ApiUrls.bonusesUrl + "/" + AppConfig.bonusToGet, null, null, BonusGetCallback(callback))
    }

    override fun onClick(view: View?) {}
}

/*
 * Shows the signed-in user's profile screen: it loads user info, order counts and bonus counts,
 * renders them, and turns taps on its rows into navigation to other screens. bindPresenter sends
 * three GET requests. Each has a small OkHttp callback that tags the body with 1, 2 or 3 and hands
 * it to the one ResponseCallback built by createPresenter. That presenter posts to the UI thread
 * and routes by tag: 1 goes to updateUserInfo, and 2 and 3 go to the badge and count updates. The
 * refreshing flag is shared by the pull listener, updateUserInfo and onFailure, and it gates
 * repeated pulls while a load is running.
 */
package com.garrenor.www.activity.car

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrenor.www.App
import com.garrenor.www.HomeActivity
import com.garrenor.www.R
import com.garrenor.www.activity.ServiceActivity
import com.garrenor.www.activity.login.LoginActivity
import com.garrenor.www.activity.order.OrderManagerActivity
import com.garrenor.www.activity.user.AddressListActivity
import com.garrenor.www.activity.user.SettingsActivity
import com.garrenor.www.activity.user.UserinfoActivity
import com.garrenor.www.activity.user.VipCenterActivity
import com.garrenor.www.activity.user.attention.GoodsAttentionActivity
import com.garrenor.www.activity.user.attention.StoreAttentionActivity
import com.garrenor.www.activity.user.attention.ViewGoodsHistoryActivity
import com.garrenor.www.activity.user.bonus.BonusManagerActivity
import com.garrenor.www.ApiUrls
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.LoginChecker
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Status
import com.garrenor.www.model.User
import com.garrenor.www.widget.HeadZoomScrollView
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import q.rorbin.badgeview.QBadgeView
import java.io.IOException

class PersonalFragment : BaseFragment() {
    /**
     * Adapts an OkHttp callback to the shared ResponseCallback and tags the body with 1, so the
     * presenter sends it to the user-info branch. A null response or body reaches the presenter as
     * a null json string.
     */
    private class UserInfoCallback(private val callback: ResponseCallback) : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            callback.onFailure(e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            callback.onSuccess(1, response?.body()?.string())
        }
    }

    /**
     * Same adapter as the user-info one, but with tag 2, which the presenter reads as the
     * order-count array.
     */
    private class OrderCountCallback(private val callback: ResponseCallback) : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            callback.onFailure(e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            callback.onSuccess(2, response?.body()?.string())
        }
    }

    /**
     * Same adapter again with tag 3, which the presenter reads as the bonus-count array.
     */
    private class BonusCountCallback(private val callback: ResponseCallback) : Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            callback.onFailure(e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            callback.onSuccess(3, response?.body()?.string())
        }
    }

    /**
     * Set to true when a pull starts a load, and cleared by updateUserInfo or by any request
     * failure. The pull listener checks it, so pulls made while it is true send no new requests.
     */
    private var refreshing: Boolean = false

    /** One badge per target, bound on first use; later answers update it instead of stacking another. */
    private val badges = HashMap<Int, QBadgeView>()

    /**
     * Returns the badge for a view id, creating one and binding it to that view on the first call.
     * It dereferences rootView with !!, so it is only called inside the presenter's rootView null
     * checks.
     */
    private fun badge(target: Int) = badges.getOrPut(target) { QBadgeView(context).bindTarget(rootView!!.findViewById<View>(target)) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal
    }

    /**
     * Wires the pull-to-refresh listener and every tappable row. The order rows pass their tab to
     * OrderManagerActivity through the static selectedTab field, and the bonus rows pass their
     * page through BonusManagerActivity.selectedPage. That field must be set before the start call
     * for the target screen to see it.
     */
    override fun initView(rootView: View) {
        rootView.findViewById<HeadZoomScrollView>(R.id.personal_sv).setOnRefreshingListener(object : HeadZoomScrollView.OnRefreshingListener {
            override fun onRefreshing() {
                if (!refreshing) {
                    refreshing = true
                    // A pull sends all three requests again with a new presenter. The flag stays
                    // true until updateUserInfo or onFailure clears it.
                    bindPresenter(createPresenter())
                }
            }
        })
        rootView.findViewById<TextView>(R.id.personal_settings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityNavigator.startActivity(activity, SettingsActivity::class.java)
            }
        })
        rootView.findViewById<TextView>(R.id.personal_nick_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityNavigator.startActivity(activity, UserinfoActivity::class.java)
            }
        })
        rootView.findViewById<CircleImageView>(R.id.personal_avatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityNavigator.startActivity(activity, UserinfoActivity::class.java)
            }
        })
        rootView.findViewById<RelativeLayout>(R.id.personal_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityNavigator.startActivity(activity, AddressListActivity::class.java)
            }
        })
        rootView.findViewById<RelativeLayout>(R.id.personal_all_orders_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tab 0 opens the full order list; the to-pay, to-send and to-receive rows below
                // use 1, 2 and 3.
                OrderManagerActivity.selectedTab = 0
                ActivityNavigator.startActivity(activity, OrderManagerActivity::class.java)
            }
        })
        rootView.findViewById<LinearLayout>(R.id.personal_to_pay_orders).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                OrderManagerActivity.selectedTab = 1
                ActivityNavigator.startActivity(activity, OrderManagerActivity::class.java)
            }
        })
        rootView.findViewById<LinearLayout>(R.id.personal_to_send_orders).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                OrderManagerActivity.selectedTab = 2
                ActivityNavigator.startActivity(activity, OrderManagerActivity::class.java)
            }
        })
        rootView.findViewById<LinearLayout>(R.id.personal_to_receive_orders).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                OrderManagerActivity.selectedTab = 3
                ActivityNavigator.startActivity(activity, OrderManagerActivity::class.java)
            }
        })
        rootView.findViewById<LinearLayout>(R.id.personal_get_bonus_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Page 0 of the bonus screen; the red row below opens page 1 of the same screen.
                BonusManagerActivity.selectedPage = 0
                ActivityNavigator.startActivity(activity, BonusManagerActivity::class.java)
            }
        })
        rootView.findViewById<LinearLayout>(R.id.personal_red_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BonusManagerActivity.selectedPage = 1
                ActivityNavigator.startActivity(activity, BonusManagerActivity::class.java)
            }
        })
        rootView.findViewById<RelativeLayout>(R.id.personal_service_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityNavigator.startActivity(activity, ServiceActivity::class.java)
            }
        })
        rootView.findViewById<RelativeLayout>(R.id.personal_vip_center_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityNavigator.startActivity(activity, VipCenterActivity::class.java)
            }
        })
        rootView.findViewById<LinearLayout>(R.id.personal_like_goods_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityNavigator.startActivity(activity, GoodsAttentionActivity::class.java)
            }
        })
        rootView.findViewById<LinearLayout>(R.id.personal_like_store_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityNavigator.startActivity(activity, StoreAttentionActivity::class.java)
            }
        })
        rootView.findViewById<LinearLayout>(R.id.personal_like_history_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityNavigator.startActivity(activity, ViewGoodsHistoryActivity::class.java)
            }
        })
    }

    override fun onClick(v: View?) {

    }

    /**
     * Parses the same JSON twice. It is read first as a Status, which LoginChecker uses to decide
     * whether to go on, then as a User stored in App.user. Rank, member code and card number
     * labels are shown only when their value is non-empty; otherwise they keep their layout
     * visibility. Any parse or view error shows a toast, opens the login screen and sets
     * HomeActivity.savedTab to 0.
     */
    private fun updateUserInfo(json: String, rootView: View) {
        // Cleared first, so a pull can start again even if the status check returns early or
        // parsing throws.
        refreshing = false
        try {
            // A false result stops here and leaves App.user and the views as they were.
            if (!LoginChecker.checkStatus(activity, Gson().fromJson(json, Status::class.java))) {
                return
            }
            // Stored globally, so other screens reading App.user see this latest answer.
            App.user = Gson().fromJson(json, User::class.java)
            val user = App.user
            if (user != null) {
                ImageLoader.getInstance().displayImage(user.avatar,
                        rootView.findViewById<CircleImageView>(R.id.personal_avatar),
                        ImageLoader.getDefaultOptions())
                rootView.findViewById<TextView>(R.id.personal_nick_name).text = user.nickName
                rootView.findViewById<TextView>(R.id.personal_user_grade).text = user.rankName
                if (user.rankName.isNotEmpty()) {
                    rootView.findViewById<TextView>(R.id.personal_user_grade).text = user.rankName
                    rootView.findViewById<TextView>(R.id.personal_user_grade).visibility = View.VISIBLE
                }
                if (user.memberCode.isNotEmpty()) {
                    // The member code and the card number below are shown after a fixed label
                    // prefix.
                    rootView.findViewById<TextView>(R.id.personal_user_code).text = "编码" + user.memberCode
                    rootView.findViewById<TextView>(R.id.personal_user_code).visibility = View.VISIBLE
                }
                if (user.memberCardNum.isNotEmpty()) {
                    rootView.findViewById<TextView>(R.id.personal_vip_number).text = "VIP卡号" + user.memberCardNum
                    rootView.findViewById<TextView>(R.id.personal_vip_number).visibility = View.VISIBLE
                }
                // The like counts are assigned straight as text, with no formatting.
                rootView.findViewById<TextView>(R.id.personal_like_goods_count).text = user.likeGoodsCount
                rootView.findViewById<TextView>(R.id.personal_like_store_count).text = user.likeStoreCount
            }
        } catch (e: Exception) {
            ToastUtil.showToast(activity, resources.getString(R.string.get_user_info_failure))
            ActivityNavigator.startActivity(activity, LoginActivity::class.java)
            HomeActivity.savedTab = 0
        }
    }

    /**
     * Builds the callback shared by the three request adapters. Each pull or visibility change
     * creates a new one, but all of them write into the same views and the same badges map.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            // type: 1 = user info, 2 = order counts, 3 = bonus counts
            override fun onSuccess(type: Any, json: String?) {
                // Responses arrive on OkHttp's worker thread, so all view updates are posted to
                // the UI thread. An answer that comes after the fragment has left its activity is
                // dropped.
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        try {
                            // type is Any, so this comparison uses equals against the boxed tag
                            // set by the adapter classes.
                            if (type == 1) {
                                val rootView = rootView
                                rootView?.let {
                                    // toString turns a null body into the text null instead of
                                    // passing null on.
                                    updateUserInfo(json.toString(), rootView)
                                    // The user-info answer and any failure stop the
                                    // pull-to-refresh indicator. The count answers never touch it.
                                    rootView.findViewById<HeadZoomScrollView>(R.id.personal_sv).refreshing = false
                                }
                            } else if (type == 2) {
                                val rootView = rootView
                                rootView?.let {
                                    val orderCountType = object : TypeToken<List<Int>>() {

                                    }.type
                                    // The body is a JSON array of counts read in order as to pay,
                                    // to send and to receive. For example, [2,0,1] puts 2 on the
                                    // to-pay badge, 0 on to-send and 1 on to-receive. An empty
                                    // array leaves the badges as they were.
                                    val orderCount: List<Int> = Gson().fromJson(json, orderCountType)
                                    if (orderCount.isNotEmpty()) {
                                        // badge reuses any badge already bound to each row, so
                                        // repeated refreshes update one badge per row.
                                        val mBadgeToPay = badge(R.id.personal_to_pay_orders)
                                        val mBadgeToSend = badge(R.id.personal_to_send_orders)
                                        val mBadgeToReceive = badge(R.id.personal_to_receive_orders)
                                        mBadgeToPay.setBadgeBackgroundColor(ContextCompat.getColor(context, R.color.tab_bar_text_press))
                                        mBadgeToSend.setBadgeBackgroundColor(ContextCompat.getColor(context, R.color.tab_bar_text_press))
                                        mBadgeToReceive.setBadgeBackgroundColor(ContextCompat.getColor(context, R.color.tab_bar_text_press))
                                        // The true argument makes QBadgeView treat the 30 and 5
                                        // offsets as dp values.
                                        mBadgeToPay.setGravityOffset(30f, 5f, true)
                                        mBadgeToSend.setGravityOffset(30f, 5f, true)
                                        mBadgeToReceive.setGravityOffset(30f, 5f, true)
                                        mBadgeToPay.setShowShadow(false)
                                        mBadgeToSend.setShowShadow(false)
                                        mBadgeToReceive.setShowShadow(false)
                                        mBadgeToPay.setBadgeNumber(orderCount[0])
                                        mBadgeToSend.setBadgeNumber(orderCount[1])
                                        mBadgeToReceive.setBadgeNumber(orderCount[2])
                                    }
                                }
                            } else if (type == 3) {
                                val rootView = rootView
                                rootView?.let {
                                    val bonusCountType = object : TypeToken<List<Int>>() {

                                    }.type
                                    // The array holds points, red count and bonus badge number, in
                                    // that order. For example, [120,3,1] shows 120 and 3 in the
                                    // two text views and 1 on the bonus row's badge.
                                    val bonusCount = Gson().fromJson<List<Int>>(json, bonusCountType)
                                    // Logs the parsed list; an empty list is logged and then
                                    // skipped by the check below.
                                    DebugLog.log(TAG, "" + bonusCount)
                                    if (bonusCount.isNotEmpty()) {
                                        view!!.findViewById<TextView>(R.id.personal_point_tv).text = bonusCount[0].toString()
                                        view!!.findViewById<TextView>(R.id.personal_red_tv).text = bonusCount[1].toString()
                                        val mBadgeBonus = badge(R.id.personal_get_bonus_layout)
                                        mBadgeBonus.setBadgeBackgroundColor(ContextCompat.getColor(context, R.color.tab_bar_text_press))
                                        mBadgeBonus.setGravityOffset(30f, 5f, true)
                                        mBadgeBonus.setShowShadow(false)
                                        mBadgeBonus.setBadgeNumber(bonusCount[2])
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // A parse or view error in any branch ends in this generic toast.
                            // Neither the refreshing flag nor the indicator is changed here.
                            ToastUtil.showToast(context, getString(R.string.get_info_failure))
                        }

                    }
                })
            }

            override fun onFailure(e: IOException?) {
                // Cleared before posting to the UI thread, so the next pull is accepted even when
                // the activity is gone and the runnable never runs.
                refreshing = false
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        DebugLog.log(TAG, "" + e?.message)
                        // A failure also stops the pull-to-refresh indicator, so a later pull can
                        // start again.
                        rootView?.findViewById<HeadZoomScrollView>(R.id.personal_sv)?.refreshing = false
                        ToastUtil.showToast(context, getString(R.string.network_error))
                    }

                })
            }
        }
    }

    /**
     * Sends the three requests without waiting for one another, so their answers can arrive in any
     * order. Each answer updates only its own views, so the order does not matter. The user-info
     * call sends isZH as 1 when LocaleHelper reports the zh module type and 0 otherwise.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        ApiClient.enableToken().get(ApiUrls.userUrl,
                mapOf("isZH" to if (LocaleHelper.getModuleType() == "zh") 1 else 0),
                null,
                UserInfoCallback(callback))

        // The order and bonus count calls send no query parameters.
        ApiClient.enableToken().get(ApiUrls.orderCountUrl, null, null,
                OrderCountCallback(callback))

        ApiClient.enableToken().get(ApiUrls.bonusCountUrl, null, null,
                BonusCountCallback(callback))

    }

    /**
     * Reloads all three requests each time the fragment becomes visible again, so switching back
     * to it shows fresh data. This path does not set the refreshing flag.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            bindPresenter(createPresenter())
        }
    }

    /**
     * Sets HomeActivity.savedTab to 1, finishes this activity and every activity that
     * ActivityNavigator closes with finishAll, then starts HomeActivity again. The return value
     * comes from the base class.
     */
    override fun onBackPressed(): Boolean {
        HomeActivity.savedTab = 1
        activity.finish()
        ActivityNavigator.getInstance().finishAll()
        ActivityNavigator.startActivity(activity, HomeActivity::class.java)
        return super.onBackPressed()
    }
}

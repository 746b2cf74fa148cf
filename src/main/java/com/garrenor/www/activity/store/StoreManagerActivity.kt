/*
 * Shows one store's page: a header with the store's name, suffix, logo and like state, a search
 * bar that opens the search page, and four pager tabs. The id comes from the "storeId" intent
 * extra, read in initViews and again in onResume, and is kept in the shared companion storeId.
 * bindPresenter requests the store by that id through ForwardingCallback, and the callback built
 * by createPresenter fills the header and the liked flag on the UI thread. Tapping the like text
 * flips liked and sends a POST or DELETE to the collect endpoint, and tapping the name opens a
 * side dialog filled from a separate about request.
 */
package com.garrenor.www.activity.store

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.camnter.easyslidingtabs.widget.EasySlidingTabs
import com.garrenor.www.AppResources
import com.garrenor.www.ApiUrls
import com.garrenor.www.R
import com.garrenor.www.activity.ServiceActivity
import com.garrenor.www.activity.goods.SearchActivity
import com.garrenor.www.adapter.TabFragmentAdapter
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LoginChecker
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Store
import com.garrenor.www.widget.EditTextWithDelete
import de.hdodenhof.circleimageview.CircleImageView
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.view.ViewPager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class StoreManagerActivity : BaseActivity() {


    private lateinit var tabAdapter: TabFragmentAdapter

    override fun getLayoutId(): Int = R.layout.activity_store

    companion object {
        /**
         * Shared by every instance and set again when a page resumes. An intent without a
         * "storeId" extra keeps the last parsed id, or 0 if none was ever parsed.
         */
        var storeId = 0
    }

    /**
     * Mirrors whether the store is liked: set from the store reply, then flipped on each like tap,
     * and chooses POST or DELETE for the next tap.
     */
    private var liked: Boolean = false

    override fun onResume() {
        super.onResume()
        // Back from another store's page, which put its own id where the tabs read it.
        intent.getStringExtra("storeId")?.let { storeId = Integer.parseInt(it) }
    }

    override fun initViews() {
        setLoginCheckEnabled(false)
        com.vondear.rxtools.RxBarTool.transparencyBar(this)
        val editText: EditTextWithDelete = findViewById(AppResources.ViewId.nav_search_edit)
        // A non-focusable view still gets clicks, so tapping the box opens SearchActivity through
        // the listener below instead of raising the keyboard here.
        editText.isFocusable = false
        val searchButton: TextView = findViewById(AppResources.ViewId.nav_search_btn)
        searchButton.visibility = View.GONE
        val keyword: TextView = findViewById(AppResources.ViewId.nav_hot_word)
        keyword.text = getString(R.string.store_search_hint)
        findViewById<ImageButton>(AppResources.ViewId.nav_search_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityNavigator.getInstance().finish(this@StoreManagerActivity)
            }
        })
        findViewById<EditTextWithDelete>(AppResources.ViewId.nav_search_edit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The id is sent as text, the same form this activity reads from its own "storeId"
                // extra.
                ActivityNavigator.startActivity(this@StoreManagerActivity, SearchActivity::class.java, mapOf("storeId" to "$storeId"))
            }
        })
        // A missing extra leaves storeId at its previous value, and a non-numeric one makes
        // parseInt throw NumberFormatException.
        val storeIdExtra = intent.extras.getString("storeId")
        if (storeIdExtra != null) {
            storeId = Integer.parseInt(storeIdExtra)
        }
        val serviceIv: ImageView = findViewById(AppResources.ViewId.nav_store_header_service_iv)
        serviceIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A user who is not logged in only sees a toast, and the service page is opened
                // only after a successful check.
                if (!LoginChecker.checkLogin(this@StoreManagerActivity)) {
                    ToastUtil.showToast(this@StoreManagerActivity, getString(R.string.no_loging))
                } else {
                    ActivityNavigator.startActivity(this@StoreManagerActivity, ServiceActivity::class.java, mapOf("storeId" to "$storeId"))
                }
            }
        })
        findViewById<TextView>(AppResources.ViewId.nav_store_header_like_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The text shows the new state at once, before any request is sent or answered.
                val toLiked = !liked
                setLikeText(toLiked)
                val params = mapOf("store_id" to storeId)
                // liked still holds the old state here, so true removes the like with DELETE and
                // false adds it with POST. Example: liked=false, the text turns to liked, a POST
                // is sent, and liked becomes true below.
                if (liked) {
                    ApiClient.enableToken().delete(ApiUrls.storeCollectUrl, params, null, object : Callback {
                        override fun onFailure(call: Call?, e: IOException?) {
                            runOnUiThread {
                                ToastUtil.showToast(this@StoreManagerActivity, getString(R.string.network_error))
                            }
                        }

                        override fun onResponse(call: Call?, response: Response?) {

                        }
                    })
                } else {
                    ApiClient.enableToken().post(ApiUrls.storeCollectUrl, params, null, object : Callback {
                        override fun onFailure(call: Call?, e: IOException?) {
                            runOnUiThread {
                                ToastUtil.showToast(this@StoreManagerActivity, getString(R.string.network_error))
                            }
                        }

                        override fun onResponse(call: Call?, response: Response?) {

                        }
                    })
                }
                // The flag is flipped right after the request is queued, so it always matches the
                // text set above. A network failure only shows a toast and does not change it
                // back.
                liked = !liked
            }
        })
        findViewById<LinearLayout>(AppResources.ViewId.nav_store_header_name_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = com.vondear.rxtools.view.dialog.RxDialogSure(this@StoreManagerActivity)
                dialog.setContentView(R.layout.dialog_store_info)
                val lp = dialog.window.attributes
                // The dialog width is 85 percent of the screen width, so a 1080 px wide screen
                // gives 918 px. The height is the full screen height, so 1920 px stays 1920.
                lp.width = (resources.displayMetrics.widthPixels * 0.85).toInt()
                lp.height = (resources.displayMetrics.heightPixels * 1.0).toInt()
                dialog.window.attributes.gravity = Gravity.RIGHT
                // The about data is fetched each time the panel opens, through ApiClient.get
                // directly rather than the enableToken() chain that the like requests use. A
                // failure leaves the dialog as the layout draws it.
                ApiClient.get("${ApiUrls.storeAboutUrl}/${storeId}", null, null, object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) {

                    }

                    override fun onResponse(call: Call?, response: Response?) {
                        // OkHttp runs this callback off the main thread, so the blocking body read
                        // happens here, and only the view updates move to the UI thread.
                        val json = response?.body()?.string()
                        runOnUiThread {
                            // An empty body parses to null, and one that is no JSON (an error
                            // page) fails to parse; either leaves the layout's own text.
                            val store = try {
                                Gson().fromJson(json, StoreAbout::class.java)
                            } catch (e: com.google.gson.JsonParseException) {
                                null
                            } ?: return@runOnUiThread
                            dialog.findViewById<TextView>(AppResources.ViewId.store_info_name_tv).text = store.companyName
                            dialog.findViewById<TextView>(AppResources.ViewId.store_info_address_tv).text = store.address
                            dialog.findViewById<TextView>(AppResources.ViewId.store_info_mobile_tv).text = store.mobile
                            dialog.findViewById<TextView>(AppResources.ViewId.store_info_email_tv).text = store.email
                            ImageLoader.getInstance().displayImage(store.logo, dialog.findViewById<CircleImageView>(AppResources.ViewId.store_info_logo_iv), ImageLoader.getDefaultOptions())
                        }
                    }
                })
                // The dialog is shown before the reply arrives, and its fields are filled in later
                // if the parse succeeds.
                dialog.show()
            }
        })
        // Titles and fragments are paired by position, so both lists must keep the same order and
        // length of four.
        val tabs = listOf<String>(getString(R.string.store_home), getString(R.string.store_goods), getString(R.string.store_hot), getString(R.string.store_new))
        val fragments = listOf<BaseFragment>(StoreHomeFragment(), StoreGoodsFragment(), StoreSaleFragment(), StoreNewFragment())
        tabAdapter = TabFragmentAdapter(supportFragmentManager, tabs, fragments)
        findViewById<ViewPager>(AppResources.ViewId.store_vp).adapter = tabAdapter
        findViewById<EasySlidingTabs>(AppResources.ViewId.nav_store_header_tabs).setViewPager(findViewById(AppResources.ViewId.store_vp))


    }

    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, json: String?) {
                runOnUiThread {
                    try {
                        // A null body gives a null StoreData, so .data throws. A null data makes
                        // store!! throw, and malformed JSON throws a Gson exception. Each case
                        // falls to the catch below and shows the get_info_failure toast.
                        val store = Gson().fromJson(json, StoreData::class.java).data
                        DebugLog.log(TAG, "$store")
                        // Both header texts are set to "" when the value is null or empty, and to
                        // the value itself otherwise.
                        findViewById<TextView>(AppResources.ViewId.nav_store_header_name_tv).text = if (store!!.storeName.isNullOrEmpty()) "" else store.storeName

                        findViewById<TextView>(AppResources.ViewId.nav_store_header_subname_tv).text = (if (store.suffix.isNullOrEmpty()) "" else store.suffix)
                        // This syncs the like state with the server, so the first tap after
                        // loading picks the right request.
                        liked = store.isLike
                        setLikeText(liked)
                        ImageLoader.getInstance().displayImage((store.logo), findViewById<ImageView>(AppResources.ViewId.nav_store_header_logo_iv), ImageLoader.getDefaultOptions())
                    } catch (e: java.lang.Exception) {
                        ToastUtil.showToast(this@StoreManagerActivity, resources.getString(R.string.get_info_failure))
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                runOnUiThread {
                    ToastUtil.showToast(this@StoreManagerActivity, resources.getString(R.string.network_error))
                }
            }
        }
    }

    override fun bindPresenter(callback: ResponseCallback) {
        // ForwardingCallback always reports success with type 1, and the onSuccess above ignores
        // the type. storeId must already be parsed here, or the request uses the previous id, or 0
        // if none was ever parsed.
        ApiClient.get("${ApiUrls.storeUrl}/$storeId", null, null, ForwardingCallback(callback))
    }

    /**
     * This does nothing, because every view on this page has its own listener set in initViews.
     */
    override fun onClick(v: View?) {

    }

    /**
     * This is the reply envelope for the store request; only data is read, and status is not
     * checked in this file.
     */
    data class StoreData(
            @SerializedName(value = "status")
            val status: Int,
            @SerializedName(value = "data")
            val data: Store?
    )

    /**
     * This is the about reply shown by the name dialog. The dialog fills only companyName,
     * address, mobile, email and logo; the other fields are parsed but not read here.
     */
    data class StoreAbout(
            @SerializedName(value = "store_id")
            val storeId: Int,
            @SerializedName(value = "store_name")
            val storeName: String?,
            @SerializedName(value = "company_name")
            val companyName: String?,
            @SerializedName(value = "suffix")
            val suffix: String?,
            @SerializedName(value = "logo")
            val logo: String?,
            @SerializedName(value = "address")
            val address: String?,
            @SerializedName(value = "email")
            val email: String?,
            @SerializedName(value = "qq")
            val qq: String?,
            @SerializedName(value = "tel")
            val tel: String?,
            @SerializedName(value = "mobile")
            val mobile: String?,
            @SerializedName(value = "opening_hours")
            val openingHours: String?)

    /**
     * This is called before a like request is sent and again when the store reply arrives, so it
     * must only change the text and never the liked flag.
     */
    private fun setLikeText(like: Boolean) {
        findViewById<TextView>(AppResources.ViewId.nav_store_header_like_tv).text = (if (like) getString(R.string.store_liked) else getString(R.string.store_like))
    }
}

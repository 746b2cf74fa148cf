/*
 * Runs a five-tab bottom bar in which each tab shows one fragment inside tab_bar_container,
 * created the first time its tab is shown and hidden or shown in later switches. initViews wires
 * the tab clicks and takes up fragments restored under their tags. It also starts a one-shot
 * location request that writes the region into App.aCache, and records the tab bar height and
 * screen size into AppConfig once the bar is laid out. bindPresenter sends three requests whose
 * raw bodies reach the createPresenter callback tagged 1, 2 or 3, and that callback acts on each
 * tag on the UI thread. currentTab and savedTab sit in the companion object, so they outlive any
 * one activity instance, and onResume re-applies currentTab.
 */
package com.garrenor.www

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.garrenor.www.activity.car.CarFragment
import com.garrenor.www.activity.car.CateFragment
import com.garrenor.www.activity.car.HomeFragment
import com.garrenor.www.activity.car.PersonalFragment
import com.garrenor.www.activity.car.SaleFragment
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.AppStorage
import com.garrenor.www.helper.AppVersion
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.DialogHelper
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LoginChecker
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Ad
import com.garrenor.www.model.User
import com.garrenor.www.model.Version
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * description:主页
 */
class HomeActivity : BaseActivity() {

    /**
     * Each tab fragment stays null until its tab is first shown or initViews finds it by tag;
     * hideFragments and switchTab treat null as "not added yet".
     */
    private var homeFragment: HomeFragment? = null
    private var saleFragment: SaleFragment? = null
    private var cateFragment: CateFragment? = null
    private var carFragment: CarFragment? = null
    private var personalFragment: PersonalFragment? = null
    /**
     * Assigned only in initViews; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentManager: FragmentManager
    /**
     * Kept in a field so onDestroy can release the same client that initLocation started.
     */
    private var locationClient: AMapLocationClient? = null
    /**
     * Positions must match the tab indexes 0 to 4 used by switchTab and by the tag lookups in
     * initViews and onCreate.
     */
    private val fragmentTags = listOf(
        "homeFragment",
        "saleFragment",
        "cateFragment",
        "carFragment",
        "personalFragment"
    )

    /**
     * Both values belong to the class rather than the instance, so a recreated activity reads the
     * tab chosen before. savedTab holds the tab that was current before the most recent switchTab
     * call.
     */
    companion object {
        var currentTab = 0
        var savedTab = currentTab
    }

    override fun getLayoutId() = R.layout.tabbar_manager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on recreation: hides the restored fragment whose tag matches currentTab, for
        // example "cateFragment" when currentTab is 2. fragmentManager is lateinit, so this works
        // only if initViews ran during super.onCreate.
        if (savedInstanceState != null) {
            val fragment = supportFragmentManager.findFragmentByTag(fragmentTags[currentTab])
            fragmentManager.beginTransaction().hide(fragment).commit()
        }
    }

    override fun initViews() {
        super.setLoginCheckEnabled(false)
        super.setActivityStackEnabled(false)
        // Each tab layout maps to a fixed index from 0 to 4, which switchTab uses both for its
        // branch and for the fragmentTags entry.
        findViewById<LinearLayout>(AppResources.ViewId.tab_bar_home).setOnClickListener {
            switchTab(0)
        }
        findViewById<LinearLayout>(AppResources.ViewId.tab_bar_sale).setOnClickListener {
            switchTab(1)
        }
        findViewById<LinearLayout>(AppResources.ViewId.tab_bar_cate).setOnClickListener {
            switchTab(2)
        }
        findViewById<LinearLayout>(AppResources.ViewId.tab_bar_cart).setOnClickListener {
            switchTab(3)
        }
        findViewById<LinearLayout>(AppResources.ViewId.tab_bar_personal).setOnClickListener {
            switchTab(4)
        }
        fragmentManager = supportFragmentManager
        // A recreated activity takes up the fragments restored under their tags instead of adding
        // a second one for each tab.
        homeFragment = fragmentManager.findFragmentByTag(fragmentTags[0]) as HomeFragment?
        saleFragment = fragmentManager.findFragmentByTag(fragmentTags[1]) as SaleFragment?
        cateFragment = fragmentManager.findFragmentByTag(fragmentTags[2]) as CateFragment?
        carFragment = fragmentManager.findFragmentByTag(fragmentTags[3]) as CarFragment?
        personalFragment = fragmentManager.findFragmentByTag(fragmentTags[4]) as PersonalFragment?
        switchTab(0)
        AppStorage.createDirs()
        initLocation()
        // Posted so the height is read after the bar has been measured; read at this point,
        // measuredHeight would still be 0.
        findViewById<RelativeLayout>(AppResources.ViewId.tab_bar).post(Runnable {
            AppConfig.tabBarHeight = findViewById<RelativeLayout>(AppResources.ViewId.tab_bar).measuredHeight
            AppConfig.screenWidth = resources.displayMetrics.widthPixels
            AppConfig.screenHeight = resources.displayMetrics.heightPixels
        })
    }

    /**
     * Asks for a single, battery-saving location fix with a resolved address. A successful fix
     * writes adcode, province, city and district into App.aCache under those keys.
     */
    private fun initLocation() {
        locationClient = AMapLocationClient(applicationContext)
        locationClient?.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation) {
                DebugLog.log(TAG, "address: ${aMapLocation.address}")
                DebugLog.log(TAG, "adCode: ${aMapLocation.adCode}")
                DebugLog.log(TAG, "cityCode: ${aMapLocation.cityCode}")
                // Without a fix (errorCode not 0) every field is "", so the cached location stays.
                if (aMapLocation.errorCode != 0) return
                // Each field is cached only when non-null, so a missing field keeps whatever value
                // an earlier fix stored under its key.
                aMapLocation.adCode?.let {
                    App.aCache.put("adcode", it)
                }
                aMapLocation.province?.let {
                    App.aCache.put("province", it)
                }
                aMapLocation.city?.let {
                    App.aCache.put("city", it)
                }
                aMapLocation.district?.let {
                    App.aCache.put("district", it)
                }
            }
        })
        val locationOption = AMapLocationClientOption()
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
        // With a once-only request the listener gets one result per startLocation, not a stream of
        // updates.
        locationOption.setOnceLocation(true)
        locationOption.setNeedAddress(true)
        locationClient?.let {
            it.setLocationOption(locationOption)
            // Stopping first means startLocation begins a fresh request even if one is already
            // running on this client.
            it.stopLocation()
            it.startLocation()
        }
    }

    /**
     * Builds one transaction in which every existing fragment is hidden and the chosen one is
     * added or shown. The icons are reset straight away, and the previous tab is recorded before
     * currentTab changes. After commit the image memory cache is cleared. An index outside 0 to 4
     * matches no branch, so it commits a transaction that hides every fragment, leaves all icons
     * unpressed and keeps currentTab as it was.
     */
    private fun switchTab(index: Int) {
        val transaction = fragmentManager.beginTransaction()
        hideFragments(transaction)
        resetTabIcons()
        // Taken before any branch overwrites currentTab: going from tab 1 to tab 3 leaves savedTab
        // = 1 and currentTab = 3.
        savedTab =
            currentTab
        when (index) {
            0 -> {
                currentTab =
                    0
                findViewById<ImageButton>(AppResources.ViewId.tab_bar_home_btn).setBackgroundResource(
                    R.mipmap.icon_nav_home_press
                )
                findViewById<TextView>(AppResources.ViewId.tab_bar_home_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tab_bar_text_press
                    )
                )
                // The first visit adds the fragment under its tag so initViews can find it after
                // recreation. Later visits only show the instance hidden by hideFragments.
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                    transaction.add(R.id.tab_bar_container, homeFragment, fragmentTags[index])
                    // Each first add is recorded on the back stack under the tab's tag, so at most
                    // five such entries exist, one per tab.
                    transaction.addToBackStack(fragmentTags[index])
                } else {
                    transaction.show(homeFragment)
                }
            }
            1 -> {
                currentTab =
                    1
                findViewById<ImageButton>(AppResources.ViewId.tab_bar_sale_btn).setBackgroundResource(
                    R.mipmap.icon_nav_sale_press
                )
                findViewById<TextView>(AppResources.ViewId.tab_bar_sale_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tab_bar_text_press
                    )
                )
                if (saleFragment == null) {
                    saleFragment = SaleFragment()
                    transaction.add(R.id.tab_bar_container, saleFragment, fragmentTags[index])
                    transaction.addToBackStack(fragmentTags[index])
                } else {
                    transaction.show(saleFragment)
                }
            }
            2 -> {
                currentTab =
                    2
                findViewById<ImageButton>(AppResources.ViewId.tab_bar_cate_btn).setBackgroundResource(
                    R.mipmap.icon_nav_cate_press
                )
                findViewById<TextView>(AppResources.ViewId.tab_bar_cate_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tab_bar_text_press
                    )
                )
                if (cateFragment == null) {
                    cateFragment = CateFragment()
                    transaction.add(R.id.tab_bar_container, cateFragment, fragmentTags[index])
                    transaction.addToBackStack(fragmentTags[index])
                } else {
                    transaction.show(cateFragment)
                }
            }
            3 -> {
                // currentTab is set before the login check, so during the check it already names
                // this tab.
                currentTab =
                    3
                // When the check fails, LoginChecker sets currentTab back to the tab before, and
                // the method returns, skipping the transaction call and memory trim at the end.
                if (!LoginChecker.checkLogin(this)) {
                    // Because this returns before commit, the hides queued by hideFragments never
                    // run and the previous fragment stays visible. The icon reset has already been
                    // applied directly to the views.
                    return
                }
                findViewById<ImageButton>(AppResources.ViewId.tab_bar_cart_btn).setBackgroundResource(
                    R.mipmap.icon_nav_car_press
                )
                findViewById<TextView>(AppResources.ViewId.tab_bar_cart_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tab_bar_text_press
                    )
                )
                if (carFragment == null) {
                    carFragment = CarFragment()
                    transaction.add(R.id.tab_bar_container, carFragment, fragmentTags[index])
                    transaction.addToBackStack(fragmentTags[index])
                } else {
                    // The cart loads again each time its tab is shown, so goods added elsewhere
                    // meanwhile appear.
                    carFragment!!.bindPresenter(carFragment!!.createPresenter())
                    transaction.show(carFragment)
                }
            }
            4 -> {
                currentTab =
                    4
                // Same early return as tab 3.
                if (!LoginChecker.checkLogin(this)) {
                    return
                }
                findViewById<ImageButton>(AppResources.ViewId.tab_bar_personal_btn).setBackgroundResource(
                    R.mipmap.icon_nav_personal_press
                )
                findViewById<TextView>(AppResources.ViewId.tab_bar_personal_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tab_bar_text_press
                    )
                )
                if (personalFragment == null) {
                    personalFragment = PersonalFragment()
                    transaction.add(R.id.tab_bar_container, personalFragment, fragmentTags[index])
                    transaction.addToBackStack(fragmentTags[index])
                } else {
                    transaction.show(personalFragment)
                }
            }
        }
        // commit schedules the transaction; the fragments change on a later pass of the main
        // thread, not inside this call.
        transaction.commit()
        // Runs after every committed switch, dropping images held in the memory cache. Any
        // exception from clearing is ignored so that a tab switch never fails because of it.
        try {
            ImageLoader.getInstance().clearMemoryCache()
        } catch (e: Exception) {
        }
    }

    /**
     * Only queues hide operations on the caller's transaction; nothing changes on screen until
     * that transaction commits.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        if (homeFragment != null)
            transaction.hide(homeFragment)
        if (saleFragment != null)
            transaction.hide(saleFragment)
        if (cateFragment != null)
            transaction.hide(cateFragment)
        if (carFragment != null)
            transaction.hide(carFragment)
        if (personalFragment != null)
            transaction.hide(personalFragment)
    }

    /**
     * Sets all five icons and labels to the unpressed look directly on the views, outside any
     * transaction. switchTab then highlights the one chosen tab.
     */
    private fun resetTabIcons() {
        findViewById<ImageButton>(AppResources.ViewId.tab_bar_home_btn).setBackgroundResource(R.mipmap.icon_nav_home)
        findViewById<TextView>(AppResources.ViewId.tab_bar_home_tv).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.tab_bar_text
            )
        )
        findViewById<ImageButton>(AppResources.ViewId.tab_bar_sale_btn).setBackgroundResource(R.mipmap.icon_nav_sale)
        findViewById<TextView>(AppResources.ViewId.tab_bar_sale_tv).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.tab_bar_text
            )
        )
        findViewById<ImageButton>(AppResources.ViewId.tab_bar_cate_btn).setBackgroundResource(R.mipmap.icon_nav_cate)
        findViewById<TextView>(AppResources.ViewId.tab_bar_cate_tv).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.tab_bar_text
            )
        )
        findViewById<ImageButton>(AppResources.ViewId.tab_bar_cart_btn).setBackgroundResource(R.mipmap.icon_nav_car)
        findViewById<TextView>(AppResources.ViewId.tab_bar_cart_tv).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.tab_bar_text
            )
        )
        findViewById<ImageButton>(AppResources.ViewId.tab_bar_personal_btn).setBackgroundResource(R.mipmap.icon_nav_personal)
        findViewById<TextView>(AppResources.ViewId.tab_bar_personal_tv).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.tab_bar_text
            )
        )
    }

    /**
     * bindPresenter passes each raw response body here with a numeric tag. runOnUiThread moves the
     * handling to the main thread, where dialogs and views may be touched.
     */
    override fun createPresenter() = object : ResponseCallback {
        override fun onSuccess(type: Any, json: String?) {
            runOnUiThread {
                DebugLog.log(TAG, json + "")
                try {
                    // Tags come from bindPresenter: 1 is the version check, 2 the user profile and
                    // 3 the launch ad. Any other value does nothing, and any exception from
                    // parsing or from a null field in any branch is swallowed by the catch below.
                    when (type) {
                        1 -> {
                            val version = Gson().fromJson(json, Version::class.java)
                            // The version names are compared part by part as numbers, so the
                            // server's "1.1" is newer than the app's "1.0.9". A null body makes
                            // Gson return null, and the resulting exception is caught below.
                            if (isNewer(version.version, AppVersion.getVersionName(this@HomeActivity))) {
                                val title = getString(R.string.update_tips)
                                val message = version.message
                                // isForce equal to 1 gives a tips dialog whose action opens
                                // version.url in a viewer. Any other value gives a confirm dialog
                                // whose second action leaves the user in the app.
                                if (version.isForce == 1) {
                                    //强制更新
                                    val forceUpdateDialog =
                                        DialogHelper.showTipsDialog(
                                            this@HomeActivity,
                                            title
                                        ) { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.url))) }
                                    // Left-aligned so the update message reads as running text.
                                    forceUpdateDialog.contentView.setGravity(Gravity.LEFT)
                                    forceUpdateDialog.setContent(message)
                                    forceUpdateDialog.show()
                                } else {
                                    val optionalUpdateDialog =
                                        DialogHelper.createConfirmDialog(
                                            this@HomeActivity,
                                            title, {
                                                startActivity(
                                                    Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse(version.url)
                                                    )
                                                )
                                            }, {
                                                // 直接进入app
                                            })
                                    optionalUpdateDialog.contentView.setGravity(Gravity.LEFT)
                                    optionalUpdateDialog.setContent(message)
                                    optionalUpdateDialog.show()
                                }
                            }
                        }
                        2 -> {
                            // Replaces the shared App.user with the parsed profile; a null body
                            // makes Gson return null, so App.user becomes null.
                            App.user =
                                Gson().fromJson(json, User::class.java)
                        }
                        3 -> {
                            val launch =
                                Gson().fromJson(json, Ad::class.java)
                            // The ad image URL is stored under "LAUNCH_IMG" before the image is
                            // loaded.
                            App.aCache.put("LAUNCH_IMG", launch.adImg)
                            // The ImageView is only the target for displayImage and is never added
                            // to a layout.
                            val imageView = ImageView(this@HomeActivity)
                            ImageLoader.getInstance().displayImage(launch.adImg, imageView, ImageLoader.getDefaultOptions())
                        }
                    }
                } catch (e: Exception) {

                }
            }
        }

        // bindPresenter never calls this, because its request callbacks only ever call onSuccess.
        override fun onFailure(e: IOException?) {

        }

    }

    /**
     * Sends three independent requests whose replies may arrive in any order; each reply carries
     * its own tag so onSuccess can tell them apart. A failed request is dropped, and a missing
     * response or body reaches onSuccess as a null json.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        ApiClient.get(ApiUrls.versionUrl, mapOf("type" to "1"), null, object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {

            }

            override fun onResponse(call: Call?, response: Response?) {
                val json = response?.body()?.string()
                callback.onSuccess(1, json)
            }
        })
        // Unlike the other two requests, the user request goes through enableToken().
        ApiClient.enableToken().get(ApiUrls.userUrl, null, null, object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {

            }

            override fun onResponse(call: Call?, response: Response?) {
                val json = response?.body()?.string()
                callback.onSuccess(2, json)
            }
        })
        ApiClient.get(ApiUrls.launchUrl, null, null, object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {

            }

            override fun onResponse(call: Call?, response: Response?) {
                val json = response?.body()?.string()
                callback.onSuccess(3, json)
            }
        })
    }

    /** True when version is above current, comparing the dot-separated parts as numbers. */
    private fun isNewer(version: String, current: String): Boolean {
        // toInt throws NumberFormatException on a part such as "0-beta", and the catch in
        // onSuccess absorbs it, so no update dialog appears.
        val a = version.split(".").map { it.toInt() }
        val b = current.split(".").map { it.toInt() }
        // The shorter list is padded with zeros. "2.0" against "2.0.0" compares 2-2, 0-0 and 0-0,
        // finds no difference and falls through to false.
        for (i in 0 until maxOf(a.size, b.size)) {
            val difference = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (difference != 0) return difference > 0
        }
        // Equal versions count as not newer, so no update dialog is shown.
        return false
    }

    override fun onClick(v: View?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The location client holds the listener, and through it this activity.
        locationClient?.onDestroy()
    }

    /**
     * Re-applies currentTab on every resume, so after returning from a failed login check the tab
     * before it is shown again. On first launch, this follows the switchTab(0) in initViews
     * and shows the fragment that call already created.
     */
    override fun onResume() {
        super.onResume()
        switchTab(currentTab)
    }

}

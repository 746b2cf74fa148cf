/*
 * Shows one goods item and lets the user act on it: its gallery banner, price, description page,
 * stock state, delivery fee and like state, plus adding to cart, buying, contacting the store and
 * picking a delivery region. initViews reads the goods id from the intent and wires the views.
 * bindPresenter fetches the detail and hands the body to the callback built by createPresenter,
 * which parses it off the UI thread, stores it in goodsDetail and posts bindGoodsDetail to draw
 * it. The like, service, add-to-cart and buy handlers do nothing while goodsDetail is null.
 * Network callbacks arrive off the main thread, so the view changes they make go through
 * runOnUiThread.
 */
package com.garrenor.www.activity.goods

import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.pickerview.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrenor.www.App
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources
import com.garrenor.www.ApiUrls
import com.garrenor.www.HomeActivity
import com.garrenor.www.R
import com.garrenor.www.activity.PhotoViewDialog
import com.garrenor.www.activity.ServiceActivity
import com.garrenor.www.activity.store.StoreManagerActivity
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.DialogHelper
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.LoginChecker
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.helper.RegionPicker
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.listener.OnScrollChangedListener
import com.garrenor.www.model.Expressage
import com.garrenor.www.model.GoodsDetail
import com.garrenor.www.model.Status
import com.garrenor.www.widget.IncrementView
import com.garrenor.www.widget.ObservableScrollView
import com.garrenor.www.widget.TransparentCircleView
import com.vondear.rxtools.view.dialog.RxDialogSure
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class GoodsActivity : BaseActivity() {

    /**
     * Taken from the intent's "goodsId" extra. It forms both the detail and the delivery-fee
     * request paths, and while it is empty bindPresenter sends nothing.
     */
    private var goodsId = ""
    /**
     * Its height is set to the screen width in initViews, which makes the banner square.
     */
    private lateinit var bannerView: ConvenientBanner<Any>
    /**
     * Null until a detail response parses. Each load replaces it, and bindGoodsDetail draws
     * whatever it holds.
     */
    private var goodsDetail: GoodsDetail? = null
    /**
     * Screen width in pixels, which is also the banner's height. It is therefore the scroll offset
     * at which the banner has left the screen and the nav bar turns solid.
     */
    private var screenWidth = 0
    /**
     * True while the see-through nav style is applied. The icon and background swaps run only when
     * this flag changes, so they happen once per crossing of the banner edge, not on every scroll
     * event.
     */
    private var navTransparent = false
    /**
     * Set at the end of initViews; the region row opens a picker only once its loaded flag is
     * true.
     */
    private lateinit var regionUtils: RegionPicker
    /**
     * Set on the nav bar only to make it clickable, so taps on the bar are taken by it.
     */
    private object NoOpClickListener : View.OnClickListener { override fun onClick(v: View?) {} }
    /**
     * Gson reads the generic type from these subclasses to parse the alert message, the detail
     * body and the fee body.
     */
    private class ImageUrlTypeToken : TypeToken<ImageUrl>()

    private class GoodsDetailTypeToken : TypeToken<GoodsDetail>()

    private class ExpressageTypeToken : TypeToken<Expressage>()

    /**
     * The layout that holds the views looked up by id throughout this activity.
     */
    override fun getLayoutId(): Int { return R.layout.activity_goods }

    /**
     * Wires the screen before any data arrives; goodsDetail is read only inside listeners and
     * callbacks that fire later.
     */
    override fun initViews() {
        setLoginCheckEnabled(false)
        // Every button and row below routes to this activity's onClick, which tells them apart by
        // comparing the clicked view with fresh lookups.
        findViewById<ImageButton>(AppResources.ViewId.nav_goods_detail_back).setOnClickListener(this)
        findViewById<TextView>(AppResources.ViewId.nav_goods_detail_title).setOnClickListener(this)
        findViewById<LinearLayout>(AppResources.ViewId.goods_to).setOnClickListener(this)
        findViewById<Button>(AppResources.ViewId.nav_bottom_goods_buy).setOnClickListener(this)
        findViewById<Button>(AppResources.ViewId.nav_bottom_goods_add_car).setOnClickListener(this)
        findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_car).setOnClickListener(this)
        findViewById<LinearLayout>(AppResources.ViewId.goods_explain).setOnClickListener(this)
        findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_service).setOnClickListener(this)
        findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_store).setOnClickListener(this)
        findViewById<LinearLayout>(AppResources.ViewId.goods_attention).setOnClickListener(this)
        bannerView = findViewById(R.id.goods_banner)

        // Labels are set in code, so they follow the string resources for the current locale.
        findViewById<TextView>(AppResources.ViewId.nav_bottom_goods_service_tv).text = getString(R.string.goods_service)
        findViewById<TextView>(AppResources.ViewId.nav_bottom_goods_store_tv).text = getString(R.string.goods_store)
        findViewById<TextView>(AppResources.ViewId.nav_bottom_goods_car_tv).text = getString(R.string.tab_bar_cart)
        findViewById<Button>(AppResources.ViewId.nav_bottom_goods_add_car).text = getString(R.string.goods_add_card)
        findViewById<Button>(AppResources.ViewId.nav_bottom_goods_buy).text = getString(R.string.goods_buy_now)

        val bundle = intent.extras
        // The screen must be started with a "goodsId" extra in its bundle; there is no fallback
        // when the bundle or the extra is absent.
        goodsId = bundle.getString("goodsId")

        findViewById<WebView>(AppResources.ViewId.goods_webview).settings.defaultTextEncodingName = "UTF-8"
        // JavaScript is on so the description page can raise alerts, which the chrome client below
        // turns into image previews.
        findViewById<WebView>(AppResources.ViewId.goods_webview).settings.javaScriptEnabled = true

        // Height equal to width gives a square banner; on a 1080 px wide screen, for example, it
        // is 1080 px tall.
        bannerView.layoutParams.height = resources.displayMetrics.widthPixels
        screenWidth = resources.displayMetrics.widthPixels

        // Alerts from the description page are never shown; they act as messages from the page to
        // the app.
        findViewById<WebView>(AppResources.ViewId.goods_webview).webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView?, url: String?, message: String, result: JsResult): Boolean {
                DebugLog.log("js", message)
                // Confirming releases the page's alert call right away, before the message is
                // parsed.
                result.confirm()
                try {
                    // A message such as {"url":"a.jpg"} opens the photo viewer with that url. Text
                    // that is not such JSON fails to parse, and the catch drops it after it has
                    // been logged.
                    val imageUrl = Gson().fromJson<ImageUrl>(message, ImageUrlTypeToken().type)
                    ActivityNavigator.startActivity(this@GoodsActivity, PhotoViewDialog::class.java, mapOf(
                        "url" to imageUrl.url
                    ))
                } catch (ignored: Exception) {}
                // Returning true tells the WebView the alert was handled, so it shows no dialog of
                // its own.
                return true
            }
        }
        // Switches the top nav between a see-through style over the banner and a solid white style
        // below it.
        findViewById<ObservableScrollView>(AppResources.ViewId.goods_scrollview).setScrollViewListener(object : OnScrollChangedListener {
            override fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                // y below the banner height means part of the banner is still on screen.
                if (y < screenWidth) {
                    // White icons on clear circles with no title sit over the banner image. This
                    // block runs only on the switch from the solid style.
                    if (!navTransparent) {
                        findViewById<ImageButton>(AppResources.ViewId.nav_goods_detail_menu).background = ContextCompat.getDrawable(this@GoodsActivity, R.mipmap.icon_menu_white)
                        findViewById<ImageButton>(AppResources.ViewId.nav_goods_detail_back).background = ContextCompat.getDrawable(this@GoodsActivity, R.mipmap.icon_nav_back_white)
                        findViewById<TransparentCircleView>(AppResources.ViewId.nav_goods_detail_menu_bg).setColor(ContextCompat.getColor(this@GoodsActivity, R.color.all_transparent))
                        findViewById<TransparentCircleView>(AppResources.ViewId.nav_goods_detail_back_bg).setColor(ContextCompat.getColor(this@GoodsActivity, R.color.all_transparent))
                        findViewById<TextView>(AppResources.ViewId.nav_goods_detail_title).visibility = View.GONE
                        // Colour 0 is fully transparent, so the banner shows through the bar.
                        findViewById<RelativeLayout>(AppResources.ViewId.nav_goods_detail).setBackgroundColor(0)
                    }
                    navTransparent = true

                    // The alpha, in hex digits, follows the part of the banner still visible:
                    // ff at y 0, 7f at half the banner, 0 at its end.
                    val alpha = Integer.toHexString(255 * (screenWidth - y) / screenWidth)
                    // With screenWidth 1080 and y 1070, for example, 255*10/1080 = 2, giving the
                    // string "2", which is padded below to "#02000000", an almost clear black. A y
                    // below zero would give a value above 255 with three hex digits; parseColor
                    // rejects that, and the catch leaves the old colour in place.
                    try {
                        // Without the leading zero, a one-digit alpha would give a string that
                        // parseColor cannot read as AARRGGBB.
                        if (alpha.length < 2) {
                            // The RGB part is black, so the circles behind the back and menu icons
                            // start opaque at the top and fade to clear as the banner scrolls
                            // away.
                            findViewById<TransparentCircleView>(AppResources.ViewId.nav_goods_detail_back_bg).setColor(Color.parseColor("#0${alpha}000000"))
                            findViewById<TransparentCircleView>(AppResources.ViewId.nav_goods_detail_menu_bg).setColor(Color.parseColor("#0${alpha}000000"))
                        } else {
                            findViewById<TransparentCircleView>(AppResources.ViewId.nav_goods_detail_back_bg).setColor(Color.parseColor("#${alpha}000000"))
                            findViewById<TransparentCircleView>(AppResources.ViewId.nav_goods_detail_menu_bg).setColor(Color.parseColor("#${alpha}000000"))
                        }
                    } catch (ignored: Exception) {}

                } else {
                    // Runs once per switch to the solid style: the bar plays the zoom animation,
                    // the icons turn dark, the circles clear and the title shows.
                    if (navTransparent) {
                        val zoomAnimator = AnimationUtils.loadAnimation(this@GoodsActivity, R.anim.zoom)
                        findViewById<RelativeLayout>(AppResources.ViewId.nav_goods_detail).startAnimation(zoomAnimator)
                        findViewById<ImageButton>(AppResources.ViewId.nav_goods_detail_back).background = ContextCompat.getDrawable(this@GoodsActivity, R.mipmap.icon_nav_back)
                        findViewById<ImageButton>(AppResources.ViewId.nav_goods_detail_menu).background = ContextCompat.getDrawable(this@GoodsActivity, R.mipmap.icon_menu)
                        findViewById<TransparentCircleView>(AppResources.ViewId.nav_goods_detail_back_bg).setColor(0x00000000)
                        findViewById<TransparentCircleView>(AppResources.ViewId.nav_goods_detail_menu_bg).setColor(0x00000000)
                        // 0xFFFFFFFF is opaque white. toInt keeps the bits as a negative Int,
                        // which is how Android stores ARGB colours.
                        findViewById<RelativeLayout>(AppResources.ViewId.nav_goods_detail).setBackgroundColor(0xFFFFFFFF.toInt())
                        findViewById<TextView>(AppResources.ViewId.nav_goods_detail_title).visibility = View.VISIBLE
                    }
                    navTransparent = false
                }
            }
        })

        // A pull reruns the detail request with a fresh callback; the spinner is turned off in
        // that callback's onSuccess.
        findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_detail_swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_detail_swipe).isRefreshing = true
                bindPresenter(createPresenter())
            }
        })
        bannerView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Pages are counted from 0, so the third of five images reads "3/5".
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(AppResources.ViewId.goods_image_count)
                    .text = "" + (position + 1) + "/" + goodsDetail?.gallery?.size
            }
        })
        // it is the clicked page index; the image at that index in the gallery opens in the photo
        // viewer.
        bannerView.setOnItemClickListener {
            val url = goodsDetail?.gallery?.get(it)
            ActivityNavigator.startActivity(this@GoodsActivity, PhotoViewDialog::class.java, mapOf(
                "url" to url
            ))
        }

        findViewById<RelativeLayout>(AppResources.ViewId.nav_goods_detail).setOnClickListener(NoOpClickListener)
        // The spinner starts on so the first load shows progress; onSuccess turns it off.
        findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_detail_swipe).isRefreshing = true
        // The picker's loaded flag gates the region row in onClick.
        regionUtils = RegionPicker(this)
    }

    /**
     * Builds the callback that bindPresenter feeds. It runs on the network thread, so it touches
     * views only through runOnUiThread.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, response: String?) {
                // Any body, good or bad, ends the refresh spinner.
                runOnUiThread { findViewById<SwipeRefreshLayout>(AppResources.ViewId.goods_detail_swipe).isRefreshing = false }
                try {
                    // Only type 1, the goods detail sent by bindPresenter, is handled; other
                    // values fall through silently.
                    when (type) {
                        1 -> {
                            // A failure answer is recognised first by its status field. "" +
                            // response turns a null body into "null", which Gson parses to a null
                            // status, so that case falls to the detail branch.
                            val status = Gson().fromJson<Status>("" + response, Status::class.java)
                            if (null != status && status.status == AppConfig.codeFailure) {
                                runOnUiThread { ToastUtil.showToast(this@GoodsActivity, getString(R.string.get_info_failure)) }
                            } else {
                                DebugLog.log(TAG, "" + response)
                                // Gson returns null for a null body here, so goodsDetail then
                                // becomes null and bindGoodsDetail draws nothing.
                                val detail = Gson().fromJson<GoodsDetail>(response, GoodsDetailTypeToken().type)
                                // Stored before the post, so bindGoodsDetail, run later on the UI
                                // thread, reads this value.
                                goodsDetail = detail
                                runOnUiThread { bindGoodsDetail() }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A body that fits neither shape throws in Gson and ends here with the same
                    // failure toast.
                    runOnUiThread { ToastUtil.showToast(this@GoodsActivity, getString(R.string.get_info_failure)) }
                }
            }
            /**
             * Connection errors show a network toast; the refresh spinner is left as it is.
             */
            override fun onFailure(e: IOException?) {
                runOnUiThread { ToastUtil.showToast(this@GoodsActivity, getString(R.string.network_error)) }
            }
        }
    }

    /**
     * Sends the detail request with the login token as GET goodsUrl/goodsId/adcode, and passes the
     * raw body on as type 1.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        if (goodsId.isNotEmpty()) {
            // The cached region code is the last path segment; when none is cached, that segment
            // is empty.
            val adcode = App.aCache.getAsString("adcode") ?: ""
            ApiClient.enableToken()
                .get(
                        "${ApiUrls.goodsUrl}/${goodsId}/${adcode}",
                        null,
                        null,
                        object : Callback {
                    override fun onFailure(call: Call?, e: IOException?) {
                        callback.onFailure(e)
                    }
                    override fun onResponse(call: Call?, response: Response?) {
                        // Called on OkHttp's thread; a missing response or body passes null on to
                        // onSuccess.
                        callback.onSuccess(1, response?.body()?.string())
                    }
                })
        }
    }

    /**
     * Shows the pressed like icon when liked and the plain like icon otherwise.
     */
    private fun setLikeIcon(isLike: Boolean) {
        findViewById<ImageView>(AppResources.ViewId.goods_like_iv).setBackgroundResource(
                if (isLike) {
                    R.mipmap.icon_like_press
                } else {
                    R.mipmap.icon_goods_like
                }
        )
    }

    /**
     * when compares the clicked view with each lookup by equality, so the branch whose view is the
     * clicked one runs; a view with no branch is ignored.
     */
    override fun onClick(view: View?) {
        when (view) {
            findViewById<ImageButton>(AppResources.ViewId.nav_goods_detail_back) -> {
                ActivityNavigator.getInstance().finish(this)
            }
            // Opens the store screen; before the detail loads, the store id sent is "0".
            findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_store) -> {
                ActivityNavigator.startActivity(this, StoreManagerActivity::class.java, mapOf(
                    "storeId" to (goodsDetail?.goods?.shopId ?: 0).toString()
                ))
            }
            findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_service) -> {
                // Contacting the store needs a login, and with no detail loaded nothing opens.
                if (!LoginChecker.checkLogin(this)) {
                    ToastUtil.showToast(this, getString(R.string.no_loging))
                } else {
                    goodsDetail?.let {
                        ActivityNavigator.startActivity(this, ServiceActivity::class.java, mapOf(
                            "storeId" to it.goods.shopId.toString(),
                            "goodsId" to it.goods.goodsId,
                            "goodsName" to it.goods.goodsName,
                            "goodsPrice" to it.goods.shopPrice,
                            "goodsImg" to it.goods.goodsThumb
                        ))
                    }
                }
            }
            findViewById<LinearLayout>(AppResources.ViewId.goods_attention) -> {
                // The flag and icon change right away, whatever the server later answers. The
                // DELETE removes the like and the POST adds it.
                goodsDetail?.goods?.let { goods->
                    if (goods.isLike) {
                        ApiClient.enableToken()
                            .delete(
                                    ApiUrls.goodsCollectUrl,
                                    mapOf(
                                "goods_id" to goods.goodsId
                            ),
                                    null,
                                    object : Callback {
                                // A failed unlike is dropped without a message.
                                override fun onFailure(call: Call?, e: IOException?) {}
                                override fun onResponse(call: Call?, response: Response?) {
                                    // The reply is only logged.
                                    DebugLog.log(TAG, "" + response?.body()?.string())
                                }
                            })
                    } else {
                        // The like request's reply goes to IgnoringCallback, which closes it
                        // unread.
                        ApiClient.enableToken()
                            .post(
                                    ApiUrls.goodsCollectUrl,
                                    mapOf(
                                "goods_id" to goods.goodsId
                            ),
                                    null,
                                    IgnoringCallback())
                    }
                    // Flipping after sending means each request used the state from before this
                    // click: liked sends DELETE, not liked sends POST.
                    goods.isLike = !goods.isLike
                    setLikeIcon(goods.isLike)
                }
            }
            findViewById<LinearLayout>(AppResources.ViewId.goods_to) -> {
                // Until the region data has loaded, the row does nothing.
                if (regionUtils.loaded) {
                    // On submit, the three wheel indexes pick a province, its city and that city's
                    // district from the nested regions list. The callback fills the three labels,
                    // saves the indexes and fetches the fee.
                    val pvOptions: OptionsPickerView<Any> = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, v ->
                        regionUtils.getRegionIds(options1, options2, options3)
                        findViewById<TextView>(AppResources.ViewId.goods_province)
                                .text = regionUtils.regions[options1].regionName
                        findViewById<TextView>(AppResources.ViewId.goods_city)
                                .text = regionUtils.regions[options1].child[options2].regionName
                        findViewById<TextView>(AppResources.ViewId.goods_district)
                                .text = regionUtils.regions[options1].child[options2].child[options3].regionName
                        // setSelectOptions below reads all three keys with !!, so this map must
                        // always hold them; the next picker then opens on this choice.
                        regionUtils.selectedIndexes = mapOf(
                                "province" to options1,
                                "city" to options2,
                                "district" to options3
                        )
                        // Maps the three indexes to the ids keyed province_id, city_id and
                        // district_id used in the fee path.
                        val map = regionUtils.getRegionIds(options1, options2, options3)
                        // Fetches the shipping fee for this goods to the chosen district; the path
                        // is goods, province, city, district ids. The goods id is the one this
                        // screen was opened with, so the fee comes even when the detail has not
                        // loaded.
                        ApiClient.get(
                                "${ApiUrls.expressageUrl}/${goodsId}/${map["province_id"]}/${map["city_id"]}/${map["district_id"]}",
                                null,
                                null,
                                object : Callback {
                                    override fun onFailure(call: Call?, e: IOException?) {
                                        runOnUiThread { ToastUtil.showToast(this@GoodsActivity, getString(R.string.network_error)) }
                                    }
                                    override fun onResponse(call: Call?, response: Response?) {
                                        // The parsed fee is shown through setExpressage on the UI
                                        // thread. A body that gives no fee shows the failure toast.
                                        val data = try { Gson().fromJson<Expressage>(response?.body()?.string(), ExpressageTypeToken().type) } catch (e: Exception) { null }
                                        runOnUiThread { if (data != null) setExpressage(expressage = data) else ToastUtil.showToast(this@GoodsActivity, getString(R.string.get_info_failure)) }
                                    }
                                })
                    })
                        .setTitleText(getString(R.string.goods_select_city))
                        .setSubmitColor(ContextCompat.getColor(this, R.color.select_tips))
                        .setCancelColor(ContextCompat.getColor(this, R.color.tab_bar_text))
                        .setContentTextSize(16)
                        .setLineSpacingMultiplier(40f)
                        .setSelectOptions(
                                regionUtils.selectedIndexes["province"]!!,
                                regionUtils.selectedIndexes["city"]!!,
                                regionUtils.selectedIndexes["district"]!!
                        )
                        .build()
                    // Each setPicker call adds one wheel level. An exception in any of them is
                    // swallowed, and the picker is still shown.
                    try {
                        pvOptions.setPicker(regionUtils.provinces)
                        pvOptions.setPicker(regionUtils.provinces, regionUtils.cities)
                        pvOptions.setPicker(regionUtils.provinces, regionUtils.cities, regionUtils.districts)
                    } catch (ignored: Exception) {}
                    // The dismiss listener is set after show and does nothing.
                    pvOptions.show()
                    pvOptions.setOnDismissListener(NoOpPickerListener)
                }
            }
            findViewById<Button>(AppResources.ViewId.nav_bottom_goods_add_car) -> {
                // Adding needs a loaded detail and a login; otherwise it shows a toast or does
                // nothing.
                goodsDetail?.goods?.let { goods ->
                    if (!LoginChecker.checkLogin(this)) {
                        ToastUtil.showToast(this, getString(R.string.no_loging))
                    } else {
                        // The dialog holds a count stepper; its confirm button posts the cart
                        // request through ConfirmAddCartListener, and its close icon cancels it.
                        val dialog = RxDialogSure(this)
                        dialog.setContentView(R.layout.dialog_confirm_goods)
                        dialog.window.setGravity(Gravity.BOTTOM)
                        dialog.findViewById<ImageView>(AppResources.ViewId.dialog_confirm_goods_close).setOnClickListener(CancelDialogClickListener(dialog))
                        dialog.findViewById<Button>(AppResources.ViewId.dialog_confirm_goods_confirm_btn).setOnClickListener(ConfirmAddCartListener(goods, dialog, this))
                        // The stock count from the detail is passed as the stepper's maximum.
                        dialog.findViewById<IncrementView>(AppResources.ViewId.dialog_confirm_goods_incrementview).setMax(goods.goodsNumber)
                        dialog.findViewById<IncrementView>(AppResources.ViewId.dialog_confirm_goods_incrementview).setOnNumberChangeListener(NoOpIncrementListener())
                        dialog.findViewById<Button>(AppResources.ViewId.dialog_confirm_goods_confirm_btn).text = resources.getString(R.string.goods_add_card)
                        dialog.findViewById<TextView>(AppResources.ViewId.dialog_confirm_goods_sn).text = goods.goodsSn
                        dialog.findViewById<TextView>(AppResources.ViewId.dialog_confirm_goods_price).text = PriceUtil.formatPrice(goods.shopPrice)
                        ImageLoader.getInstance().displayImage(
                                goods.goodsThumb,
                                dialog.findViewById<ImageView>(AppResources.ViewId.dialog_confirm_goods_img),
                                ImageLoader.getDefaultOptions()
                        )
                        // The library's own sure button also just cancels this dialog.
                        dialog.sureView.setOnClickListener(DismissCancelClickListener(dialog))
                        dialog.show()
                    }
                }
            }
            findViewById<Button>(AppResources.ViewId.nav_bottom_goods_buy) -> {
                // The same dialog as add-to-cart, except that confirm opens the order screen and
                // close dismisses rather than cancels.
                goodsDetail?.goods?.let { goods ->
                    if (!LoginChecker.checkLogin(this)) {
                        ToastUtil.showToast(this, getString(R.string.no_loging))
                    } else {
                        val dialog = RxDialogSure(this)
                        dialog.setContentView(R.layout.dialog_confirm_goods)
                        dialog.window.setGravity(Gravity.BOTTOM)
                        dialog.findViewById<ImageView>(AppResources.ViewId.dialog_confirm_goods_close).setOnClickListener(DismissDialogClickListener(dialog))
                        dialog.findViewById<Button>(AppResources.ViewId.dialog_confirm_goods_confirm_btn).setOnClickListener(ConfirmBuyListener(goods, dialog, this))
                        dialog.findViewById<IncrementView>(AppResources.ViewId.dialog_confirm_goods_incrementview).setMax(goods.goodsNumber)
                        dialog.findViewById<IncrementView>(AppResources.ViewId.dialog_confirm_goods_incrementview).setOnNumberChangeListener(NoOpBuyNowIncrementListener())
                        dialog.findViewById<Button>(AppResources.ViewId.dialog_confirm_goods_confirm_btn).text = getString(R.string.goods_buy_now)
                        dialog.findViewById<TextView>(AppResources.ViewId.dialog_confirm_goods_sn).text = goods.goodsSn
                        dialog.findViewById<TextView>(AppResources.ViewId.dialog_confirm_goods_price).text = PriceUtil.formatPrice(goods.shopPrice)
                        ImageLoader.getInstance().displayImage(
                                goods.goodsThumb,
                                dialog.findViewById<ImageView>(AppResources.ViewId.dialog_confirm_goods_img),
                                ImageLoader.getDefaultOptions()
                        )
                        dialog.show()
                    }
                }
            }
            findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_car) -> {
                // Needs a login; with one, HomeActivity.currentTab is set to 3 before the
                // navigator's finish() call.
                if (!LoginChecker.checkLogin(this)) {
                    ToastUtil.showToast(this, getString(R.string.no_loging))
                } else {
                    HomeActivity.currentTab = 3
                    ActivityNavigator.getInstance().finish()
                }
            }
            findViewById<LinearLayout>(AppResources.ViewId.goods_explain) -> {
                // The tips dialog gets NoOpFunction as its callback. Its title then loses its
                // background and its text is left-aligned before it is shown.
                val rxDialogSure = DialogHelper.showTipsDialog(this, getString(R.string.goods_tips), NoOpFunction)
                rxDialogSure.setTitle(getString(R.string.goods_explain_tips))
                rxDialogSure.titleView.setBackgroundResource(0)
                rxDialogSure.contentView.gravity = Gravity.LEFT
                rxDialogSure.show()
            }
        }
    }

    /**
     * Draws goodsDetail into the views. It runs on the UI thread after each successful load and
     * does nothing if the detail is null.
     */
    private fun bindGoodsDetail() {
        goodsDetail?.let { goods ->
            if (goods.gallery.size <= 1) {
                bannerView.setCanLoop(false)
            }
            // Each page is drawn by a holder from BannerHolderFactory; the two icons are the
            // selected and unselected dots.
            bannerView.setPages(
                    BannerHolderFactory(),
                    goods.gallery.toList()
            ).setPageIndicator(intArrayOf(
                    R.mipmap.icon_home_banner_dot_press,
                    R.mipmap.icon_home_banner_dot))
            // The count is reset to the first page, for example "1/4" for four images; page
            // changes update it later.
            findViewById<TextView>(AppResources.ViewId.goods_image_count).text = "1/" + goods.gallery.size
            findViewById<TextView>(AppResources.ViewId.goods_store_name).text = goods.goods.storeName

            // The description HTML is loaded as data, with its charset given in the MIME type.
            findViewById<WebView>(AppResources.ViewId.goods_webview).loadData(goods.goods.goodsDesc, "text/html; charset=UTF-8", null)

            // The name is indented by flag + 1 ideographic spaces, so flag 1 gives two.
            findViewById<TextView>(AppResources.ViewId.goods_name).text = makeIndent(goods.goods.flag.toInt()) + goods.goods.goodsName
            findViewById<TextView>(AppResources.ViewId.nav_goods_detail_title).text = goods.goods.goodsName
            findViewById<TextView>(AppResources.ViewId.goods_price).text = PriceUtil.formatPrice(goods.goods.shopPrice)
            // No market price hides both the old price and the sale tips; otherwise the old price
            // is shown, struck through below.
            if (goods.goods.marketPrice.isNullOrEmpty()) {
                findViewById<TextView>(AppResources.ViewId.goods_sale_tips).visibility = View.GONE
                findViewById<TextView>(AppResources.ViewId.goods_old_price).visibility = View.GONE
            } else {
                findViewById<TextView>(AppResources.ViewId.goods_old_price).text = PriceUtil.formatPrice(goods.goods.marketPrice)
            }
            // fKuajing picks the origin label through getOriginName.
            findViewById<TextView>(AppResources.ViewId.goods_from).text = getOriginName(goods.goods.fKuajing.toInt())
            findViewById<TextView>(AppResources.ViewId.goods_sn).text = goods.goods.goodsSn
            findViewById<TextView>(AppResources.ViewId.goods_sale_title).text = goods.goods.favourable

            // The bottom bar has three states. On sale with stock above 0 shows the buy bar and
            // the delivery fee. On sale with stock of 0 or less shows a disabled bar with a stock
            // message. Off sale shows the disabled bar with a not-on-sale message.
            if (goods.goods.isOnSale) {
                if (goods.goods.goodsNumber <= 0) {
                    findViewById<Button>(AppResources.ViewId.nav_bottom_goods_unable_btn).text = resources.getString(R.string.goods_unable_not_enough_stock)
                    findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_normal).visibility = View.GONE
                    findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_unable).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_normal).visibility = View.VISIBLE
                    findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_unable).visibility = View.GONE
                    setExpressage(goods.expressage)
                }
            } else {
                findViewById<Button>(AppResources.ViewId.nav_bottom_goods_unable_btn).text = resources.getString(R.string.goods_unable_not_on_sale)
                findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_normal).visibility = View.GONE
                findViewById<LinearLayout>(AppResources.ViewId.nav_bottom_goods_unable).visibility = View.VISIBLE
            }

            // Strike-through is added to the paint's other flags.
            findViewById<TextView>(AppResources.ViewId.goods_old_price).paint.flags = findViewById<TextView>(AppResources.ViewId.goods_old_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(AppResources.ViewId.goods_origin).text = goods.goods.origin
            ImageLoader.getInstance().displayImage(
                    goods.goods.g_img,
                    findViewById<ImageView>(AppResources.ViewId.goods_country_icon),
                    ImageLoader.getDefaultOptions()
            )

            // Region names saved in the cache are shown only when a region code was saved too.
            if (App.aCache.getAsString("adcode") != null) {
                val province = App.aCache.getAsString("province")
                val city = App.aCache.getAsString("city")
                val district = App.aCache.getAsString("district")
                findViewById<TextView>(AppResources.ViewId.goods_province).text = province
                findViewById<TextView>(AppResources.ViewId.goods_city).text = city
                findViewById<TextView>(AppResources.ViewId.goods_district).text = district
            }

            // Outside the "zh" language, the Chinese tips and the explain row are hidden and the
            // location text changes.
            if (LocaleHelper.getLanguage() != "zh") {
                findViewById<LinearLayout>(AppResources.ViewId.goods_zh_tips).visibility = View.GONE
                findViewById<LinearLayout>(AppResources.ViewId.goods_explain).visibility = View.GONE
                findViewById<TextView>(AppResources.ViewId.goods_is_zh).text = getString(R.string.goods_hk_location)
            } else {
                findViewById<TextView>(AppResources.ViewId.goods_is_zh).text = getString(R.string.goods_zh_location)
            }

            // Reflects the server's like state; later clicks flip it locally.
            setLikeIcon(goods.goods.isLike)
        }
    }

    /**
     * Shows the fee through PriceUtil, from the number's string form.
     */
    private fun setExpressage(expressage: Expressage) {
        findViewById<TextView>(AppResources.ViewId.goods_expressage).text = PriceUtil.formatPrice(expressage.price.toString())
    }

    // One ideographic space per indent level, from 0 up to and including the given level
    private fun makeIndent(level: Int): String {
        // Level 2, for example, runs 0, 1, 2 and gives three spaces; a negative level makes the
        // range empty and the name gets no indent.
        var indent = ""
        (0..level).forEach { indent += "　" }
        return indent
    }

    /**
     * Code 2 gives the au label; 0, 1 and every other value give the macau label.
     */
    private fun getOriginName(from: Int): String {
        return when (from) {
            0 -> resources.getString(R.string.goods_macau)
            1 -> resources.getString(R.string.goods_macau)
            2 -> resources.getString(R.string.goods_au)
            else -> resources.getString(R.string.goods_macau)
        }
    }

    override fun onResume() {
        super.onResume()
        // Auto-turning runs every 5000 ms only while the screen is resumed; onPause stops it.
        findViewById<ConvenientBanner<*>>(AppResources.ViewId.goods_banner).startTurning(5000)
    }

    override fun onPause() {
        super.onPause()
        findViewById<ConvenientBanner<*>>(AppResources.ViewId.goods_banner).stopTurning()
    }

    /**
     * The JSON shape an alert message must have to open the photo viewer.
     */
    data class ImageUrl(val url: String)
}

/*
 * Builds the home screen: a header holding an image banner, a category grid and up to three
 * selected-ad images, placed above a two-column, paged goods grid. initView wires the views and
 * click handlers. bindPresenter first replays cached banner, category and selected JSON into the
 * callback from createPresenter, then sends four GET requests whose results reach that same
 * callback tagged 0 to 3. The callback parses the JSON with Gson, stores it in lists on App and
 * refreshes adapters or header views on the UI thread. The page field is shared by
 * pull-to-refresh, endless scrolling and the goods request's failure handler.
 */
package com.garrenor.www.activity.car

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrenor.www.ApiUrls
import com.garrenor.www.App
import com.garrenor.www.AppResources.ViewId
import com.garrenor.www.R
import com.garrenor.www.adapter.HomeCateAdapter
import com.garrenor.www.adapter.HomeGoodsAdapter
import com.garrenor.www.adapter.ImageBannerHolder
import com.garrenor.www.activity.goods.ArticleActivity
import com.garrenor.www.activity.goods.GoodsActivity
import com.garrenor.www.activity.goods.GoodsListActivity
import com.garrenor.www.activity.goods.SearchActivity
import com.garrenor.www.activity.goods.TopicActivity
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.DialogHelper
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.EndlessScrollListener
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Ad
import com.garrenor.www.model.GoodsList
import com.garrenor.www.model.HomeCate
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class HomeFragment: BaseFragment(), View.OnClickListener{
    /**
     * 1-based page number sent with the goods request. Pull-to-refresh sets it to 1, endless
     * scroll adds 1, and a failed later page takes 1 back. While it is 1, a goods response clears
     * App.goods before appending.
     */
    private var page = 1
    /**
     * The category grid has 4 columns. The goods grid has 2, and the header spans both through
     * CateSpanSizeLookup. The spacing values go straight to each adapter's item decoration.
     */
    private val cateSpanCount = 4
    private val cateSpacing = 42
    private val goodsSpacing = 3
    private val goodsSpanCount = 2

    /**
     * These are assigned only in initView. The onSuccess branches for types 1 to 3 and
     * onResume/onPause touch them, so those must not run before initView.
     */
    private lateinit var header: View
    private lateinit var bannerView: ConvenientBanner<Any>
    private lateinit var cateAdapter: HomeCateAdapter
    private lateinit var goodsAdapter: HomeGoodsAdapter


    override fun getLayoutId() = R.layout.fragment_home

    override fun initView(view: View) {
        view.findViewById<ImageView>(ViewId.nav_default_left_icon).setOnClickListener(this)
        view.findViewById<TextView>(ViewId.nav_default_left_icon2).setOnClickListener(this)
        view.findViewById<TextView>(ViewId.nav_default_right_tv).setOnClickListener(this)
        view.findViewById<ImageView>(ViewId.nav_default_right_icon).setOnClickListener(this)
        view.findViewById<FrameLayout>(ViewId.nav_default_search).setOnClickListener(this)

        //头部内容
        header = layoutInflater.inflate(R.layout.header_home,null)
        // The header is inflated with no parent and is not added here. It is handed to
        // HomeGoodsAdapter below, which displays it inside the goods list.
        bannerView = header.findViewById(R.id.header_home_banner)
        header.findViewById<RecyclerView>(ViewId.header_home_rv).layoutManager = GridLayoutManager(context, cateSpanCount)
        header.findViewById<ConvenientBanner<Any>>(ViewId.header_home_banner).apply {
            // The banner is one third of the screen height plus 30. For example, a display 1920
            // pixels high gives 640 + 30 = 670.
            layoutParams.height = this@HomeFragment.resources.displayMetrics.heightPixels /3 + 30
        }
        // The adapter is given App.homeCates, the same list that onSuccess type 2 clears and
        // refills before calling notifyDataSetChanged. Tapping a category opens GoodsListActivity
        // with its cate_id.
        cateAdapter = HomeCateAdapter(App.homeCates) {
            ActivityNavigator.startActivity(activity, GoodsListActivity::class.java, mapOf("cate_id" to it.cateId))
        }
        header.findViewById<RecyclerView>(ViewId.header_home_rv).addItemDecoration(HomeCateAdapter.CateItemDecoration(cateSpacing))
        header.findViewById<RecyclerView>(ViewId.header_home_rv).adapter = cateAdapter

        //商品列表
        val glm = GridLayoutManager(context,goodsSpanCount)
        // Without this lookup, the header would occupy a single column of the two.
        glm.spanSizeLookup = CateSpanSizeLookup(glm)
        view.findViewById<RecyclerView>(ViewId.home_rv).layoutManager = glm
        view.findViewById<RecyclerView>(ViewId.home_rv).addItemDecoration(HomeGoodsAdapter.GoodsItemDecoration(goodsSpacing))
        // The adapter is given App.goods and the header. Goods responses change App.goods and then
        // call notifyDataSetChanged on this adapter. Tapping an item opens its detail page through
        // openGoodsDetail.
        goodsAdapter = HomeGoodsAdapter(activity, App.goods,header) {
            openGoodsDetail(it.goodsId)
        }
        view.findViewById<RecyclerView>(ViewId.home_rv).adapter = goodsAdapter
        view.findViewById<SwipeRefreshLayout>(ViewId.home_swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // A refresh restarts from page 1 with a new callback. bindPresenter also replays
                // the caches and re-requests the banner, categories and selected ads, not only the
                // goods.
                page = 1
                bindPresenter(createPresenter())
            }

        })
        view.findViewById<RecyclerView>(ViewId.home_rv).addOnScrollListener(object: EndlessScrollListener(){
            override fun onLoadMore() {
                super.onLoadMore()
                view.findViewById<SwipeRefreshLayout>(ViewId.home_swipe).setRefreshing(true)
                // The page is advanced before the request, so the goods call asks for the next
                // page. The other three requests are sent again as well.
                page += 1
                bindPresenter(createPresenter())
            }

        })
        bannerView.setOnItemClickListener(object: OnItemClickListener{
            // The index points into App.homeAds. onSuccess type 1 builds the banner pages from
            // that list in the same order, so page i is ad i.
            override fun onItemClick(i: Int) {
                //跳转 1 商品 2 专题 3 分类 4 文章
                navigate(App.homeAds[i].adType,App.homeAds[i].id)
            }

        })
        header.findViewById<ImageView>(ViewId.header_home_select_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // getOrNull makes a tap on an image with no matching ad a no-op. Each of the three
                // images is tied to a fixed index: 0, 1 and 2.
                App.bannerAds.getOrNull(0)?.let { navigate(it.adType,it.id) }
            }

        })
        header.findViewById<ImageView>(ViewId.header_home_select_two).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                App.bannerAds.getOrNull(1)?.let { navigate(it.adType,it.id) }
            }

        })
        header.findViewById<ImageView>(ViewId.header_home_select_three).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                App.bannerAds.getOrNull(2)?.let { navigate(it.adType,it.id) }
            }

        })
    }

    /**
     * Maps an ad type code to a screen and passes id under that screen's own extra key. A type
     * outside 1 to 4 matches no branch and does nothing.
     */
    private fun navigate(type:Int,id:String){
        when(type){
            1 ->
            {
                ActivityNavigator.startActivity(activity, GoodsActivity::class.java, mapOf("goodsId" to id))
            }
            2->
            {
                ActivityNavigator.startActivity(activity, TopicActivity::class.java, mapOf("topicId" to id))
            }
            3->
            {
                ActivityNavigator.startActivity(activity, GoodsListActivity::class.java, mapOf("cate_id" to id))
            }
            4->
            {
                ActivityNavigator.startActivity(activity, ArticleActivity::class.java, mapOf("articleId" to id))
            }
        }
    }
    /**
     * 打开商品详情
     */
    private fun openGoodsDetail(goodsId: String) {
        ActivityNavigator.startActivity(activity, GoodsActivity::class.java, mapOf("goodsId" to goodsId))
    }

    /**
     * The clicked view is compared with views looked up again from rootView. If rootView is null,
     * every branch is null and nothing matches. The left icon's branch is empty.
     * nav_default_right_icon has a listener but no branch, so tapping it runs nothing here.
     */
    override fun onClick(view: View) {
        when(view) {
            rootView?.findViewById<ImageView>(ViewId.nav_default_left_icon) -> {}
            rootView?.findViewById<FrameLayout>(ViewId.nav_default_search) -> {
                ActivityNavigator.startActivity(activity, SearchActivity::class.java)
            }
            rootView?.findViewById<TextView>(ViewId.nav_default_right_tv) -> {
                // The popup lists three languages, and their order of addAction sets the position
                // used below. It is shown anchored to the right icon.
                val popup = com.vondear.rxtools.view.popupwindows.RxPopupSingleView(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.view_language_popup)
                popup.addAction(com.vondear.rxtools.model.ActionItem(getString(R.string.language_zh)))
                popup.addAction(com.vondear.rxtools.model.ActionItem(getString(R.string.language_hk)))
                popup.addAction(com.vondear.rxtools.model.ActionItem(getString(R.string.language_en)))
                popup.setItemOnClickListener(object : com.vondear.rxtools.view.popupwindows.RxPopupSingleView.OnItemOnClickListener{
                    override fun onItemClick(item: com.vondear.rxtools.model.ActionItem, position: Int) {
                        // Position 0, 1 and 2 pass the language codes "", "tw" and "en" to
                        // LocaleHelper.switchLanguage, in the same order as the actions were
                        // added.
                        when(position){
                            0 -> LocaleHelper.switchLanguage(activity,"")
                            1 -> LocaleHelper.switchLanguage(activity,"tw")
                            2 -> LocaleHelper.switchLanguage(activity,"en")
                        }
                    }
                })
                popup.show(rootView?.findViewById<ImageView>(ViewId.nav_default_right_icon),40)
            }
            rootView?.findViewById<TextView>(ViewId.nav_default_left_icon2) -> {
                // The tip depends on the current module type: "zh" shows the hk tip, and anything
                // else shows the zh tip.
                var tips = ""
                if(LocaleHelper.getModuleType() == "zh"){
                    tips = resources.getString(R.string.tips_language_hk)
                }else{
                    tips = resources.getString(R.string.tips_language_zh)
                }
                // Confirming calls switchModule with true when the module type is "zh" and false
                // otherwise. Cancelling does nothing.
                val dialog = DialogHelper.createConfirmDialog(context, tips,{
                    if(LocaleHelper.getModuleType() == "zh"){
                        LocaleHelper.switchModule(_mActivity,true)
                    }else{
                        LocaleHelper.switchModule(_mActivity,false)
                    }
                },{

                })
                dialog.show()

            }
        }
    }
    /**
     * Each call returns a new callback. The type tag selects the data: 0 is a goods page, 1 banner
     * ads, 2 categories and 3 the selected images. An exception thrown while reading or parsing
     * any of them lands in the catch, which logs it and shows a failure toast.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, data: String?) {
                // onSuccess is reached from OkHttp callbacks and from bindPresenter's caller, so
                // every view change is posted to the UI thread, unless the fragment has already
                // left its activity.
                activity?.runOnUiThread(Runnable {
                    rootView?.findViewById<SwipeRefreshLayout>(ViewId.home_swipe)?.setRefreshing(false)
                })
                try {
                    when(type){
                        0 -> {
                            var goods = Gson().fromJson<GoodsList>(data, object : TypeToken<GoodsList>() {}.type)
                            // Clear, add and notify are posted as separate Runnables. They run in
                            // the order posted on the UI thread, so on page 1 the old goods are
                            // removed before the new ones are added.
                            if (page==1){
                                activity?.runOnUiThread(Runnable {
                                    App.goods.clear()
                                    goodsAdapter.notifyDataSetChanged()
                                })
                            }
                            // An empty page leaves the list as it is.
                            if (goods.data.isNotEmpty()){
                                activity?.runOnUiThread(Runnable { App.goods.addAll(goods.data) })
                            }
                            activity?.runOnUiThread(Runnable {
                                goodsAdapter.notifyDataSetChanged()
                            })
                        }
                        1 -> {
                            // The raw JSON is cached before it is parsed. bindPresenter replays it
                            // under the same key on the next load.
                            App.aCache.put("homeBanner",data)
                            val lst = Gson().fromJson<List<Ad>>(data, object : TypeToken<List<Ad>>() {}.type)
                            // An empty list keeps the previous App.homeAds and banner pages. Three
                            // ads, for example, give three pages with indices 0 to 2, matching
                            // onItemClick.
                            if (lst.isNotEmpty()){
                                App.homeAds = lst
                                var adUrl = ArrayList<String>()
                                App.homeAds.forEach {
                                    adUrl.add(it.adImg)
                                }
                                activity?.runOnUiThread(Runnable {
                                    // The two drawables are the indicator dots for the selected
                                    // and unselected states.
                                    bannerView.setPages({ ImageBannerHolder() },adUrl.toList()).setPageIndicator(intArrayOf(R.mipmap.icon_home_banner_dot_press, R.mipmap.icon_home_banner_dot))
                                })

                            }
                        }
                        2 -> {
                            // Categories are replaced as a whole on the UI thread, and only when
                            // the new list is non-empty. An empty response keeps the old grid.
                            App.aCache.put("homeCate",data)
                            val lst = Gson().fromJson<List<HomeCate>>(data, object : TypeToken<List<HomeCate>>() {}.type)
                            if (lst.isNotEmpty()){
                                activity?.runOnUiThread(Runnable {
                                    App.homeCates.clear()
                                    App.homeCates.addAll(lst)
                                    cateAdapter.notifyDataSetChanged()
                                })
                            }
                        }
                        3 -> {
                            App.aCache.put("homeSelected",data)
                            val lst = Gson().fromJson<List<Ad>>(data, object : TypeToken<List<Ad>>() {}.type)
                            // Unlike banners and categories, an empty list is stored here. An
                            // empty list hides all three images.
                            App.bannerAds = lst
                            activity?.runOnUiThread(Runnable{
                                if(App.bannerAds.isEmpty()){
                                    header.findViewById<ImageView>(ViewId.header_home_select_one).visibility = View.GONE
                                    header.findViewById<ImageView>(ViewId.header_home_select_two).visibility = View.GONE
                                    header.findViewById<ImageView>(ViewId.header_home_select_three).visibility = View.GONE
                                }else{
                                    // A non-empty list always has index 0, so the first image is
                                    // always shown. With two ads, for example, images one and two
                                    // load their adImg and image three is hidden.
                                    App.bannerAds.getOrNull(0)?.run {
                                        header.findViewById<ImageView>(ViewId.header_home_select_one).visibility = View.VISIBLE
                                        ImageLoader.getInstance().displayImage(adImg, header.findViewById<ImageView>(ViewId.header_home_select_one), ImageLoader.getDefaultOptions())
                                    }
                                    App.bannerAds.getOrNull(1)?.run {
                                        header.findViewById<ImageView>(ViewId.header_home_select_two).visibility = View.VISIBLE
                                        ImageLoader.getInstance().displayImage(adImg, header.findViewById<ImageView>(ViewId.header_home_select_two), ImageLoader.getDefaultOptions())
                                    } ?: run { header.findViewById<ImageView>(ViewId.header_home_select_two).visibility = View.GONE }
                                    App.bannerAds.getOrNull(2)?.run {
                                        header.findViewById<ImageView>(ViewId.header_home_select_three).visibility = View.VISIBLE
                                        ImageLoader.getInstance().displayImage(adImg, header.findViewById<ImageView>(ViewId.header_home_select_three), ImageLoader.getDefaultOptions())
                                    } ?: run { header.findViewById<ImageView>(ViewId.header_home_select_three).visibility = View.GONE }
                                }
                            })
                        }
                    }
                } catch (e: Exception) {
                    activity?.runOnUiThread(Runnable {
                        DebugLog.log(TAG,e.message+"")
                        ToastUtil.showToast(context,getString(R.string.get_info_failure))
                    })
                }
            }

            /**
             * Each of the four requests reports failures here. When all of them fail, the spinner
             * is cleared and a network-error toast is shown once per failure.
             */
            override fun onFailure(e: IOException?) {
                activity?.runOnUiThread(Runnable {
                    rootView?.findViewById<SwipeRefreshLayout>(ViewId.home_swipe)?.setRefreshing(false)
                    ToastUtil.showToast(context,getString(R.string.network_error))
                })
            }
        }
    }
    override fun bindPresenter(callback: ResponseCallback) {
        // Every onSuccess and onFailure clears this spinner, including the synchronous cached
        // replays below. It therefore stops at whichever call finishes first, not when all four
        // requests are done.
        rootView?.findViewById<SwipeRefreshLayout>(ViewId.home_swipe)?.setRefreshing(true)
        // Cached strings are replayed synchronously, on the calling thread, before any request is
        // sent. Fresh responses arriving later overwrite what the replays set. Goods have no cache
        // entry.
        var bannerCache = App.aCache.getAsString("homeBanner")
        if (bannerCache != null) callback.onSuccess(1,bannerCache)
        var cateCache = App.aCache.getAsString("homeCate")
        if (cateCache != null) callback.onSuccess(2,cateCache)
        var homeSelected = App.aCache.getAsString("homeSelected")
        if (homeSelected != null) callback.onSuccess(3,homeSelected)
        // The goods request always sends sort 6 and the current page. A retry after an earlier
        // failure reuses the page that was rolled back.
        ApiClient.get(ApiUrls.goodsListUrl, mapOf("sort" to 6, "page" to page), null, object : Callback{
            override fun onFailure(call: Call?, e: IOException) {
                // A next page that failed is asked for again on the next scroll.
                if (page > 1) page -= 1
                callback.onFailure(e)
            }

            override fun onResponse(call: Call?, response: Response?) {
                // The body is read as a string on OkHttp's callback thread, which is why onSuccess
                // posts its view changes. A missing response or body passes null through.
                callback.onSuccess(0,response?.body()?.string())
            }

        })
        ApiClient.get(ApiUrls.homeBannerUrl, null, null, object : Callback{
            override fun onFailure(call: Call?, e: IOException) {
                callback.onFailure(e)
            }

            override fun onResponse(call: Call?, response: Response?) {
                callback.onSuccess(1,response?.body()?.string())
            }

        })
        ApiClient.get(ApiUrls.homeCateUrl, null, null, object : Callback{
            override fun onFailure(call: Call?, e: IOException) {
                callback.onFailure(e)
            }

            override fun onResponse(call: Call?, response: Response?) {
                callback.onSuccess(2,response?.body()?.string())
            }

        })
        ApiClient.get(ApiUrls.homeSelectedUrl, null, null, object : Callback{
            override fun onFailure(call: Call?, e: IOException) {
                callback.onFailure(e)
            }

            override fun onResponse(call: Call?, response: Response?) {
                callback.onSuccess(3,response?.body()?.string())
            }

        })

    }

    override fun onResume() {
        super.onResume()
        // The banner turns automatically, with 5000 as its turning interval, only while the
        // fragment is resumed. onPause stops it.
        bannerView.startTurning(5000)
    }

    override fun onPause() {
        super.onPause()
        bannerView.stopTurning()
    }
    /**
     * Holds a deadline, not the time of the last press: the moment of a press plus 2000 ms.
     */
    private var lastBackPressTime = 0L
    /**
     * 按下返回按钮时的处理
     */
    override fun onBackPressed(): Boolean {
        // Example: a press at 10,000 ms sets the deadline to 12,000 and shows the tip. A second
        // press at 11,500 exits. A second press at 12,500 shows the tip again and sets a new
        // deadline of 14,500.
        if (lastBackPressTime <= System.currentTimeMillis()) {
            lastBackPressTime = System.currentTimeMillis() + 2000
            ToastUtil.showToast(activity, getString(R.string.tip_press_more))
            // Returning true consumes the back press, so the first press only shows the tip.
            return true
        } else {
            //退出应用
            ActivityNavigator.getInstance().finishAll()
            // Every activity tracked by ActivityNavigator is finished, then this fragment's
            // activity, and the superclass result is returned.
            activity.finish()
            return super.onBackPressed()
        }
    }

    /**
     * Position 0 takes the full span count, which is 2 for the goods grid. Every other position
     * takes one column. This matches the header being at position 0 of the goods list.
     */
    class CateSpanSizeLookup(private val manager: GridLayoutManager) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            if (position == 0) {
                return manager.spanCount
            }
            return 1
        }
    }
}

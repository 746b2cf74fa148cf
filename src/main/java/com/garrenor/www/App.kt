/*
 * Sets up process-wide services when the app starts and holds shared state in the companion
 * object, such as the user, the cart and cached goods, ads and category lists. onCreate stores the
 * application context, reads the saved language and applies the locale, then opens ACache and sets
 * up WeChat, the image loader and analytics. onLowMemory frees the image memory cache and empties
 * the four mutable goods lists.
 */
package com.garrenor.www

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.garrenor.www.base.MyApplication
import com.garrenor.www.helper.ACache
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.KeyboardHelper
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.model.ActivitySale
import com.garrenor.www.model.Ad
import com.garrenor.www.model.Brand
import com.garrenor.www.model.Car
import com.garrenor.www.model.Cate
import com.garrenor.www.model.Goods
import com.garrenor.www.model.GoodsResult
import com.garrenor.www.model.HomeCate
import com.garrenor.www.model.User
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure

class App : MyApplication(){
    val tag="App"
    companion object{
        var user:User?=null

        var searchHistory= emptyList<String>()
        var cates=emptyList<Cate>()

        /**
         * Set in onCreate; reading it, wxapi or aCache before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context
        var language: String = ""
        var goods: MutableList<com.garrenor.www.model.Goods> = mutableListOf()
        var homeAds=emptyList<Ad>()
        var bannerAds=emptyList<Ad>()
        var homeCates:MutableList<HomeCate> = mutableListOf()
        var goodsResults:MutableList<GoodsResult> = mutableListOf()
        var moreGoods:MutableList<com.garrenor.www.model.Goods> = mutableListOf()
        var brands=emptyList<Brand>()
        var activitySales:MutableList<ActivitySale> = mutableListOf()
        /**
         * Starts as a cart built from 0 and two empty mutable lists, so it is never null.
         */
        var car= Car(0,mutableListOf(), mutableListOf())
        lateinit var wxapi:IWXAPI
        lateinit var aCache: ACache


    }
    override fun onCreate() {
        super.onCreate()
        context=applicationContext
        language=KeyboardHelper.get("language")
        DebugLog.log(tag,language)
        LocaleHelper.updateLocale(this)
        aCache=ACache.get(this)
        // MyApplication.onCreate has already started JPush; this only sets its debug mode.
        JPushInterface.setDebugMode(AppConfig.debug)
        // The API object is created and then registered with the same app id, and both happen
        // before any other code can use wxapi.
        wxapi= WXAPIFactory.createWXAPI(this,AppConfig.wxAppId)
        wxapi.registerApp(AppConfig.wxAppId)

        // Must run before any image request, because ImageLoader.getInstance() only works once
        // init has been called.
        initImageLoader(applicationContext)
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,"")




    }

    override fun onLowMemory() {
        super.onLowMemory()
        ImageLoader.getInstance().clearMemoryCache()
        // Only these mutable lists are cleared; activitySales and the lists assigned from
        // emptyList keep their contents.
        goods.clear()
        homeCates.clear()
        moreGoods.clear()
        goodsResults.clear()

    }

    /**
     * 初始化
     */
    private fun initImageLoader(context: Context) {
        // Two low-priority threads load images LIFO, so the newest request loads first, and weak
        // references let the GC reclaim cached bitmaps.
        val config = ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(ImageLoader.getDefaultOptions())
                .threadPoolSize(2)
                .threadPriority(3)
                .memoryCache(WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build()
        ImageLoader.getInstance().init(config)
    }
}

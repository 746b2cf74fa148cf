package com.garrenor.www

import android.app.Application
import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.c.a.a.b.a.c_2
import com.c.a.b.a.g
import com.c.a.b.d_2
import com.c.a.b.e_2
import com.garrenor.www.helper.ACache
import com.garrenor.www.helper.CommonUtils
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ImageUtils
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

class App : Application(){
    val tag="App"
    /**
     * Companion fields live as long as the process, so whatever they hold is kept until it is
     * cleared or replaced.
     */
    companion object{
        var user:User?=null

        /**
         * These start as read-only empty lists, so they are updated by assigning a new list.
         */
        var searchHistory= emptyList<String>()
        var cates=emptyList<Cate>()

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
        var car= Car(0,mutableListOf(), mutableListOf())
        lateinit var wxapi:com.tencent.b.a.f.a_2
        lateinit var aCache: ACache


    }
    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else in onCreate, because reading the lateinit context before
        // this throws.
        context=applicationContext
        language=CommonUtils.getSharedPrerences("language")
        DebugLog.log(tag,language)
        LocaleHelper.updateLocale(this)
        aCache=ACache.get(this)
        JPushInterface.setDebugMode(Const.enabled)
        JPushInterface.init(this)
        // wxapi is lateinit, so reading it before onCreate reaches this line throws.
        wxapi= com.tencent.b.a.f.d_2.a(this,Const.WX_APPID)
        wxapi.a(Const.WX_APPID)

        initImageLoader(applicationContext)
        com.d.b.a_2.a(this,1,"")




    }

    override fun onLowMemory() {
        super.onLowMemory()
        d_2.a().b()
        // clear() empties these lists in place, so any code still holding one of them sees it
        // empty. The read-only lists such as homeAds and brands are left as they are.
        goods.clear()
        homeCates.clear()
        moreGoods.clear()
        goodsResults.clear()

    }

    /**
     * 初始化
     */
    private fun initImageLoader(context: Context) {
        val config = e_2.a_2(context)
                .a(ImageUtils.getDefaultOptions())
                .a(2)
                .b(3)
                .a(c_2())
                .a()
                .a(g.LIFO)
                .b()
                .c()
        d_2.a().a(config)
    }
}

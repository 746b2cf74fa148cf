/*
 * Builds every server endpoint address once, as string properties of a singleton, by joining
 * AppConfig.apiBaseUrl with a path. Two patterns are used. Scoped endpoints insert
 * LocaleHelper.getModuleType() and then a path that starts with a slash. Shared endpoints append a
 * fixed path that starts with "home/". Each property is computed when the object is first
 * accessed, which also forces AppConfig to initialize first, and the module type read at that
 * moment stays in every scoped URL for the rest of the process.
 */
package com.garrenor.www

import com.garrenor.www.helper.LocaleHelper

// API 接口地址常量定义
object ApiUrls {

    val categoryUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/category"
    val activityUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/activity"
    val activitiesUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/activities"
    val goodsListUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/goodslist"
    val homeCateUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/home/cate"
    val homeBannerUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/home/banner"
    val homeSelectedUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/home/selected"
    val carUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/car"
    /**
     * Builds exactly the same string as goodsListUrl, so requests sent to either property reach
     * the same address.
     */
    val goodsListPagedUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/goodslist"
    val goodsUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/goods"
    val goodsCollectUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/goods/collect"
    private val regionUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/region"
    val expressageUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/expressage"
    val orderShowUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/order/show"
    val ordersUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/orders"
    val orderUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/order"
    val orderCancelUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/order/cancel"
    val orderExtensionUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/order/extension"
    val orderReceiveUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/order/receive"
    val orderExpressUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/order/express"
    val orderCountUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/order/count"
    val addressUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/address"
    val addressesUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/addresses"
    val defaultAddressUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/address/default"
    val goodsHistoryUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/goods/history"

    var ipUrl: String = AppConfig.apiBaseUrl + "home/home/ip"
        private set
    var idCardUploadUrl: String = AppConfig.apiBaseUrl + "home/uploader/idcard"
        private set
    var chatUploadUrl: String = AppConfig.apiBaseUrl + "home/uploader/chat"
        private set
    var receiptUploadUrl: String = AppConfig.apiBaseUrl + "home/uploader/receipt"
        private set
    var articleUrl: String = AppConfig.apiBaseUrl + "home/article"
        private set
    /**
     * The search endpoints return to the scoped pattern, so search follows the module type while
     * the user, upload and payment endpoints around it do not.
     */
    val searchUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/search"
    val searchKeywordUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/search/keyword"
    val searchHotUrl: String = AppConfig.apiBaseUrl + LocaleHelper.getModuleType() + "/search/hot"
    var versionUrl: String = AppConfig.apiBaseUrl + "home/version"
        private set
    var feedbackUrl: String = AppConfig.apiBaseUrl + "home/feedback"
        private set
    var wxLoginUrl: String = AppConfig.apiBaseUrl + "home/user/wxlogin"
        private set
    var bindWechatUrl: String = AppConfig.apiBaseUrl + "home/user/bindwechat"
        private set
    var loginUrl: String = AppConfig.apiBaseUrl + "home/user/login"
        private set
    var logoutUrl: String = AppConfig.apiBaseUrl + "home/user/logout"
        private set
    var userUrl: String = AppConfig.apiBaseUrl + "home/user"
        private set
    var userHasUrl: String = AppConfig.apiBaseUrl + "home/user/has"
        private set
    var verifyUrl: String = AppConfig.apiBaseUrl + "home/user/verify"
        private set
    /**
     * Like the shared paths above, these have no leading slash; apiBaseUrl's trailing slash
     * separates them.
     */
    var smsUrl: String = AppConfig.apiBaseUrl + "home/user/sms"
        private set
    var agreeUrl: String = AppConfig.apiBaseUrl + "home/user/agree"
        private set
    var resetUrl: String = AppConfig.apiBaseUrl + "home/user/reset"
        private set
    var forgetUrl: String = AppConfig.apiBaseUrl + "home/user/forget"
        private set
    var vipUrl: String = AppConfig.apiBaseUrl + "home/user/vip"
        private set
    var applyUrl: String = AppConfig.apiBaseUrl + "home/user/apply"
        private set
    /**
     * The list endpoint uses the plural "home/payments", while the individual payment methods
     * below sit under the singular "home/payment/".
     */
    var paymentsUrl: String = AppConfig.apiBaseUrl + "home/payments"
        private set
    var alipayUrl: String = AppConfig.apiBaseUrl + "home/payment/alipay"
        private set
    var wxPayUrl: String = AppConfig.apiBaseUrl + "home/payment/wxpay"
        private set
    var cashUrl: String = AppConfig.apiBaseUrl + "home/payment/cash"
        private set
    var bonusCountUrl: String = AppConfig.apiBaseUrl + "home/bonus/count"
        private set
    var bonusCountsUrl: String = AppConfig.apiBaseUrl + "home/bonus/counts"
        private set
    var bonusesUrl: String = AppConfig.apiBaseUrl + "home/bonuses"
        private set
    var bonusReceiveUrl: String = AppConfig.apiBaseUrl + "home/bonus/receive"
        private set
    var bonusPasswordUrl: String = AppConfig.apiBaseUrl + "home/bonus/password"
        private set
    /**
     * Store endpoints are shared, while goods endpoints are scoped, so storeCollectUrl and
     * goodsCollectUrl differ in the module segment as well as the path.
     */
    var storeUrl: String = AppConfig.apiBaseUrl + "home/store"
        private set
    var storeNewUrl: String = AppConfig.apiBaseUrl + "home/store/new"
        private set
    var storeHotUrl: String = AppConfig.apiBaseUrl + "home/store/hot"
        private set
    var storeAboutUrl: String = AppConfig.apiBaseUrl + "home/store/about"
        private set
    var storeCollectUrl: String = AppConfig.apiBaseUrl + "home/store/collect"
        private set
    var launchUrl: String = AppConfig.apiBaseUrl + "home/launch"
        private set
    // 客服页
    var serviceUrl: String = AppConfig.apiBaseUrl + "home/service"
        private set
}

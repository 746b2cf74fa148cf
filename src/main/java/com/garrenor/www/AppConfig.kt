/*
 * Holds process-wide settings in a singleton. These are the server addresses derived from the
 * "garrenor.server" system property, placeholder credentials, screen metrics written by other
 * screens, and integer codes that server responses and order records are compared against. Most
 * values have private setters that nothing in the object uses. Only the three screen metrics, the
 * two flags and pickupShippingId can be changed from outside at runtime.
 */
package com.garrenor.www

// 应用配置（接口地址、密钥及各类数值常量）
object AppConfig {

    var debug: Boolean = true
        private set

    var apiBaseUrl: String = (System.getProperty("garrenor.server") ?: "https://www.shop.example/") + "api/" // API 主地址
        private set
    /**
     * Reads the same system property as apiBaseUrl but falls back to a different default host, so
     * the two share a host only when the property is set.
     */
    var topicUrl: String = (System.getProperty("garrenor.server") ?: "http://203.0.113.180/") + "shop/branches/shop-branch-v1.0/shop/mobile/index.php?r=topic&topic_id" // 专题页地址
        private set
    var appSecret: String = "YOUR_APP_SECRET" // 应用密钥
        private set
    var wxAppId: String = "YOUR_WECHAT_APP_ID" // 微信 AppID
        private set

    // Screen metrics, measured by HomeActivity.
    var tabBarHeight: Int = 0
    var screenWidth: Int = 0
    var screenHeight: Int = 0

    // 可读写的标志位，初始均为 0
    var flagA: Int = 0
    var flagB: Int = 0
    // Shipping ids: store pickup, and express delivery (whose fee is shown with it)
    var pickupShippingId: Int = 0
    var expressShippingId: Int = 10017
        private set

    /**
     * Success is 10000 and general failure is its negative. The specific error codes run from
     * 10001 to 10017, with 10004 unnamed here and 10003 private to this object.
     */
    var codeSuccess: Int = 10000
        private set
    var codeFailure: Int = -10000
        private set
    var codeTokenInvalid: Int = 10001
        private set
    var codeNotFound: Int = 10002
        private set
    var codeLoginFailed: Int = 10005
        private set
    var codeNoPermission: Int = 10006
        private set
    var codeRateLimited: Int = 10007
        private set
    var codeSmsWrong: Int = 10008
        private set
    var codeUserExists: Int = 10009
        private set
    var codeUserMissing: Int = 10010
        private set
    var codePasswordWrong: Int = 10011
        private set
    private const val codeDuplicate: Int = 10003
    var codeOutOfStock: Int = 10012
        private set
    var codeTokenError: Int = 10013
        private set
    var codePriceChanged: Int = 10014
        private set
    var codeYearlyLimitReached: Int = 10015
        private set
    var codeNoIdNumber: Int = 10016
        private set
    var codeNoIdImages: Int = 10017
        private set
    private const val codeExtraA: Int = 20001
    private const val codeExtraB: Int = 20002

    var pageLimit: Int = 17
        private set
    var retryCount: Int = 2
        private set

    /**
     * In each group the value 0 is a plain val; the others have private setters and
     * nothing here changes them.
     */
    val orderStatusUnconfirmed: Int = 0
    var orderStatusConfirmed: Int = 1
        private set
    var orderStatusCanceled: Int = 2
        private set
    var orderStatusInvalid: Int = 3
        private set
    var orderStatusReturned: Int = 4
        private set
    var orderStatusSplit: Int = 5
        private set
    var orderStatusPartSplit: Int = 6
        private set

    val shippingStatusUnshipped: Int = 0
    var shippingStatusShipped: Int = 1
        private set
    var shippingStatusReceived: Int = 2
        private set
    var shippingStatusPreparing: Int = 3
        private set
    var shippingStatusShippedPart: Int = 4
        private set
    var shippingStatusShipping: Int = 5
        private set
    var shippingStatusOrderShippedPart: Int = 6
        private set

    val payStatusUnpaid: Int = 0
    var payStatusPaying: Int = 1
        private set
    var payStatusPaid: Int = 2
        private set
    /**
     * Pay status values skip 3; refunded is 4.
     */
    var payStatusRefunded: Int = 4
        private set

    /**
     * Order types 0 to 3 form a separate scale from the order status values, so the same number
     * means different things in each group.
     */
    val orderTypeAll: Int = 0
    var orderTypeUnpaid: Int = 1
        private set
    var orderTypeUnshipped: Int = 2
        private set
    var orderTypeShipped: Int = 3
        private set

    /**
     * Unlike the other status groups, the bonus states start at 1 and have no 0 value.
     */
    var bonusToGet: Int = 1
        private set
    var bonusUnused: Int = 2
        private set
    var bonusUsed: Int = 3
        private set
    var bonusExpired: Int = 4
        private set
}

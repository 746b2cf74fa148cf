/*
 * Sends asynchronous HTTP requests through one shared OkHttpClient and stamps each request with
 * the same set of extra headers. Each of get, post, put, delete and uploadFile builds the URL or
 * body from a parameter map and copies the caller's headers. It then adds random, timestamp and
 * sign headers from a fresh buildSignParams map, an Accept-Language value and, once enableToken
 * has been called, the cached token. The call is enqueued so the Callback runs off the calling
 * thread, and a summary is then written to DebugLog. The signature covers only the random string
 * and the timestamp, not the URL or the parameters.
 */
package com.garrenor.www.helper

import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import com.garrenor.www.App
import com.garrenor.www.AppConfig
import java.io.File
import java.util.concurrent.TimeUnit

object ApiClient {


    /**
     * Built once in init and shared by every request method, so all calls use the same timeouts
     * and the same connection pool.
     */
    private val client: OkHttpClient

    /**
     * Only enableToken changes this, and only to true, so after its first call every later request
     * from any caller carries the token header.
     */
    private var tokenEnabled = false

    init {
        val builder = OkHttpClient.Builder()
        // Reads may wait 30 s, connects 10 s and body writes 60 s before the call is reported to
        // the callback's onFailure.
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        client = builder.build()
    }

    /**
     * 网络请求
     */
    fun get(url: String, params: Map<String, Any>?, headers: Map<String, Any>?, callback: Callback) {
        val builder = Request.Builder()
        builder.url(url)
        if (params != null) {
            // Replaces the bare URL set just above with one carrying the query string; an empty
            // map leaves it unchanged because appendQuery cuts the lone question mark.
            builder.url(appendQuery(url, params))
        }
        if (headers != null) {
            for (item in headers) {
                // addHeader keeps duplicates, so a caller header sharing a name with a signing or
                // token header below is sent alongside it rather than replaced.
                builder.addHeader(item.key, item.value.toString())
            }
        }
        // sign header
        val signParams = buildSignParams()
        // One map feeds all three headers, so the random and timestamp values sent are exactly the
        // ones signed; a second buildSignParams call would produce a new pair that no longer
        // matches sign.
        builder.addHeader("random", signParams["random"].toString())
        builder.addHeader("timestamp", signParams["timestamp"].toString())
        builder.addHeader("sign", sign(signParams))
        // accept
        builder.addHeader("Accept-Language", getAcceptLanguage())
        // token
        if (tokenEnabled) {
            // The token is read from the cache at send time, so storing or removing it affects the
            // very next request.
            builder.addHeader("token", getToken())
        }

        val request = builder.get().build()
        // enqueue returns at once; the callback is invoked on an OkHttp worker thread, so UI work
        // inside it must be posted to the main thread.
        client.newCall(request).enqueue(callback)

        // Logged after enqueueing; the sign shown is recomputed from the same signParams map
        // rather than read back from the request.
        DebugLog.log(
                "api_request",
                "get url:" + url + " \n " +
                        "params:" + params + " \n " +
                        "sign-param: $signParams \n " +
                        "sign:" + sign(signParams)
        )
    }

    /**
     * 网络请求
     */
    fun post(url: String, params: Map<String, Any>?, headers: Map<String, Any>?, callback: Callback) {
        val builder = Request.Builder()
        val formBuilder = FormBody.Builder()
        builder.url(url)
        if (params != null) {
            for (item in params) {
                // Values are sent as their toString text in a form-encoded body; a null params map
                // still sends an empty form.
                formBuilder.add(item.key, item.value.toString())
            }
        }
        if (headers != null) {
            for (item in headers) {
                builder.addHeader(item.key, item.value.toString())
            }
        }
        // sign header
        val signParams = buildSignParams()
        builder.addHeader("random", signParams["random"].toString())
        builder.addHeader("timestamp", signParams["timestamp"].toString())
        builder.addHeader("sign", sign(signParams))
        // accept
        builder.addHeader("Accept-Language", getAcceptLanguage())
        // token
        if (tokenEnabled) {
            builder.addHeader("token", getToken())
        }

        val request = builder.post(formBuilder.build()).build()
        client.newCall(request).enqueue(callback)

        DebugLog.log(
                "api_request",
                "post url:" + url + " \n " +
                        "params:" + params + " \n " +
                        "sign-param: $signParams \n " +
                        "sign:" + sign(signParams)
        )

    }


    /**
     * 网络请求
     */
    fun put(url: String, params: Map<String, Any>?, headers: Map<String, Any>?, callback: Callback) {
        val builder = Request.Builder()
        val formBuilder = FormBody.Builder()
        builder.url(url)
        if (params != null) {
            for (item in params) {
                formBuilder.add(item.key, item.value.toString())
            }
        }
        if (headers != null) {
            for (item in headers) {
                builder.addHeader(item.key, item.value.toString())
            }
        }
        // sign header
        val signParams = buildSignParams()
        builder.addHeader("random", signParams["random"].toString())
        builder.addHeader("timestamp", signParams["timestamp"].toString())
        builder.addHeader("sign", sign(signParams))
        // accept
        builder.addHeader("Accept-Language", getAcceptLanguage())
        // token
        if (tokenEnabled) {
            builder.addHeader("token", getToken())
        }

        // Built the same way as post, differing only in the PUT method.
        val request = builder.put(formBuilder.build()).build()
        client.newCall(request).enqueue(callback)

        DebugLog.log(
                "api_request",
                "put url:" + url + " \n " +
                        "sign-param: $signParams \n " +
                        "params:" + params + " \n " +
                        "sign:" + sign(signParams)
        )
    }


    /**
     * 网络请求
     */
    fun delete(url: String, params: Map<String, Any>?, headers: Map<String, Any>?, callback: Callback) {
        val builder = Request.Builder()
        val formBuilder = FormBody.Builder()
        builder.url(url)
        // Parameters go into the query string as in get, so formBuilder is never filled.
        if (params != null) {
            // 注：delete请求参数拼接在链接上
            builder.url(appendQuery(url, params))
        }
        if (headers != null) {
            for (item in headers) {
                builder.addHeader(item.key, item.value.toString())
            }
        }
        // sign header
        val signParams = buildSignParams()
        builder.addHeader("random", signParams["random"].toString())
        builder.addHeader("timestamp", signParams["timestamp"].toString())
        builder.addHeader("sign", sign(signParams))
        // accept
        builder.addHeader("Accept-Language", getAcceptLanguage())
        // token
        if (tokenEnabled) {
            builder.addHeader("token", getToken())
        }

        // The request still carries a body, the empty form from formBuilder.
        val request = builder.delete(formBuilder.build()).build()
        client.newCall(request).enqueue(callback)

        DebugLog.log(
                "api_request",
                "delete url:" + url + " \n " +
                        "params:" + params + " \n " +
                        "sign-param: $signParams \n " +
                        "sign:" + sign(signParams)
        )
    }

    /**
     * Sends params as a multipart form POST: each File value becomes a file part named by its map
     * key, with the file's own name as filename and type application/octet-stream, and every other
     * value becomes a text part from its toString. Headers are added as in post.
     */
    fun uploadFile(url: String, params: Map<String, Any>?, headers: Map<String, Any>?, callback: Callback) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        if (params != null) {
            for (item in params) {
                val key = item.key
                val value = item.value
                // 判断是否为文件
                if (value is File) {
                    builder.addFormDataPart(key, value.name, RequestBody.create(MediaType.parse("application/octet-stream"), value))
                } else {
                    builder.addFormDataPart(key, value.toString())
                }
            }
        }
        if (headers != null) {
            for (item in headers) {
                requestBuilder.addHeader(item.key, item.value.toString())
            }
        }
        // sign header
        val signParams = buildSignParams()
        requestBuilder.addHeader("random", signParams["random"].toString())
        requestBuilder.addHeader("timestamp", signParams["timestamp"].toString())
        requestBuilder.addHeader("sign", sign(signParams))
        // accept
        requestBuilder.addHeader("Accept-Language", getAcceptLanguage())
        // token
        if (tokenEnabled) {
            requestBuilder.addHeader("token", getToken())
        }

        val request = requestBuilder.post(builder.build()).build()
        client.newCall(request).enqueue(callback)

        DebugLog.log(
                "api_request",
                "uploadfile url:" + url + " \n " +
                        "params:" + params + " \n " +
                        "sign-param: $signParams \n " +
                        "rsign:" + sign(signParams)
        )
    }

    /**
     * Returns the object itself so it can be chained, as in ApiClient.enableToken().post(...); the
     * switch is global, not per call.
     */
    fun enableToken(): ApiClient {
        tokenEnabled = true
        return this
    }

    /**
     * Example: random "abc123def456" and timestamp "123" give the string
     * "random=abc123def456&timestamp=123", hashed with appSecret.
     */
    fun sign(params: Map<String, Any>): String {
        // Joins the map as key=value pairs with & in iteration order, HMAC-SHA256s that text with
        // AppConfig.appSecret, then passes the result through an MD5 digest.
        val str = buildQueryString(params)
        val hash = HashUtils.hmacSha256(str, AppConfig.appSecret)
        return HashUtils.digest(hash, "MD5")
    }

    /**
     * Builds a fresh pair on each call: a 12-character random string and the current epoch time in
     * milliseconds as text; mapOf keeps insertion order, so random is always signed before
     * timestamp.
     */
    fun buildSignParams(): Map<String, Any> {
        return mapOf<String, Any>(
                "random" to RandomUtil.randomString(),
                "timestamp" to System.currentTimeMillis().toString()
        )
    }

    private fun getToken(): String {
        return App.aCache.getAsString("token")?.toString().toString()
    }

    /**
     * Get请求参数拼接
     */
    fun appendQuery(url: String, params: Map<String, Any>?): String {
        // Example: url "u" with a=1 and b=2 grows to "u?a=1&b=2&", and cutting the last character
        // gives "u?a=1&b=2"; an empty map gives "u?", which the same cut turns back into "u". Keys
        // and values are inserted as their toString text.
        var newUrl = url
        if (params != null) {
            newUrl += "?"
            for (item in params) {
                newUrl += item.key + "=" + item.value + "&"
            }
            newUrl = newUrl.substring(0, newUrl.length - 1)
        }
        return newUrl
    }

    /**
     * Joins like appendQuery but without the question mark and skips File values; an empty map, or
     * one holding only File values, gives an empty string.
     */
    private fun buildQueryString(params: Map<String, Any>): String {
        var str = ""
        for (item in params) {
            val value = item.value
            if (value is File) {
                continue
            }
            str += item.key + "=" + value + "&"
        }
        return if (str.isNotEmpty()) {
            str.substring(0, str.length - 1)
        } else {
            ""
        }
    }

    private fun getAcceptLanguage(): String {
        // Maps the app's language code to the header value; any code other than en, zh or hk falls
        // back to zh-cn.
        return when (LocaleHelper.getLanguage()) {
            "en" -> "en-us"
            "zh" -> "zh-cn"
            "hk" -> "zh-tw"
            else -> "zh-cn"
        }
    }
}

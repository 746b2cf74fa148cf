/*
 * Builds the two OkHttp interceptors used for requests. One logs traffic at BASIC level through
 * Android's error log. The other stamps each request with app headers and, once a token is set,
 * with the auth token read from UrlConfig at request time.
 */
package com.garrenor.www.mvp.retrofit;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class InterceptorUtil {
    public static HttpLoggingInterceptor LogInterceptor() {

        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BASIC;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Messages are logged at error level under the tag "LogMessage".
                Log.e("LogMessage", "log: " + message);
            }
        });
        loggingInterceptor.setLevel(level);

        return loggingInterceptor;
    }

    public static Interceptor HeaderInterceptor() {

         return  new Interceptor() {
             @Override
             public Response intercept(Chain chain) throws IOException {
                 Request original = chain.request();

                 // Request customization: add request headers
                 HttpUrl url = original.url().newBuilder()
                         .build();
                 // TextUtils.isEmpty is true for both null and "", so no token header is sent
                 // until a token exists. UrlConfig.token is read on each request, so a new token
                 // applies from the next call.
                 if (TextUtils.isEmpty(UrlConfig.token)) {
                     Request.Builder requestBuilder = original.newBuilder()
                             .addHeader("is-app", "1")
                             .addHeader("accept-language", UrlConfig.lag)
                             .addHeader("device-type", "Android")
                             .url(url);
                     return chain.proceed(requestBuilder.build());
                 }
                 String token = UrlConfig.token;
                 // addHeader appends rather than replaces, so a request that already has one of
                 // these headers carries both values.
                 Request.Builder requestBuilder = original.newBuilder()
                         .addHeader("is-app", "1")
                         .addHeader("accept-language", UrlConfig.lag)
                         .addHeader("device-type", "Android")
                         .addHeader("token", token)
                         .url(url);

                 return chain.proceed(requestBuilder.build());
             }
         };
    }
}

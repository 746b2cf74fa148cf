/*
 * Holds one Apiservice built over an OkHttpClient with header and log interceptors, a Gson
 * converter and an RxJava2 call adapter. getSingleton re-reads UrlConfig.getBaseUrl() on every
 * call and swaps in a fresh instance when the address differs, so code that kept an earlier
 * Apiservice keeps talking to the old address.
 */
package com.garrenor.www.mvp.retrofit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the Java screens, with the header and log interceptors. It is built
 * again when the configured base URL changes.
 */
public class RetrofitManager {

    private static RetrofitManager singleton;

    private final String baseUrl;
    private final Apiservice apiservice;

    private RetrofitManager(String baseUrl) {
        this.baseUrl = baseUrl;
        // OkHttp runs interceptors in the order they are added, so the log interceptor sees each
        // request after the header interceptor has changed it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(InterceptorUtil.HeaderInterceptor())
                .addInterceptor(InterceptorUtil.LogInterceptor())
                .build();
        apiservice = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Apiservice.class);
    }

    public static synchronized RetrofitManager getSingleton() {
        String url = UrlConfig.getBaseUrl();
        // The URL comes from a system property each time, so setting that property is enough to
        // move later calls to another server.
        if (singleton == null || !singleton.baseUrl.equals(url)) {
            singleton = new RetrofitManager(url);
        }
        return singleton;
    }

    public Apiservice Apiservice() {
        return apiservice;
    }
}

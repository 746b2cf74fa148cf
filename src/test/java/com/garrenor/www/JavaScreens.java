package com.garrenor.www;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.garrenor.server.ShopServer;
import com.garrenor.www.base.MyApplication;
import com.garrenor.www.helper.ApiClient;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in server for the Java screens and drives the main looper while answers come back. */
public class JavaScreens {

    public static ShopServer startServer() throws Exception {
        AppConfig.INSTANCE.getApiBaseUrl(); // AppConfig keeps the first address it reads: the build's, which the Kotlin tests use
        ShopServer server = ShopServer.start(0);
        System.setProperty("garrenor.server", server.baseUrl());
        // BaseMvpActivity reads the saved language through MyApplication's context (the test application here).
        Field context = MyApplication.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        return server;
    }

    public static void click(View view) throws InterruptedException {
        view.performClick();
        await(() -> true);
    }

    /** Runs the main looper until the condition holds (answers come back from an IO thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Waits until none of the Kotlin app's requests is still running, then runs what their answers posted. */
    public static void allAnswered() throws Exception {
        Field client = ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        await(() -> calls.runningCallsCount() == 0);
        await(() -> true);
    }
}

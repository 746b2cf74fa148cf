package com.garrenor.www;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrenor.www.base.MyApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** In-test answers for the Java screens' Apiservice paths (until the stand-in server lands): path -> JSON, requests recorded. */
public class JavaApiStub {
    public final Map<String, String> answers = new HashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public JavaApiStub() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            String path = exchange.getRequestURI().getPath();
            String token = exchange.getRequestHeaders().getFirst("token");
            requests.add(exchange.getRequestMethod() + " " + path + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8")
                    + (token == null ? "" : " token=" + token));
            String answer = answers.containsKey(path) ? answers.get(path) : "{\"status\":10002}";
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("garrenor.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // BaseMvpActivity reads the saved language through MyApplication's context (the test application here).
        Field context = MyApplication.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    public void stop() {
        server.stop(0);
    }

    public String last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) if (requests.get(i).contains(" " + path + " ")) return requests.get(i);
        return null;
    }

    public static void click(android.view.View view) throws InterruptedException {
        view.performClick();
        await(() -> true);
    }

    /** Runs the main looper until the condition holds (answers come back from an IO thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}

package com.garrenor.www;

import com.garrenor.server.ShopServer;

/**
 * The stand-in server for the Kotlin screens' tests: started once (AppConfig and ApiUrls fix the base URL they read
 * from "garrenor.server" on first use) and emptied of what earlier tests did before each one.
 */
public final class TestServer {
    private static ShopServer server;

    public static ShopServer get() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("garrenor.server", server.baseUrl());
            // App.onCreate reads AppConfig before the first test's @Before runs: its addresses are pointed here too.
            for (String name : new String[]{"apiBaseUrl", "topicUrl"}) {
                java.lang.reflect.Field f = AppConfig.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, ((String) f.get(null)).replaceFirst("^\\w+://[^/]+/", server.baseUrl()));
            }
        }
        server.reset();
        return server;
    }

    /** Logs the demo user in on the server and keeps the token where the app's login keeps it. */
    public static void logIn() {
        App.Companion.getACache().put("token", server.tokenFor("demo"));
    }
}

package com.garrenor.www;

import com.garrenor.server.ShopServer;

/**
 * The stand-in server for the Kotlin screens' tests: started once, on the port the build gives in garrenor.test.port
 * (AppConfig fixes the base URL it reads from "garrenor.server" on first use, in App.onCreate before any @Before),
 * and emptied of what earlier tests did before each one.
 */
public final class TestServer {
    private static ShopServer server;

    public static ShopServer get() throws Exception {
        if (server == null) {
            // The build reserves the port and sets garrenor.server to it before App.onCreate reads AppConfig.
            server = ShopServer.start(Integer.getInteger("garrenor.test.port", 0));
            System.setProperty("garrenor.server", server.baseUrl());
        }
        server.reset();
        return server;
    }

    /** Logs the demo user in on the server and keeps the token where the app's login keeps it. */
    public static void logIn() {
        App.Companion.getACache().put("token", server.tokenFor("demo"));
    }
}

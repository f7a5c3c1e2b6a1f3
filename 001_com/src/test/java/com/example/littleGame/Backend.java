package com.example.littleGame;

import com.calsanex.backend.BackendServer;

/** Test helper: the backend stand-in started once, with the app's server setting pointed at it. */
public class Backend {
    private static BackendServer server;

    /** Call from a @BeforeClass, so the setting is there before the Application logs in. */
    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer();
            System.setProperty("bbhlxj.server", server.start(0));
        }
        return server;
    }
}

package com.example.littleGame;

import com.calsanex.backend.BackendServer;

/** Test helper: the backend stand-in started once per sandbox, with the app's server setting pointed at it. */
public class Backend {
    private static BackendServer server;
    private static String url;

    /**
     * Call from a @BeforeClass, so the setting is there before the Application logs in. The setting is the JVM's
     * and another sandbox may have pointed it at its own server: each call points it back at this one.
     */
    public static synchronized BackendServer start() throws Exception {
        // Built once; later calls reuse the same server and URL.
        if (server == null) {
            server = new BackendServer();
            url = server.start(0);
        }
        // Set on every call, not only the first, so the setting points back at this server.
        System.setProperty("bbhlxj.server", url);
        return server;
    }
}

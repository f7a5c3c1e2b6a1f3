// Stand-in for the GDT ad SDK's ConfigManager (its server-sent SDK config). Here a setting's value
// comes from the JVM system property of the same name, else the caller's default.
package com.qq.e.comm.plugin.config;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final SdkConfig sdkConfig = new SdkConfig();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public static class SdkConfig {
        public int getInteger(String key, int defaultValue) {
            return Integer.getInteger(key, defaultValue);
        }
    }
}

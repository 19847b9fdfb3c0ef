package com.seltetor.config;

/**
 * The app's client settings, one instance for the whole app.
 */
public final class AppConfig {

    private static AppConfig instance;

    private final String clientName = "thegroveresort";

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getClientName() {
        return clientName;
    }
}

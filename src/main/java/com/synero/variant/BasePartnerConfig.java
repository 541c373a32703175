package com.synero.variant;

/**
 * The partner settings of this build; one config is shared by the whole app.
 */
public class BasePartnerConfig {
    protected static BasePartnerConfig sharedConfig;
    private String moreGamesLink = "https://play.google.com/store/apps/developer?id=Synero";

    public static BasePartnerConfig getSharedPartnerConfig() {
        if (sharedConfig == null) sharedConfig = new BasePartnerConfig();
        return sharedConfig;
    }

    public String getMoreGamesLink() { return moreGamesLink; }
}

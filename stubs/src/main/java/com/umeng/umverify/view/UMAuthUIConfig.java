// Stand-in for Umeng one-click login's UMAuthUIConfig: vertical offsets of the login page's parts.
package com.umeng.umverify.view;

public class UMAuthUIConfig {
    public final int sloganOffsetY, numFieldOffsetY, privacyOffsetY, logBtnOffsetY;

    private UMAuthUIConfig(Builder b) {
        sloganOffsetY = b.slogan;
        numFieldOffsetY = b.numField;
        privacyOffsetY = b.privacy;
        logBtnOffsetY = b.logBtn;
    }

    public static class Builder {
        int slogan, numField, privacy, logBtn;

        public Builder setSloganOffsetY(int y) {
            slogan = y;
            return this;
        }

        public Builder setNumFieldOffsetY(int y) {
            numField = y;
            return this;
        }

        public Builder setPrivacyOffsetY(int y) {
            privacy = y;
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            logBtn = y;
            return this;
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(this);
        }
    }
}

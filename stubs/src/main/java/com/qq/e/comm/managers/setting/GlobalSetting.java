// Stand-in for the GDT ad SDK's GlobalSetting: the user's privacy-agreement answer given to the SDK.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static boolean agreePrivacyStrategy = true;

    public static void setAgreePrivacyStrategy(boolean agree) {
        agreePrivacyStrategy = agree;
    }
}

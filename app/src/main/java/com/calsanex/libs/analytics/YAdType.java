/*
 * Ad formats, each with a text key used in the uploaded counts and a numeric id. valueOf(int) maps
 * an id back to its format, so an unknown id such as 9 gives Undefined.
 */
package com.calsanex.libs.analytics;

public enum YAdType {

    Undefined("undefined", 0),

    Banner("banner", 1),

    RewardVideo("video", 2),

    Interstitial("interstitial", 3),

    Native("native", 4),

    Splash("splash", 5),

    Notification("notification", 6),

    NativeBanner("nativebanner", 7),

    NativeSplash("native_splash", 8);

    private String value = "";

    private int id = 0;

    private YAdType(String value, int id){
        this.value = value;
        this.id=id;
    }

    public  static  YAdType valueOf(int intValue){
        YAdType[] adTypes = values();
        for (YAdType adType : adTypes) {
            if (adType.id == intValue) {
                return adType;
            }
        }
        return Undefined;
    }


    /**
     * This overloads Object.equals rather than overriding it, and compares the text keys, so any
     * type whose toString matches counts as equal.
     */
    public boolean equals(YAdType who){
        return who.toString().equals(value);
    }

    @Override
    public String toString() {
        return value;
    }
}

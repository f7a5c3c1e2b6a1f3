// Stand-in for Umeng share's SHARE_MEDIA: the platforms, each with the app package that serves it
// on the phone (null: no app needed).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), WEIXIN_FAVORITE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"), SINA("com.sina.weibo"),
    MORE(null), SMS(null), EMAIL(null), FLICKR(null), FOURSQUARE(null), TUMBLR(null), POCKET(null),
    PINTEREST(null), INSTAGRAM(null), GOOGLEPLUS(null), YNOTE(null), EVERNOTE(null);

    public final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }
}

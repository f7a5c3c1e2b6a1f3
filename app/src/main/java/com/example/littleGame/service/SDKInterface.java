/*
 * Declares the account, payment, mall, web view and banner calls an activity must offer; JsApi
 * forwards page calls to them by the same names. A call that takes a CompletionHandler answers
 * through that handler instead of a return value, so its result can reach the page after native
 * work finishes.
 */
package com.example.littleGame.service;

import com.example.littleGame.model.PayInfo;

import wendu.dsbridge.CompletionHandler;

/** Login, pay, mall, web view and banner calls every BaseActivity offers (to the page through the bridge). */
public interface SDKInterface {
    void miLogin(CompletionHandler<String> callBackFun);
    void miAutoLogin(CompletionHandler<String> callBackFun);
    void xiaomiPay(String payInfo, CompletionHandler<String> callBackFun);
    void huaweiPay(String orderInfo, String productId, CompletionHandler<String> callBackFun);
    void huaweiLogin(CompletionHandler<String> callBackFun);
    void huaweiAutoLogin(CompletionHandler<String> callback);
    void huaweiLogout(CompletionHandler<String> callBackFun);
    void checkMissOrders(CompletionHandler<String> callBackFun);
    void notifyOrderOver(String productId, CompletionHandler<String> callBackFun);
    void oneClickLogin(CompletionHandler<String> callBackFun);
    void logout(CompletionHandler<String> callBackFun);
    void alipay(String orderInfo, CompletionHandler<String> callBackFun);
    /**
     * Unlike the other pay calls, this one takes an already parsed PayInfo rather than a raw
     * string.
     */
    void wechatPay(PayInfo payParam, CompletionHandler<String> callBackFun);
    void wechatAppPay(String orderInfo, CompletionHandler<String> callBackFun);
    void openCommonMall();
    void pauseWebview();
    void resumeWebview();
    /**
     * AdApi.showBannerAd and BannerAdTask both call this from the UI thread.
     */
    void showBannerAd(int value);
    void backToGameActivity();
}

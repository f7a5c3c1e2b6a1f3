/*
 * Carries the pay request that fastjson builds in JsApi.wechatPay and that is passed on to the
 * activity's wechatPay.
 */
package com.example.littleGame.model;

/** WeChat pay parameters from the page: JSON keys appId, userName, order_info. */
public class PayInfo {
    private String appId;
    private String userName;
    /**
     * The underscore keeps the setter's property name equal to the JSON key order_info.
     */
    private String order_info;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getOrder_info() { return order_info; }
    public void setOrder_info(String order_info) { this.order_info = order_info; }
}

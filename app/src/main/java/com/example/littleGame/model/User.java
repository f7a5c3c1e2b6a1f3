/*
 * Plain data holder describing the user and device: openid, channel, device identifier, MAC
 * address, SDK and OS versions, model, brand, app id, network and language, each with a getter and
 * a setter and no other logic.
 */
package com.example.littleGame.model;

/**
 * Every field starts as an empty string, so getters return non-null values unless a setter was
 * given null; setters store values as given, without checks or trimming.
 */
public class User {
    // openid
    private String openid = "";
    // 渠道
    private String channel = "";
    // idfa, 安卓为设备唯一标识
    private String idfa = "";
    // mac地址
    private String mac = "";
    // sdk版本
    private String sdkver = "";
    // 操作系统版本
    private String osver = "";
    // 机型
    private String model = "";
    // 厂商
    private String brand = "";
    // 应用唯一标识
    private String app_id = "";
    // 网络信息
    private String net = "";
    // 设备语言
    private String language = "";

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getNet() {
        return net;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public String getSdkver() {
        return sdkver;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public String getOsver() {
        return osver;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }
}

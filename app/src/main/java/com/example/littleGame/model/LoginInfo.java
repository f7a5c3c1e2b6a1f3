package com.example.littleGame.model;

/** The stored "login" record; JSON key openId (empty when not logged in). */
public class LoginInfo {
    /**
     * Starts empty, so a stored record without an openId key reads back as "".
     */
    private String openId = "";

    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
}

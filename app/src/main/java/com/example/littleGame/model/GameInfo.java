package com.example.littleGame.model;

/** One game of the list: id (the appId), name, icon url, download url, version and ad id (aid). */
public class GameInfo {
    private String id;
    private String name;
    private String imgurl;
    private String downUrl;
    private String version;
    private String aid;

    public GameInfo() {
    }

    /**
     * Leaves aid null; set it afterwards with setAid when it is needed.
     */
    public GameInfo(String id, String name, String imgurl, String downUrl, String version) {
        this.id = id;
        this.name = name;
        this.imgurl = imgurl;
        this.downUrl = downUrl;
        this.version = version;
    }

    /** Takes over every value of another entry for the same game. */
    public void setGameInfo(GameInfo info) {
        // info must not be null. Unlike the five-argument constructor, this also copies aid, so a
        // null aid in info clears the one held here.
        this.id = info.id;
        this.name = info.name;
        this.imgurl = info.imgurl;
        this.downUrl = info.downUrl;
        this.version = info.version;
        this.aid = info.aid;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public String getImgurl() { return imgurl; }
    public String getDownUrl() { return downUrl; }
    public String getVersion() { return version; }
    public String getAid() { return aid; }
    public void setAid(String aid) { this.aid = aid; }
}

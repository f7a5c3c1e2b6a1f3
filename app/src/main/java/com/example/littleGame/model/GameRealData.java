package com.example.littleGame.model;

/**
 * A game as stored in the "history" and "collect" lists (JSON with these field names, read back by
 * fastjson and by the pages).
 */
public class GameRealData {
    public String game_name;
    public String real_name;
    public String pic_url;
    public String down_url;
    public String version;
    public String status;

    public GameRealData() {
    }

    /**
     * Arguments follow the field order, with status last. CollectGameOrDisCollect passes the game
     * id as game_name and "1" as status.
     */
    public GameRealData(String game_name, String real_name, String pic_url, String down_url, String version, String status) {
        this.game_name = game_name;
        this.real_name = real_name;
        this.pic_url = pic_url;
        this.down_url = down_url;
        this.version = version;
        this.status = status;
    }
}

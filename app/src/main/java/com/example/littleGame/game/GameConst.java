package com.example.littleGame.game;

/** Default share texts; BaseActivity.openShareBoard picks index 0 or 1. */
public class GameConst {
    /**
     * Titles and contents pair by index, so both arrays keep the same length.
     */
    public static final String[] SHARE_TILES = {
            "宝宝最爱的小游戏",
            "快来和宝宝一起玩吧"
    };
    public static final String[] SHARE_CONTENTS = {
            "好玩又益智的儿童小游戏，一起来玩吧！",
            "边玩边学，宝宝开心成长！"
    };
}

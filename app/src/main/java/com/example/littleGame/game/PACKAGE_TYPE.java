package com.example.littleGame.game;

/** How a game's files are held: loose files (NONE), a .jet package in assets, or a downloaded .jet package. */
public enum PACKAGE_TYPE {
    /**
     * Reordering these constants changes their ordinal() values and values() order.
     */
    NONE,
    ASSETS_SING_PACKAGE,
    SING_PACKAGE
}

/*
 * Keeps a running total of play seconds per game in LocalStorageHelp, read, added to and written
 * back on each call.
 */
package com.example.littleGame.utils;

import android.text.TextUtils;

import com.example.littleGame.model.PersistenceData;

/** Adds up the seconds played per game, stored as "game_time_<gameId>". */
public class CountGameTime {
    private static CountGameTime instance;

    public static synchronized CountGameTime getInstance() {
        if (instance == null)
            instance = new CountGameTime();
        return instance;
    }

    public void AddGameTime(String gameId, long seconds) {
        LocalStorageHelp help = LocalStorageHelp.getInstance(PersistenceData.getInstance().getContext(), "100000", "100000");
        String saved = help.getItem("game_time_" + gameId);
        // A missing or empty entry counts as 0; for example, a saved "30" plus 15 seconds stores
        // "45". A non-numeric entry makes parseLong throw.
        long total = TextUtils.isEmpty(saved) ? 0 : Long.parseLong(saved);
        help.setItem("game_time_" + gameId, String.valueOf(total + seconds));
    }
}

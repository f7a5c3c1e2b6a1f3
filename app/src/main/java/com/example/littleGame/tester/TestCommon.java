package com.example.littleGame.tester;

import android.app.Activity;

import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.utils.ZipUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** For the debug launcher: the game zips bundled at the root of assets ("<appId>.zip"), and their install. */
public class TestCommon {
    /**
     * One shared instance, made on first use; getInstance is synchronized so two first calls
     * cannot make two.
     */
    private static TestCommon instance;
    private WeakReference<Activity> activityReference;

    public static synchronized TestCommon getInstance() {
        if (instance == null)
            instance = new TestCommon();
        return instance;
    }

    /**
     * Must run before getZipList or unZip, which read the activity through this reference; it is
     * held weakly so this helper does not keep the activity alive.
     */
    public void init(Activity activity) {
        activityReference = new WeakReference<>(activity);
    }

    public List<String> getZipList() {
        List<String> list = new ArrayList<>();
        try {
            for (String name : activityReference.get().getAssets().list("")) {
                if (name.endsWith(".zip"))
                    list.add(name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** "balloon_yy.zip" -> "balloon_yy". */
    public String getGameName(String zipName) {
        return zipName.endsWith(".zip") ? zipName.substring(0, zipName.length() - 4) : zipName;
    }

    /** Makes the game known to DataManager (named by its id) when the server list has not got it. */
    public void setGameData(String appId) {
        // An entry already present is left as it is, so calling this again adds nothing.
        if (!DataManager.getInstance().hasGameInfo(appId))
            DataManager.getInstance().addGameInfo(new GameInfo(appId, appId, "", "", ""));
    }

    /** Unpacks assets/<appId>.zip into files/games/<appId>/. */
    public void unZip(String appId) throws IOException {
        Activity activity = activityReference.get();
        // try-with-resources closes the asset stream even when unpacking throws.
        try (InputStream is = activity.getAssets().open(appId + ".zip")) {
            ZipUtils.unZipByStream(is, activity.getFilesDir().getPath() + "/games/" + appId + "/");
        }
    }
}

package com.example.littleGame.utils;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Before a cocos mini-game starts, puts the host's shared scripts (the engine and the injection
 * script, kept once in assets) into the game's folder, where its test.html loads them.
 */
public class GoToOtherGameManager {
    /**
     * Names at the assets root; each is written under the same name in the game folder.
     */
    static final String[] MAIN_JS = {"cocos2d-js-min.js", "injection.js"};
    private static GoToOtherGameManager instance;

    public static synchronized GoToOtherGameManager getInstance() {
        if (instance == null)
            instance = new GoToOtherGameManager();
        return instance;
    }

    /**
     * Creates gamePath if needed and overwrites each MAIN_JS file there; a failed copy is logged
     * and the next is still tried.
     */
    public void CopyMainJSToGamePath(Context context, String gamePath) {
        FileInner.MakeDir(gamePath);
        for (String name : MAIN_JS) {
            try (InputStream is = context.getAssets().open(name);
                 OutputStream os = new FileOutputStream(gamePath + "/" + name)) {
                os.write(FileInner.readAll(is));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

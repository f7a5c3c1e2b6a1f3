/*
 * Checks that screens report both to the analytics agent and to the local backend. Each test first
 * notes how many events and posts exist, acts on a screen, and then reads only what came after
 * that mark. events copies the agent's list under its lock, and posted polls the backend's post
 * list while draining the main looper until enough posts of one action arrive. A last test checks
 * that the default list stays empty when neither a game list nor a history exists.
 */
package com.example.littleGame.service;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.calsanex.backend.BackendServer;
import com.calsanex.bbhlxj.R;
import com.example.littleGame.Backend;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.LocalStorageHelp;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Statistics events (DataStatistics -> analytics) and the server logs the screens send to the backend. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsAndLogsTest {
    /**
     * Started once for the class; tests read its received posts as pairs of action name and JSON
     * body.
     */
    private static BackendServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Backend.start();
    }

    /** Analytics events recorded from index {@code from} on, as "key=values". */
    private static List<String> events(int from) {
        List<String> out = new ArrayList<>();
        // The list is locked while it is copied, since events may be added from other threads
        // meanwhile.
        synchronized (MobclickAgent.EVENTS) {
            for (Map.Entry<String, Map<String, Object>> e : MobclickAgent.EVENTS.subList(from, MobclickAgent.EVENTS.size())) {
                out.add(e.getKey() + "=" + e.getValue());
            }
        }
        return out;
    }

    /** The bodies posted under {@code act} after the first {@code from} posts, waiting up to 30 s for {@code count}. */
    private static List<JSONObject> posted(int from, String act, int count) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Up to 600 rounds of 50 ms, about 30 seconds; the result is rebuilt from scratch each
        // round so no post is counted twice, and the loop stops once count matching posts are
        // there.
        for (int i = 0; i < 600 && out.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            out.clear();
            List<String[]> posts = server.posts();
            for (String[] p : posts.subList(from, posts.size())) {
                // p[0] is the action name and p[1] the JSON body.
                if (p[0].equals(act)) out.add(new JSONObject(p[1]));
            }
        }
        return out;
    }

    @Test
    public void screenShowAndHideAreLoggedAndCounted() throws Exception {
        PersistenceData.getInstance().saveUserAgreementStaus();
        int events = MobclickAgent.EVENTS.size();
        int posts = server.posts().size();
        ActivityController<StartGameActivity> screen = Robolectric.buildActivity(StartGameActivity.class).setup();
        // Pausing and stopping is what should produce the "onhide" log after the "onshow" from
        // setup.
        screen.pause().stop();

        List<JSONObject> logs = posted(posts, "add_userkey_log", 2);
        assertEquals(2, logs.size());
        assertEquals("onshow", logs.get(0).getString("content"));
        assertEquals("onhide", logs.get(1).getString("content"));
        assertEquals("121", logs.get(1).getString("app_id"));
        // The hide log also carries how long the user stayed.
        assertTrue(logs.get(1).has("stayorleave_second"));

        List<String> recorded = events(events);
        // The recorded list is the failure message, so a mismatch shows what was actually logged.
        assertTrue(recorded.toString(), recorded.contains("erge={1=启动}"));
        assertTrue(recorded.toString(), recorded.contains("erge={1=进入后台}"));
    }

    @Test
    public void collectFromTheGamePanelIsLoggedAndCounted() throws Exception {
        int events = MobclickAgent.EVENTS.size();
        int posts = server.posts().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniGameLandscape.class)
                .putExtra("gameid", "balloon_yy").putExtra("userid", "100000");
        MiniGameLandscape game = Robolectric.buildActivity(MiniGameLandscape.class, intent).setup().get();
        // The panel's more button opens an options dialog, and its collect button is the action
        // that should be logged.
        game.findViewById(R.id.btn_game_panel_more).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        options.findViewById(R.id.btn_add_collect).performClick();

        List<JSONObject> logs = posted(posts, "add_log", 1);
        assertEquals(1, logs.size());
        assertEquals("balloon_yy", logs.get(0).getString("yy_game_name"));
        // The collect log carries type 5 and the game's id.
        assertEquals(5, logs.get(0).getInt("type"));
        assertTrue(events(events).toString(), events(events).contains("anniu={1=游戏收藏}"));
    }

    /** The first start: no game list loaded and no game history stored yet. */
    @Test
    public void defaultListWithoutHistoryStaysEmpty() {
        LocalStorageHelp storage = LocalStorageHelp.getInstance(RuntimeEnvironment.getApplication(), "100000", "100000");
        // The stored history and loaded list are saved so the finally block can put them back; a
        // null history was never stored, so nothing is written back.
        String history = storage.getItem("history");
        List<GameInfo> loaded = DataManager.getInstance().getGameList();
        storage.removeItem("history");
        DataManager.getInstance().setGameList(new ArrayList<>());
        try {
            // With no list and no history to build from, the game list must stay empty.
            PersistenceData.getInstance().InitDefaultList();
            assertTrue(DataManager.getInstance().getGameList().isEmpty());
        } finally {
            DataManager.getInstance().setGameList(loaded);
            if (history != null) storage.setItem("history", history);
        }
    }
}

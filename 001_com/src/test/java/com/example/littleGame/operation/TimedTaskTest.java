package com.example.littleGame.operation;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsanex.bbhlxj.R;
import com.example.littleGame.Backend;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.LocalStorageHelp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The timed tasks of a running mini-game, driven by the app's own one-second timer. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the shared MainTimer must hold no timed task of another class's screens
@Config(instrumentedPackages = "com.example.littleGame.operation.timed")
public class TimedTaskTest {
    static final long DAY = 24 * 60 * 60 * 1000L;
    Application app;
    Object login;
    ActivityController<MiniGameLandscape> controller;

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Before
    public void houseAdsOn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalStorageHelp.getInstance(app, "", ""); // the store a previous test's application left behind is dropped
        PersistenceData.getInstance().saveUserAgreementStaus();
        HttpUtils.allYYGamedata(null); // the game list, as the hall fetches it
        run(1500);
        login = DataManager.getInstance().getAndroidLoginData();
        JSONObject on = new JSONObject(login.toString());
        on.getJSONObject("data").getJSONObject("cfg").getJSONObject("dynamic_cfg").put("dc_yyad", 1);
        DataManager.getInstance().setLoginData(on); // the server turns the house ads on
    }

    @After
    public void restore() {
        if (controller != null) controller.pause().stop().destroy();
        DataManager.getInstance().setLoginData(login);
        PersistenceData.getInstance().setVip(false);
    }

    /** Real time passes for the app's timer thread; the main looper follows it. */
    static void run(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    MiniGameLandscape play() {
        Intent in = new Intent(app, MiniGameLandscape.class).putExtra("gameid", "kidshouse_yy").putExtra("userid", "100000");
        controller = Robolectric.buildActivity(MiniGameLandscape.class, in).setup();
        return controller.get();
    }

    @Test
    public void tasksFireInOrder() throws Exception {
        MiniGameLandscape game = play();
        ViewGroup banner = game.findViewById(R.id.bannerLayout);
        game.getTimedTask().addTask(TimedTask.TaskConst.MATRIX, 1000);
        game.getTimedTask().addTask(TimedTask.TaskConst.BANNER, 4000);
        run(1600);
        View strip = game.findViewById(R.id.top_matrix);
        assertNotNull("top matrix strip", strip);
        assertEquals(0, banner.getChildCount());
        run(3000);
        assertTrue("banner shown", banner.getChildCount() > 0);
        game.findViewById(R.id.top_btn).performClick();
        run(1000);
        assertNull("strip slid away", strip.getParent());
    }

    @Test
    public void vipSkipsAdsAndFreeTime() throws Exception {
        PersistenceData.getInstance().setVip(true);
        MiniGameLandscape game = play();
        game.getTimedTask().addTask(TimedTask.TaskConst.BANNER, 1000);
        run(2500);
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.bannerLayout)).getChildCount());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.time_layout).getVisibility());
    }

    @Test
    public void freeTimeRunsDownToVipGuide() throws Exception {
        PersistenceData pd = PersistenceData.getInstance();
        pd.isNewInstallUser(); // today's first run: a new user
        String installed = store().getItem("FIRST_OPPEN_TIME_01");
        long now = System.currentTimeMillis();
        String freeKey = "free_second_" + now / DAY;
        try {
            store().setItem("FIRST_OPPEN_TIME_01", String.valueOf(now - DAY)); // installed yesterday: today has free time
            store().setItem(freeKey, "4");
            pd.freeSecond = 4; // 4 s of it left
            MiniGameLandscape game = play();
            run(1500);
            View time = game.findViewById(R.id.time_layout);
            assertEquals(View.VISIBLE, time.getVisibility());
            assertTrue(((TextView) game.findViewById(R.id.free_time_text)).getText().toString().matches("00:0[1-4]"));
            run(4000);
            assertEquals(View.INVISIBLE, time.getVisibility());
            assertNotNull("VIP guide", game.findViewById(R.id.vip_guide_close));
            assertFalse(((TextView) game.findViewById(R.id.goods_price_text)).getText().toString().isEmpty());
            game.findViewById(R.id.vip_buy_btn).performClick();
            run(200);
            Intent buy = shadowOf(app).getNextStartedActivity();
            assertEquals(StartGameActivity.class.getName(), buy.getComponent().getClassName());
            assertEquals("autoBuy", buy.getStringExtra("type"));
            assertTrue(buy.getIntExtra("goodsIndex", 0) >= 1);
            assertNull("guide closed", game.findViewById(R.id.vip_guide_close));
            // time over: closing the guide leaves the mini-game
            game.findViewById(R.id.time_layout).performClick();
            run(200);
            game.findViewById(R.id.vip_guide_close).performClick();
            assertTrue(game.isFinishing());
        } finally {
            store().setItem("FIRST_OPPEN_TIME_01", installed);
            store().removeItem(freeKey);
        }
    }

    LocalStorageHelp store() {
        return LocalStorageHelp.getInstance(app, "100000", "100000");
    }

    @Test
    public void idlePromptShownOnce() throws Exception {
        MiniGameLandscape game = play();
        BaseActivity.lastTouchTime = System.currentTimeMillis() - 6 * 60 * 1000; // no touch for 6 minutes
        run(1500);
        ViewGroup main = game.findViewById(R.id.main);
        View no = game.findViewById(R.id.no_rave);
        assertNotNull("review prompt", no);
        BaseActivity.lastTouchTime = System.currentTimeMillis() - 6 * 60 * 1000;
        int views = main.getChildCount();
        run(1500);
        assertEquals("not shown again", views, main.getChildCount());
        no.performClick();
        assertNull(game.findViewById(R.id.no_rave));
    }
}

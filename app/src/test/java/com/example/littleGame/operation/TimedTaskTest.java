/*
 * Exercises a mini-game screen's timed tasks against a local backend. setUp fetches the game list
 * and installs a copy of the login config with house ads switched on, and restore puts back the
 * saved login and clears VIP. Each test opens the landscape mini-game through play, which keeps
 * the controller so restore can tear the screen down. The tasks run on a real timer thread, so
 * waitFor and ticks let wall time pass in short sleeps and then drain the main looper, which runs
 * the work the timer posted.
 */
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
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The timed tasks of a running mini-game, driven by the app's own one-second timer. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the shared MainTimer must hold no timed task of another class's screens
@Config(instrumentedPackages = "com.example.littleGame.operation.timed")
public class TimedTaskTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000), used for the per-day index and
     * to date the install one day back.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    Application app;
    /**
     * The login as it was before setUp changed it; restore writes it back so later tests see the
     * unchanged config.
     */
    Object login;
    /**
     * Set only by play, so it stays null in a test that opens no screen, which is why restore
     * checks it.
     */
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
        // Blocks until the list fetch has filled in a URL for a known game, so screens opened
        // later find their data.
        waitFor(() -> DataManager.getInstance().getGameUrl("kite_yy") != null);
        login = DataManager.getInstance().getAndroidLoginData();
        // The JSON round trip makes a separate object, so the change to dc_yyad leaves the saved
        // login as it was.
        JSONObject on = new JSONObject(login.toString());
        on.getJSONObject("data").getJSONObject("cfg").getJSONObject("dynamic_cfg").put("dc_yyad", 1);
        DataManager.getInstance().setLoginData(on); // the server turns the house ads on
    }

    @After
    public void restore() {
        // Runs the rest of the lifecycle so the screen's views and tasks don't carry into the next
        // test.
        if (controller != null) controller.pause().stop().destroy();
        DataManager.getInstance().setLoginData(login);
        PersistenceData.getInstance().setVip(false);
    }

    /** Real time passes for the app's timer thread, the main looper following it, until done (a generous limit). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1200 rounds of a 50 ms sleep give the timer thread about a minute; each round also
        // moves the looper clock 100 ms so delayed posts come due.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails if the condition still doesn't hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the app's timer has made n more whole ticks, then runs what they posted. */
    static void ticks(int n) throws InterruptedException {
        // The extra one covers a tick already under way: with tick at 7 and n = 2 the wait ends at
        // 10, after ticks 8 and 9 have run in full.
        int end = MainTimer.getInstance().tick + n + 1; // the count goes up as a tick starts
        waitFor(() -> MainTimer.getInstance().tick >= end);
        // Runs what the finished ticks posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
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
        // MATRIX is due at 1000 and BANNER at 4000, so once the banner has a child the matrix
        // strip must already be there.
        game.getTimedTask().addTask(TimedTask.TaskConst.MATRIX, 1000);
        game.getTimedTask().addTask(TimedTask.TaskConst.BANNER, 4000);
        waitFor(() -> banner.getChildCount() > 0);
        View strip = game.findViewById(R.id.top_matrix);
        assertNotNull("top matrix strip, due before the banner", strip);
        game.findViewById(R.id.top_btn).performClick();
        // The strip leaves by a slide over time, so its removal is polled for.
        waitFor(() -> strip.getParent() == null); // slid away
    }

    @Test
    public void vipSkipsAdsAndFreeTime() throws Exception {
        // Set before play so the screen starts as VIP.
        PersistenceData.getInstance().setVip(true);
        MiniGameLandscape game = play();
        game.getTimedTask().addTask(TimedTask.TaskConst.BANNER, 1000);
        // Two whole ticks cover the 1000 ms the banner task was due at.
        ticks(2);
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.bannerLayout)).getChildCount());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.time_layout).getVisibility());
    }

    @Test
    public void freeTimeRunsDownToVipGuide() throws Exception {
        PersistenceData pd = PersistenceData.getInstance();
        // Records the first-open time, which is read next so the finally block can restore it.
        pd.isNewInstallUser(); // today's first run: a new user
        String installed = store().getItem("FIRST_OPPEN_TIME_01");
        long now = System.currentTimeMillis();
        // The key holds a day index, the current time divided by DAY; for example 3.5 days' worth
        // of milliseconds gives index 3.
        String freeKey = "free_second_" + now / DAY;
        try {
            // Dating the install a day back makes today not the first day.
            store().setItem("FIRST_OPPEN_TIME_01", String.valueOf(now - DAY)); // installed yesterday: today has free time
            store().setItem(freeKey, "4");
            // The in-memory count is set as well as the stored one, so the screen starts at 4
            // seconds.
            pd.freeSecond = 4; // 4 s of it left
            MiniGameLandscape game = play();
            waitFor(() -> game.findViewById(R.id.vip_guide_close) != null); // the VIP guide once the time is out
            assertTrue(((TextView) game.findViewById(R.id.free_time_text)).getText().toString().matches("00:0[0-4]"));
            assertEquals(View.INVISIBLE, game.findViewById(R.id.time_layout).getVisibility());
            assertFalse(((TextView) game.findViewById(R.id.goods_price_text)).getText().toString().isEmpty());
            game.findViewById(R.id.vip_buy_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent buy = shadowOf(app).getNextStartedActivity();
            assertEquals(StartGameActivity.class.getName(), buy.getComponent().getClassName());
            assertEquals("autoBuy", buy.getStringExtra("type"));
            assertTrue(buy.getIntExtra("goodsIndex", 0) >= 1);
            assertNull("guide closed", game.findViewById(R.id.vip_guide_close));
            // time over: closing the guide leaves the mini-game
            game.findViewById(R.id.time_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            game.findViewById(R.id.vip_guide_close).performClick();
            assertTrue(game.isFinishing());
        } finally {
            // Restores the first-open time and drops the day's free-seconds entry so later runs
            // start from the stored state.
            store().setItem("FIRST_OPPEN_TIME_01", installed);
            store().removeItem(freeKey);
        }
    }

    LocalStorageHelp store() {
        // The store for user "100000", the same user the mini-game is opened with.
        return LocalStorageHelp.getInstance(app, "100000", "100000");
    }

    @Test
    public void idlePromptShownOnce() throws Exception {
        MiniGameLandscape game = play();
        // Backdates the last touch six minutes so the idle check counts the user as inactive.
        BaseActivity.lastTouchTime = System.currentTimeMillis() - 6 * 60 * 1000; // no touch for 6 minutes
        waitFor(() -> game.findViewById(R.id.no_rave) != null); // the review prompt
        ViewGroup main = game.findViewById(R.id.main);
        View no = game.findViewById(R.id.no_rave);
        // Backdated again once the prompt has shown, so a second prompt would be due if the screen
        // didn't remember the first.
        BaseActivity.lastTouchTime = System.currentTimeMillis() - 6 * 60 * 1000;
        int views = main.getChildCount();
        // Comparing main's child count before and after two ticks detects any added view.
        ticks(2);
        assertEquals("not shown again", views, main.getChildCount());
        no.performClick();
        assertNull(game.findViewById(R.id.no_rave));
    }
}

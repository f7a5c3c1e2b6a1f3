/*
 * Opens side screens one at a time and checks what each shows or starts, then checks the launcher
 * helpers of UUtils against a fake favorites provider and a fake running-task list. next lets 3.5
 * seconds of looper time pass and returns the next started activity, which is how store jumps made
 * after a delay are seen. The flash test reads each view's private animator by reflection to watch
 * it stop and start as the view is detached and attached.
 */
package com.example.littleGame.ui;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsanex.bbhlxj.R;
import com.example.littleGame.Backend;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.TipsActivity;
import com.example.littleGame.tester.FlashLightingView;
import com.example.littleGame.tester.UITestActivity;
import com.example.littleGame.utils.UUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The side screens (download tips, the ad test screen, the health notice) and the launcher checks of UUtils. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    static Intent next() {
        // 3.5 seconds of looper time lets delayed jumps come due; null means nothing was started
        // in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void downloadTipsJumpToTheStoreOnce() {
        DownloadTipsActivity tips = Robolectric.buildActivity(DownloadTipsActivity.class).setup().get();
        tips.findViewById(R.id.installbtn).performClick();
        // The click finishes the screen and one store jump follows; a second next() finds no
        // further jump.
        assertTrue(tips.isFinishing());
        assertEquals("market://details?id=com.calsanex.txmxhz", next().getDataString());
        assertNull("the timer jumps no more", next());

        // A fresh screen left alone still jumps to the store once by itself.
        Robolectric.buildActivity(DownloadTipsActivity.class).setup();
        assertEquals("market://details?id=com.calsanex.txmxhz", next().getDataString());
        assertNull(next());
    }

    @Test
    public void adTestButtonsShowTheTestAds() {
        UITestActivity ui = Robolectric.buildActivity(UITestActivity.class).setup().get();
        ViewGroup content = ui.findViewById(android.R.id.content);
        for (int id : new int[]{R.id.kaiping, R.id.chaping, R.id.yuansheng, R.id.shipin}) {
            // Each button must add exactly one view to the content frame.
            int shown = content.getChildCount();
            ui.findViewById(id).performClick();
            assertEquals(shown + 1, content.getChildCount());
        }
        assertNotNull("splash", ui.findViewById(R.id.ad_splash_content));
        assertNotNull("interstitial", ui.findViewById(R.id.ad_interstitial_content));
        // The switch button turns the screen to portrait.
        ui.findViewById(R.id.qiehuan).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ui.getRequestedOrientation());
    }

    @Test
    public void flashSweepStopsWhenItsViewLeaves() throws Exception {
        UITestActivity ui = Robolectric.buildActivity(UITestActivity.class).setup().get();
        ViewGroup content = ui.findViewById(android.R.id.content);
        for (View flash : new View[]{new FlashLightingView(ui), new com.calsanex.libs.adexternal.ui.FlashLightingView(ui)}) {
            // Both view classes keep their animator in a private field of this name, read here to
            // check its state.
            Field animator = flash.getClass().getDeclaredField("valueAnimator");
            animator.setAccessible(true);
            ValueAnimator sweep = (ValueAnimator) animator.get(flash);
            content.addView(flash, new ViewGroup.LayoutParams(200, 100));
            // the endless sweep starts once the view is laid out
            for (int i = 0; i < 1000 && !sweep.isStarted(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
            assertTrue(sweep.isStarted());
            content.removeView(flash);
            assertFalse("the sweep stops with its view", sweep.isStarted());
            // Re-attaching restarts the sweep at once, without waiting for a layout pass.
            content.addView(flash);
            assertTrue("and starts again when the view is back", sweep.isStarted());
            content.removeView(flash);
        }
    }

    @Test
    public void tipsShowTheHealthNotice() {
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        // The notice is the content frame's first child.
        TextView notice = (TextView) ((ViewGroup) tips.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(notice.getText().toString().startsWith("健康游戏忠告"));
    }

    /** A launcher's favorites table, answering queries the way SQLite does. */
    public static class Launcher extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, holding one favorite titled "Kite" with an
            // empty icon.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table favorites(title text, iconResource text)");
            db.execSQL("insert into favorites values('Kite', '')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order go straight to SQLite, so a title lookup behaves as
            // on a real launcher.
            return db.query("favorites", projection, selection, args, null, null, order);
        }

        /**
         * Only query is used by the checks; the other operations return null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void launcherChecks() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the launcher's authority so the shortcut check finds this table.
        Robolectric.setupContentProvider(Launcher.class, "com.android.launcher3.settings");
        assertTrue(UUtils.isShortCutExist(app, "Kite"));
        assertFalse(UUtils.isShortCutExist(app, "Fish tank"));

        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, StartGameActivity.class);
        // One running task whose top activity is the start screen, which the launch check must
        // accept.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        assertTrue(UUtils.checkMainActivityLaunch(app));
    }
}

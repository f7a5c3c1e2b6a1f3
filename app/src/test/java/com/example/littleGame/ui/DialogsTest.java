/*
 * Opens game screens and dialogs and presses their buttons, checking what each shows and what it
 * starts. setUp waits for the backend's game list, re-installs the login data and gives the media
 * player a stub so the unlock sound can play; every screen opened through open is kept and
 * destroyed after the test. For the side panels, slide runs the main looper one task at a time
 * until the panel has an animation, and slideStart samples that animation's first frame to read
 * the x offset the slide starts from.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bbhlxj.R;
import com.example.littleGame.Backend;
import com.example.littleGame.MainGameActivity;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.ui.view.DrawerMatrixDownload;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.LocalStorageHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs and the side matrices, opened on a game screen, their buttons pressed. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    Application app;
    /**
     * Every controller open created, so closeAll can destroy each one whatever the test did.
     */
    List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalStorageHelp.getInstance(app, "", ""); // the store a previous test's application left behind is dropped
        HttpUtils.allYYGamedata(null); // the game list, as the hall fetches it
        // Polls up to 600 times at 50 ms, about 30 seconds, stopping as soon as the game list has
        // a URL for a known game.
        for (int i = 0; i < 600 && DataManager.getInstance().getGameUrl("kite_yy") == null; i++) {
            Thread.sleep(50);
            idle(100);
        }
        // Sets the login data to the one this start fetched.
        DataManager.getInstance().setLoginData(DataManager.getInstance().getAndroidLoginData()); // this start's login, kept by the static
        // Every source reports a 1000 ms length, so the player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the unlock sound decodes
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** The slide the panel runs, the main looper run a task at a time until it starts. */
    static Animation slide(View panel) {
        // Stepping one task at a time stops as soon as the animation is attached, before it has
        // run; the 1000-task limit keeps the loop finite.
        for (int i = 0; i < 1000 && panel.getAnimation() == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotNull(panel.getAnimation());
        return panel.getAnimation();
    }

    /** Where a slide starts, as an offset from the panel's x (a TranslateAnimation moves a view by offsets). */
    static float slideStart(Animation slide) {
        Transformation at = new Transformation();
        // Initialising with zero sizes resolves the animation's values, and sampling at its start
        // time gives the first frame's matrix.
        slide.initialize(0, 0, 0, 0);
        slide.getTransformation(slide.getStartTime(), at);
        float[] m = new float[9];
        at.getMatrix().getValues(m);
        // MTRANS_X is the horizontal translation, so 0 means the slide begins where the panel
        // rests.
        return m[Matrix.MTRANS_X];
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    <T extends Activity> T open(Class<T> cls, Intent in) {
        ActivityController<T> c = Robolectric.buildActivity(cls, in).setup();
        opened.add(c);
        return c.get();
    }

    MiniGameLandscape game() {
        return open(MiniGameLandscape.class, new Intent(app, MiniGameLandscape.class).putExtra("gameid", "kidshouse_yy").putExtra("userid", "100000"));
    }

    @Test
    public void freeTimeDialogTogglesAndOpensMall() {
        MainGameActivity main = open(MainGameActivity.class, new Intent(app, MainGameActivity.class));
        FreeTimeDialog dialog = new FreeTimeDialog(main);
        // The sound is already playing once the dialog is built, before any show.
        assertTrue("unlock sound", dialog.mp.isPlaying());
        View lock = main.findViewById(R.id.lock), tips = main.findViewById(R.id.free_tips);
        assertEquals(View.INVISIBLE, lock.getVisibility());
        assertEquals(View.VISIBLE, tips.getVisibility());
        // Closing the tips shows the lock and hides the tips; clicking the lock brings the tips
        // back.
        main.findViewById(R.id.close_tips).performClick();
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.INVISIBLE, tips.getVisibility());
        lock.performClick();
        assertEquals(View.VISIBLE, tips.getVisibility());
        // Drops earlier start requests so the next one read is the free button's.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.free_btn).performClick();
        // The button is gone at once, while the mall screen starts only after a delay, hence
        // idle(600).
        assertNull(main.findViewById(R.id.free_btn));
        idle(600);
        Intent mall = shadowOf(app).getNextStartedActivity();
        assertEquals(StartGameActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("formall", mall.getStringExtra("type"));
    }

    @Test
    public void gridDialogListsGamesAndCloses() {
        BMatrixDialog d = new BMatrixDialog(game());
        d.show();
        // The grid must list at least one game from the list fetched in setUp.
        assertTrue(((GridView) d.findViewById(R.id.juzhen_grid)).getAdapter().getCount() > 0);
        d.findViewById(R.id.juzhen_close_btn).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void familyAndPermissionDialogsCallTheirButtons() {
        MiniGameLandscape game = game();
        List<String> said = new ArrayList<>();
        FamilyDialog f = new FamilyDialog(game);
        f.setYesOnClickListener("yes", () -> said.add("family yes"));
        f.setNoOnClickListener("no", () -> said.add("family no"));
        f.show();
        assertTrue(((ViewGroup) f.findViewById(R.id.item_container)).getChildCount() > 0);
        f.findViewById(R.id.yes).performClick();
        f.findViewById(R.id.no).performClick();
        PermissionDialog p = new PermissionDialog(game);
        p.setMessage("shortcut?");
        p.setYesOnClickListener("ok", () -> said.add("permission yes"));
        p.setNoOnClickListener("cancel", () -> said.add("permission no"));
        p.show();
        assertEquals("shortcut?", ((TextView) p.findViewById(R.id.tips)).getText().toString());
        p.findViewById(R.id.yes).performClick();
        p.findViewById(R.id.no).performClick();
        // The order shows each button ran its own listener once, in the order pressed.
        assertEquals("[family yes, family no, permission yes, permission no]", said.toString());
    }

    @Test
    public void sideMatricesOpenAndTheirTilesLaunch() {
        MiniGameLandscape game = game();
        ViewGroup main = game.findViewById(R.id.main);
        // Adds the drawer matrix to main; idle lets its tiles load.
        UIHelper.ShowDrawerMatrix(game, main);
        idle(100);
        ImageView title = game.findViewById(R.id.title);
        assertTrue(((ViewGroup) game.findViewById(R.id.matrix_list)).getChildCount() > 0);
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP on the pull tab is what opens the drawer.
        title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("opening hides the pull tab", View.INVISIBLE, title.getVisibility());
        Animation open = slide(game.findViewById(R.id.matrix_parent));
        idle(1000);
        // The 0.5 px tolerance allows for float rounding.
        assertEquals("the closed panel slides in from where it rests", 0, slideStart(open), 0.5);
        // Clears main so the next panel's views, with the same ids, are the ones found.
        main.removeAllViews();

        new DrawerMatrixDownload(game, main); // the download strip opens by itself
        open = slide(game.findViewById(R.id.matrix_parent));
        idle(1000);
        assertEquals("the strip slides in from where it rests", 0, slideStart(open), 0.5);
        ViewGroup tiles = game.findViewById(R.id.matrix_list);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.title).getVisibility());
        tiles.getChildAt(0).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // A tile opens a store page through a market URI; the data string is the failure message.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));
    }
}

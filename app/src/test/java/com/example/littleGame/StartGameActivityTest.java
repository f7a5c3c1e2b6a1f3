/*
 * Robolectric tests that drive the shop page screen, its music notification and the mall screen
 * through the bridge the page would call. A test acts as the page by calling the bridge object
 * registered on the shadow WebView. It then reads what the screen sent back from the last
 * JavaScript that WebView evaluated. Backend.start() runs once per class, and setUp waits for
 * DataManager to report a login before any screen opens. Every screen goes through open(), so
 * closeAll can take each one down after the test.
 */
package com.example.littleGame;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bbhlxj.R;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.service.MusicService;
import com.example.littleGame.utils.LocalStorageHelp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.DWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The shop / parent page (StartGameActivity), the music notification it drives, and the mall screen. */
@RunWith(RobolectricTestRunner.class)
public class StartGameActivityTest {
    /**
     * The Robolectric application of the current test, fetched again in setUp because each test
     * gets a fresh one.
     */
    Application app;
    /**
     * Controllers in the order open() built them; a test that destroys one itself removes it
     * first, so closeAll does not destroy it a second time.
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
        // Every test here needs the login that the application's start-up performs, so nothing
        // opens until DataManager reports it.
        PermissionActivityLandTest.waitFor(() -> DataManager.getInstance().isAndroidLogin());
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy(); // the next shop page jumps again
    }

    <T extends android.app.Activity> ActivityController<T> open(Class<T> cls, Intent in) {
        // setup() takes the activity through create, start and resume before the test sees it.
        ActivityController<T> c = Robolectric.buildActivity(cls, in).setup();
        opened.add(c);
        return c;
    }

    static android.webkit.WebView web(DWebView d) {
        // The DWebView wraps a platform WebView; the cast is what lets shadowOf return the
        // ShadowWebView used for loaded URLs, history and evaluated scripts.
        return (android.webkit.WebView) d.getView();
    }

    static DWebView.JsBridge bridge(DWebView d) {
        // The bridge is registered under the name "_dsbridge"; calling its call() or init() here
        // is how these tests act as the page calling native code.
        return (DWebView.JsBridge) shadowOf(web(d)).getJavascriptInterface("_dsbridge");
    }

    /** The handler call the page got last: {"method", "data"}. */
    static JSONObject pageCall(DWebView d) throws Exception {
        // Calls to the page are posted to the main looper, so it is drained before the last script
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String s = shadowOf(web(d)).getLastEvaluatedJavascript();
        assertTrue(s, s.startsWith("window._handleMessageFromNative("));
        // Keeps what sits between the first '(' and the last ')'; for example
        // window._handleMessageFromNative({"method":"goToShop","data":[...]}) yields the JSON
        // object with its method and data.
        return new JSONObject(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')')));
    }

    /** The page finished loading, as the browser reports it to the screen's chrome client. */
    static void loaded(DWebView d) {
        // Progress 100 is the value the chrome client treats as a finished load; the bridge init
        // follows, and the tests read the first page call right after it.
        shadowOf(web(d)).getWebChromeClient().onProgressChanged(web(d), 100);
        bridge(d).init();
    }

    @Test
    public void buyFromGameReachesShopAndBackReturnsToGame() throws Exception {
        MiniGameLandscape game = open(MiniGameLandscape.class,
                new Intent(app, MiniGameLandscape.class).putExtra("gameid", "kidshouse_yy").putExtra("userid", "100000")).get();
        // With 2 as argument, the game screen starts the shop screen; the test catches that intent
        // and opens it itself.
        game.BuyDingyueVip(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent buy = shadowOf(app).getNextStartedActivity();
        ActivityController<StartGameActivity> shop = open(StartGameActivity.class, buy);
        DWebView d = shop.get().dwebView;
        // The screen loads its page only after the view R.id.log turns INVISIBLE, so the test
        // waits for both before checking the URL.
        PermissionActivityLandTest.waitFor(() -> shop.get().findViewById(R.id.log).getVisibility() == View.INVISIBLE && shadowOf(web(d)).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/index.html", shadowOf(web(d)).getLastLoadedUrl());
        loaded(d);
        JSONObject call = pageCall(d);
        assertEquals("goToShop", call.getString("method"));
        // The number passed to BuyDingyueVip comes through as the second element of the call's
        // data.
        assertEquals("[\"buydingyue\",2]", call.getJSONArray("data").toString());

        shadowOf(web(d)).pushEntryToHistory("file:///android_asset/index.html");
        shadowOf(web(d)).pushEntryToHistory("file:///android_asset/index.html#/pages/shop"); // the page moved on to its shop
        // With the page's history moved past its start entry, back returns to the game screen that
        // asked for the shop instead of stepping back in the page.
        shop.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MiniGameLandscape.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Delivering a new intent to the same screen with type "forParent" sends the page back to
        // its index rather than opening another shop.
        shop.newIntent(new Intent(app, StartGameActivity.class).putExtra("type", "forParent"));
        assertEquals("goToIndex", pageCall(d).getString("method"));
    }

    @Test
    public void bodyExtraNavigates() throws Exception {
        // The page named under extra.page in the body JSON ends up as the only argument of
        // navigateToPage, here ["songs"].
        Intent in = new Intent(app, StartGameActivity.class).putExtra("body", "{\"extra\":{\"page\":\"songs\"}}");
        DWebView d = open(StartGameActivity.class, in).get().dwebView;
        bridge(d).init();
        JSONObject call = pageCall(d);
        assertEquals("navigateToPage", call.getString("method"));
        assertEquals("[\"songs\"]", call.getJSONArray("data").toString());
    }

    @Test
    public void musicNotificationShowsAndItsButtonsReachThePage() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000); // room for the cover
        StartGameActivity page = open(StartGameActivity.class, new Intent(app, StartGameActivity.class)).get();
        DWebView d = page.dwebView;
        loaded(d);
        // The service is only asked for here; Robolectric records the start, and the test builds
        // and starts the service by hand from that intent.
        bridge(d).call("se.createService", "{\"data\":null}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1; the service posts its notification under id 1, which shown()
        // reads.
        Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(nm.getNotification(1));

        // The cover is fetched from the test backend, so the album image changes only once that
        // download completes.
        String cover = System.getProperty("bbhlxj.server") + "/shareImg/kite_yy/icon.png";
        bridge(d).call("se.sendSongName", new JSONObject().put("data", new JSONObject().put("name", "Twinkle").put("cover", cover)).toString());
        // With the state false, the play button shows the play_fill drawable.
        bridge(d).call("se.sendSongState", "{\"data\":false}");
        // shown() is called again on each check because each call inflates the current
        // notification anew, and the cover arrives asynchronously.
        PermissionActivityLandTest.waitFor(() -> shadowOf(((ImageView) shown(nm).findViewById(R.id.notification_album)).getDrawable()).getCreatedFromResId() != R.drawable.icon_music); // the cover
        View bar = shown(nm);
        assertEquals("Twinkle", ((TextView) bar.findViewById(R.id.notification_title)).getText().toString());
        assertEquals(R.drawable.play_fill, shadowOf(((ImageView) bar.findViewById(R.id.notification_play)).getDrawable()).getCreatedFromResId());

        bar.findViewById(R.id.notification_next).performClick();
        assertEquals("servicesNext", pageCall(d).getString("method"));
        // The title is replaced by the fixed text asserted here until the page sends the next song
        // name.
        assertEquals("切换中...", ((TextView) shown(nm).findViewById(R.id.notification_title)).getText().toString());
        shown(nm).findViewById(R.id.notification_previous).performClick();
        assertEquals("servicesPre", pageCall(d).getString("method"));

        bridge(d).call("se.endService", "{\"data\":null}");
        shadowOf(Looper.getMainLooper()).idle();
        // Ending the service leaves no notification at all.
        assertEquals(0, nm.size());
    }

    @Test
    public void musicServiceCreatedTwiceHandlesEachControlOnceAndLeavesNoReceiver() throws Exception {
        ActivityController<StartGameActivity> c = open(StartGameActivity.class, new Intent(app, StartGameActivity.class));
        DWebView d = c.get().dwebView;
        loaded(d);
        bridge(d).call("se.createService", "{\"data\":null}");
        bridge(d).call("se.createService", "{\"data\":null}"); // the page asks again
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(MusicService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shown(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))).findViewById(R.id.notification_next).performClick();
        assertEquals("servicesNext", pageCall(d).getString("method"));
        // Although the page asked twice, one click produces exactly one broadcast of
        // MusicService.ACTION.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> MusicService.ACTION.equals(i.getAction())).count());

        // Removed from opened so closeAll does not destroy it again; the screen is destroyed here
        // so its receivers can be checked.
        opened.remove(c);
        c.pause().stop().destroy();
        // Destroying the screen leaves no MusicReceiver registered, not even one from the second
        // createService call.
        assertFalse(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.getBroadcastReceiver() instanceof StartGameActivity.MusicReceiver));
    }

    static View shown(ShadowNotificationManager nm) {
        Notification n = nm.getNotification(1);
        // Inflates the notification's RemoteViews into a throwaway FrameLayout, giving real views
        // whose buttons can be clicked and whose text can be read.
        return n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void mallPageAndClose() {
        CommonMallActivity mall = open(CommonMallActivity.class, new Intent(app, CommonMallActivity.class)).get();
        // The mall loads its own asset page, separate from the shop's index.html.
        assertEquals("file:///android_asset/mall/index.html", shadowOf(web(mall.dwebView)).getLastLoadedUrl());
        mall.findViewById(R.id.webClose).performClick();
        assertTrue(mall.isFinishing());
    }
}

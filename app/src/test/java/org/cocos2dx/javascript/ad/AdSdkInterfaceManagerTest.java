/*
 * Drives each ad kind from the page bridge or the manager's own calls and checks what shows on
 * screen and what the page is told. A local backend is started on a free port and its address put
 * in the "bbhlxj.server" system property for the class, then the old value is restored. Before
 * each test, arrange dates the install and enables ads in a copy of the login config, a portrait
 * mini-game is opened and the ad SDK is set up on it; afterwards every opened screen is finished
 * and destroyed. Helpers call the bridge as the page would, read the script the app answers with,
 * and search the visible view tree for text.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.calsanex.backend.BackendServer;
import com.calsanex.bbhlxj.R;
import com.calsanex.libs.adexternal.AdHelper;
import com.calsanex.libs.adexternal.IRewardVideoAdListener;
import com.calsanex.libs.gromoread.BannerAdBuilder;
import com.calsanex.libs.gromoread.SplashAdActivity;
import com.calsanex.libs.gromoread.SplashAdActivityLand;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.MiniGamePortrait;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.ui.DownloadTipsActivity;
import com.example.littleGame.utils.LocalStorageHelp;

import org.cocos2dx.javascript.AllAppTask;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every ad kind from its trigger (the page's "ad" namespace, or the callers of AdSdkInterfaceManager) to the ad SDK
 * stand-in, after the SDK init on a non-VIP account with ads on in the server config.
 * The provider is chosen once per process, so these tests run in a sandbox (process) of their own where the user
 * installed the app before today: GroMore, the build's ad SDK. The house ads are the first day's provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.javascript.ad")
public class AdSdkInterfaceManagerTest {
    /**
     * The house-ad test reads its posts to see a click reported.
     */
    static BackendServer server;
    /**
     * The property's value before the class ran, or null; stopServer puts it back or clears it.
     */
    private static String setting;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        setting = System.getProperty("bbhlxj.server");
        server = new BackendServer();
        // start(0) takes a free port, and the address it returns becomes the server the app uses.
        System.setProperty("bbhlxj.server", server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        if (setting == null) System.clearProperty("bbhlxj.server");
        else System.setProperty("bbhlxj.server", setting);
    }

    /** Installed yesterday (or today: the first day), the agreement accepted, the server config with ads on. */
    public static void arrange(boolean firstDay) throws Exception {
        // Waits for the login fetch, since the config below is edited on a copy of it.
        waitFor(() -> DataManager.getInstance().isAndroidLogin());
        LocalStorageHelp storage = LocalStorageHelp.getInstance(RuntimeEnvironment.getApplication());
        // firstDay keeps the install time at now, making today the first day; otherwise it is put
        // one day back.
        storage.setItem("FIRST_OPPEN_TIME_01", String.valueOf(System.currentTimeMillis() - (firstDay ? 0 : DateUtils.DAY_IN_MILLIS)));
        storage.removeItem("_NEW_USER_");
        PersistenceData.getInstance().saveUserAgreementStaus();
        JSONObject login = new JSONObject(DataManager.getInstance().getAndroidLoginData().toString());
        login.getJSONObject("data").getJSONObject("cfg").getJSONObject("dynamic_cfg")
                .put("dc_yyad", 1).put("dc_open_userlog", 1).put("dc_bannertime", 1);
        DataManager.getInstance().setLoginData(login);
    }

    /**
     * The controller goes into the caller's list so teardown can destroy it.
     */
    public static <T extends Activity> T open(Class<T> cls, List<ActivityController<?>> opened) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("gameid", "balloon_yy").putExtra("userid", "100000");
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Up to 1200 rounds of 25 ms, about 30 seconds, draining the main looper after each.
        for (int i = 0; i < 1200 && !ok.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(ok.getAsBoolean());
    }

    /** The visible view showing that text, or null. */
    public static TextView find(View v, String text) {
        // An invisible view hides its whole subtree, so none of its children are searched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against any CharSequence, styled or not.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        // Only a ViewGroup has children to scan; the search is depth first and the first match
        // wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static TextView findIn(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The page's call through the bridge; its answer script is read with pageScript. */
    static JSONObject page(Activity a, String method, Object args, String stub) throws Exception {
        // The bridge's argument: data, or JSON null when args is null, plus the callback stub name
        // the answer will use.
        String json = new JSONObject().put("data", args == null ? JSONObject.NULL : args).put("_dscbstub", stub).toString();
        // Calls the bridge object registered on the web view directly, as the page's script would,
        // and parses its reply.
        return new JSONObject(((DWebView.JsBridge) shadowOf(webView(a)).getJavascriptInterface(DWebView.BRIDGE_NAME)).call(method, json));
    }

    static String pageScript(Activity a) {
        idle();
        // Idling first runs the posted work that evaluates the answer script.
        return shadowOf(webView(a)).getLastEvaluatedJavascript();
    }

    private static android.webkit.WebView webView(Activity a) {
        return (android.webkit.WebView) ((DWebView) a.findViewById(R.id.webview)).getView();
    }

    private static String answer(String stub, String value) {
        // The answer script for a stub: it fetches the page callback stored under that name,
        // deletes it and calls it with value, so finding it in the last script proves what the
        // page was told.
        return "window[\"" + stub + "\"];if(!f)return;delete window[\"" + stub + "\"];f.apply(null,[" + value + "]);";
    }

    MiniGamePortrait host;

    @Before
    public void setUp() throws Exception {
        arrange(false);
        host = open(MiniGamePortrait.class, opened);
        // Every test starts with the ad SDK set up on the host.
        AllAppTask.InitAdSkdAfterXieyi(host);
    }

    @After
    public void tearDown() {
        // Clears the forced load error so the next test's loads succeed.
        GMMediationAdSdk.loadError = null;
        host.getGameUtil().setVip(false);
        // Each screen is finished before the lifecycle teardown.
        for (ActivityController<?> c : opened) c.get().finish();
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T started(Class<T> cls) {
        // The started screen is built from the very intent the app sent, so it sees the extras the
        // app set.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void splashOpensThePortraitOrLandscapeSplashScreen() throws Exception {
        AdSdkInterfaceManager.getInstance().showSplashAd(host);
        Activity splash = started(SplashAdActivity.class);
        idle();
        assertNotNull(find(splash.findViewById(R.id.splash_container), "AD"));
        // Five seconds of looper time let the splash run out and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());

        // "+land" switches the qualifiers to landscape, so the landscape screen and its splash are
        // used.
        RuntimeEnvironment.setQualifiers("+land");
        MiniGameLandscape land = open(MiniGameLandscape.class, opened);
        AdSdkInterfaceManager.getInstance().showSplashAd(land);
        Activity splashLand = started(SplashAdActivityLand.class);
        idle();
        assertNotNull(find(splashLand.findViewById(R.id.iv_nativead_parent), "AD"));
        splashLand.findViewById(R.id.splash_ad_skip).performClick();
        assertTrue(splashLand.isFinishing());
    }

    @Test
    public void bannerShowsInBannerLayoutClosesAndComesBack() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        MiniGameLandscape land = open(MiniGameLandscape.class, opened);
        page(land, "ad.showBannerAd", 2, "b");
        idle();
        LinearLayout banner = land.findViewById(R.id.bannerLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(find(banner, "AD"));
        ImageView close = null;
        // The close button is the last ImageView child of the banner layout.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ImageView) close = (ImageView) banner.getChildAt(i);
        }
        assertNotNull(close);
        close.performClick();
        idle();
        // Closing hides the layout rather than removing it.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // dc_bannertime (1 s here) later it is back.
        waitFor(() -> banner.getVisibility() == View.VISIBLE && find(banner, "AD") != null);
    }

    @Test
    public void bannerShownAgainCancelsTheEarlierRefresh() throws Exception {
        page(host, "ad.showBannerAd", 2, "b");
        idle();
        // The refresh timer is a static field, read by reflection so the two shows can be
        // compared.
        Field refresh = BannerAdBuilder.class.getDeclaredField("mUpdateTimer");
        refresh.setAccessible(true);
        Timer first = (Timer) refresh.get(null);
        assertNotNull(first);
        page(host, "ad.showBannerAd", 2, "b");
        idle();
        // Showing again replaces the timer with a new one.
        assertNotSame(first, refresh.get(null));
        // Cancelled: the earlier refresh can no longer clear and reload the new banner.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override public void run() { }
        }, 0));
    }

    @Test
    public void interstitialShowsFullScreenUntilClosed() throws Exception {
        page(host, "ad.showInterstitialAd", null, "i");
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        assertNotNull(find(d.getWindow().getDecorView(), "AD"));
        find(d.getWindow().getDecorView(), "×").performClick();
        idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void rewardVideoAnswersThePageOneWhenWatchedZeroWhenLeftEarly() throws Exception {
        page(host, "ad.showRewardVideoAd", null, "r1");
        // A video run to its end answers the page "1" through stub r1.
        assertTrue(pageScript(host).contains(answer("r1", "\"1\"")));

        // Left while the video plays.
        page(host, "ad.showRewardVideoAd", null, "r0");
        // At most 20 main-looper tasks, one at a time, until the video dialog shows; it is then
        // dismissed while the video still plays.
        for (int i = 0; i < 20 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(pageScript(host).contains(answer("r0", "\"0\"")));
    }

    @Test
    public void floatingNativeAdIsCreatedMovedShownHiddenAndDestroyed() throws Exception {
        // Creates floating ad n1 and registers its load and destroy callbacks under stub names.
        page(host, "ad.createNaviteAd", new JSONObject().put("id", "n1").put("width", 300).put("height", 100), null);
        page(host, "ad.setNaviteAdOnLoad", "n1", "onLoad");
        page(host, "ad.setNaviteAdOnDestory", "n1", "onDestroy");
        page(host, "ad.loadNaviteAd", "n1", null);
        assertTrue(pageScript(host).contains(answer("onLoad", "null")));
        View ad = findIn(host, "AD");
        assertNotNull(ad);
        // The "AD" text sits three levels below the placed container, whose parent is the overlay
        // added to the screen.
        View placed = (View) ad.getParent().getParent().getParent();
        View overlay = (View) placed.getParent();
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) placed.getLayoutParams();
        // The top margin follows the given width (300) and the left margin the given height (100);
        // the update below shows the same with 50 and 60.
        assertEquals(300, p.topMargin);
        assertEquals(100, p.leftMargin);

        page(host, "ad.updateNaviteAd", new JSONObject().put("id", "n1").put("width", 50).put("height", 60), null);
        idle();
        p = (FrameLayout.LayoutParams) placed.getLayoutParams();
        assertEquals(50, p.topMargin);
        assertEquals(60, p.leftMargin);

        page(host, "ad.nativeAdHide", "n1", null);
        idle();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        page(host, "ad.nativeAdShow", "n1", null);
        idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        page(host, "ad.destoryNativeAd", "n1", null);
        assertTrue(pageScript(host).contains(answer("onDestroy", "null")));
        // Destroying answers the destroy callback and takes the overlay off the screen.
        assertNull(overlay.getParent());
        assertNull(findIn(host, "AD"));
    }

    @Test
    public void notificationAdSlidesInOverTheScreenAndCloses() throws Exception {
        page(host, "ad.showNativeNotificationAd", null, "n");
        idle();
        TextView ad = findIn(host, "AD");
        assertNotNull(ad);
        // The close mark is searched under the ad text's parent.
        find((View) ad.getParent(), "×").performClick();
        idle();
        assertNull(findIn(host, "AD"));
    }

    @Test
    public void vipAccountShowsNoAd() throws Exception {
        // VIP is set before any ad call, so none of the kinds below may show.
        host.getGameUtil().setVip(true);
        page(host, "ad.showBannerAd", 2, "b");
        page(host, "ad.showInterstitialAd", null, "i");
        page(host, "ad.showNativeNotificationAd", null, "n");
        page(host, "ad.createNaviteAd", new JSONObject().put("id", "v1").put("width", 10).put("height", 10), null);
        page(host, "ad.loadNaviteAd", "v1", null);
        idle();
        assertNull(findIn(host, "AD"));
        // No dialog at all means no interstitial was opened.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ((LinearLayout) host.findViewById(R.id.bannerLayout)).getChildCount());
    }

    @Test
    public void loadFailureAnswersMinusOneAndShowsNothing() throws Exception {
        // Forces every ad load to fail with this code and message.
        GMMediationAdSdk.loadError = new AdError(40020, "no ad to show");
        page(host, "ad.showRewardVideoAd", null, "r");
        // A failed load answers the reward stub "-1".
        assertTrue(pageScript(host).contains(answer("r", "\"-1\"")));

        page(host, "ad.createNaviteAd", new JSONObject().put("id", "e1").put("width", 10).put("height", 10), null);
        page(host, "ad.setNaviteAdOnError", "e1", "onError");
        page(host, "ad.loadNaviteAd", "e1", null);
        // The error callback receives the SDK's message; the script is the failure message.
        assertTrue(pageScript(host), pageScript(host).contains("no ad to show"));

        page(host, "ad.showInterstitialAd", null, "i");
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        AdSdkInterfaceManager.getInstance().showSplashAd(host);
        Activity splash = started(SplashAdActivity.class);
        idle();
        // With nothing loaded the splash screen finishes at once.
        assertTrue(splash.isFinishing());
    }

    /** The first day's provider: house ads drawn from the app's assets, a click reported to the backend. */
    @Test
    public void houseAdsOnTheFirstDay() throws Exception {
        arrange(true);
        // A new manager picks its provider from the first-day state just arranged.
        AdSdkInterfaceManager house = new AdSdkInterfaceManager();
        assertTrue(house.getAdSdkInterface() instanceof YywlAd);
        Application app = RuntimeEnvironment.getApplication();

        house.showSplashAd(host);
        ImageView splash = host.findViewById(R.id.ad_splash_content);
        assertNotNull(splash.getDrawable());
        int posts = server.posts().size();
        // The existing comment's path is checked here: tips screen, store page, then a posted
        // click with ad_type 4 and code 2.
        splash.performClick(); // an app that is not installed: the download tips screen, then its store page
        Activity tips = started(DownloadTipsActivity.class);
        tips.findViewById(R.id.installbtn).performClick();
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
        waitFor(() -> server.posts().size() > posts);
        String[] click = server.posts().get(posts);
        assertEquals("add_ad_click", click[0]);
        assertEquals(4, new JSONObject(click[1]).getInt("ad_type"));
        assertEquals(2, new JSONObject(click[1]).getInt("code"));
        // Six seconds let the house splash end and remove its view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(host.findViewById(R.id.ad_splash_content));

        LinearLayout banner = host.findViewById(R.id.bannerLayout);
        // The house banner goes into the layout with a close listener that does nothing.
        house.showBannerAds(host, banner, v -> { }, 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());

        List<String> results = new ArrayList<>();
        CompletionHandler<String> handler = new CompletionHandler<String>() {
            @Override public void complete(String v) { results.add(v); }
            @Override public void complete() { }
            @Override public void setProgressData(String v) { }
        };
        house.showRewardVideoAd(host, handler);
        // Skipping at once brings a toast and answers "-1"; after 11 seconds the second video has
        // ended, so skipping answers "1".
        host.findViewById(R.id.ad_skip_laout_yywl).performClick();
        assertEquals("未观看完视频无法获取奖励哦", ShadowToast.getTextOfLatestToast());
        house.showRewardVideoAd(host, handler);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        host.findViewById(R.id.ad_skip_laout_yywl).performClick();
        // Exactly one answer per show, in order.
        assertEquals(List.of("-1", "1"), results);
        assertNull(host.findViewById(R.id.ad_skip_laout_yywl));
    }

    /** A countdown tick that runs a moment late (999 ms left) and the close after the end: still one reward. */
    @Test
    public void houseRewardVideoRewardsOnce() throws Exception {
        int[] rewards = {0};
        AdHelper.showRewardVideoAd(host, new IRewardVideoAdListener() {
            @Override public void onReward() { rewards[0]++; }
            @Override public void onAdShow() { }
            @Override public void onAdFailed(String error) { }
            @Override public void onAdClick() { }
            @Override public void onAdClose() { }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
        // After 9.5 seconds the wall clock is set 501 ms ahead of uptime so the next countdown
        // tick lands late; two more seconds pass the end before the close is pressed.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 501);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.findViewById(R.id.ad_skip_laout_yywl).performClick();
        // Both the late end and the close happen, yet the reward is counted once.
        assertEquals(1, rewards[0]);
    }
}

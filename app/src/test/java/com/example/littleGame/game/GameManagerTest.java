/*
 * Robolectric tests of starting mini-games from the hall page: bundled games unzipped from assets,
 * games downloaded from the test backend or run from a stored package, the in-game options,
 * quitting, window limits set by phone memory, shortcuts, the debug launcher, outdated versions, a
 * full disk and failed downloads. Downloads and unzipping run on background threads while screens
 * use the paused main looper. run() therefore alternates short real sleeps with moves of the
 * looper clock. waitFor() and started() loop over run() until a condition holds or a game screen
 * intent appears. Each test begins from hall(), which waits until the game list is known and
 * clears earlier started intents.
 */
package com.example.littleGame.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsanex.backend.BackendServer;
import com.calsanex.bbhlxj.R;
import com.example.littleGame.Backend;
import com.example.littleGame.MainGameActivity;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.MiniGamePortrait;
import com.example.littleGame.PermissionActivityLand;
import com.example.littleGame.QuickStartGameActivity;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.LocalStorageHelp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import wendu.dsbridge.DWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A mini-game launched from the hall's page (bundled or downloaded), its options, quit, the debug launcher. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: no game state (downloads, windows, versions) left by another class's screens
@Config(instrumentedPackages = "com.example.littleGame.game.own")
public class GameManagerTest {
    /**
     * Backend base URL with a trailing slash, used to build explicit download URLs.
     */
    static String cdn;
    Application app;
    /**
     * Kept so a test can destroy the hall and build a new one to check what was stored.
     */
    ActivityController<MainGameActivity> hallController;

    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
        cdn = System.getProperty("bbhlxj.server") + "/";
    }

    @Before
    public void setUp() {
        // frames only as the clock moves: the loading overlay's endless animation would keep idle() busy
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        LocalStorageHelp.getInstance(app, "", ""); // the store a previous test's application left behind is dropped
        // a disk with room to spare
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        PersistenceData.getInstance().saveUserAgreementStaus();
    }

    /** Lets about ms pass on the main looper, with real time for the background (downloads, installs, the server). */
    static void run(long ms) throws Exception {
        // One step per full 50 ms: run(50) is a 20 ms real sleep then 50 ms of looper time,
        // run(120) is two steps, and run(30) does nothing.
        for (long i = 0; i < ms / 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets the clock run until done, with a generous limit on a busy machine. */
    static void waitFor(BooleanSupplier done) throws Exception {
        // At most 1500 steps, about 30 s of real sleep and 75 s of looper time; it returns
        // silently on timeout, so callers assert the condition again.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++)
            run(50);
    }

    /** The hall once it is ready: logged in, game list known, its start-up overlay gone. */
    MainGameActivity hall() throws Exception {
        hallController = Robolectric.buildActivity(MainGameActivity.class).setup();
        MainGameActivity hall = hallController.get();
        ViewGroup loading = hall.findViewById(R.id.loading_parent);
        // The kite_yy URL shows that the game list arrived; an empty overlay container shows the
        // start-up overlay was removed.
        waitFor(() -> DataManager.getInstance().getGameUrl("kite_yy") != null && loading.getChildCount() == 0);
        assertEquals(0, loading.getChildCount());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return hall;
    }

    /** The page's bridge call ns.name(data); returns the bridge's answer. */
    static String call(Activity a, String method, String data) {
        WebView wv = (WebView) ((DWebView) a.findViewById(R.id.webview)).getView();
        DWebView.JsBridge b = (DWebView.JsBridge) shadowOf(wv).getJavascriptInterface("_dsbridge");
        // Wraps the data as the page's script would, for example "null" becomes
        // {"data":null,"_dscbstub":"cb"}, and returns the bridge method's synchronous answer.
        return b.call(method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
    }

    Intent started() throws Exception {
        return started(60000);
    }

    /** The next game screen started within ms, or null. */
    Intent started(long ms) throws Exception {
        // The default of 60000 ms gives 1200 steps; intents for other screens, or with no
        // component, are read and dropped.
        for (long i = 0; i < ms / 50; i++) {
            run(50);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // An intent without a component maps to "", which matches neither game class.
                String cls = next.getComponent() == null ? "" : next.getComponent().getClassName();
                if (cls.equals(MiniGameLandscape.class.getName()) || cls.equals(MiniGamePortrait.class.getName()))
                    return next;
            }
        }
        return null;
    }

    static void toast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
        // waitFor gives up without failing, so the toast is checked once more here.
        assertTrue(ShadowToast.showedToast(text));
    }

    /** Opens the started game screen and checks its orientation and the game page it loaded. */
    Activity open(Intent intent, String gameId, Class<? extends Activity> cls, int orientation) throws Exception {
        assertNotNull("no game screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(gameId, intent.getStringExtra("gameid"));
        // The orientation comes from the manifest entry of the started class, so this checks the
        // screen the launcher chose.
        assertEquals(orientation, app.getPackageManager().getActivityInfo(intent.getComponent(), 0).screenOrientation);
        Activity game = Robolectric.buildActivity(cls, intent).setup().get();
        String url = shadowOf((WebView) ((DWebView) game.findViewById(R.id.webview)).getView()).getLastLoadedUrl();
        // Unpacked games live under files/games/<gameid>/ and open from test.html.
        assertEquals("file://" + app.getFilesDir() + "/games/" + gameId + "/test.html", url);
        return game;
    }

    File gameFile(String gameId) {
        return new File(app.getFilesDir(), "games/" + gameId + "/test.html");
    }

    Activity playBalloon(MainGameActivity hall) throws Exception {
        // runGame answers success straight away; the game screen starts later, once unpacking is
        // done.
        assertEquals("{\"code\":0,\"data\":null}", call(hall, "runGame", "{\"gameid\":\"balloon_yy\"}"));
        return open(started(), "balloon_yy", MiniGameLandscape.class, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Test
    public void bundledGameUnzipsFromAssetsAndOpensLandscape() throws Exception {
        playBalloon(hall());
        assertTrue(new String(Files.readAllBytes(gameFile("balloon_yy").toPath()), "UTF-8").contains("balloon"));
    }

    @Test
    public void downloadedGameShowsProgressThenOpensPortrait() throws Exception {
        MainGameActivity hall = hall();
        call(hall, "runGame", "{\"gameid\":\"fishtank_yy\"}");
        // A single step is enough for the overlay to appear, long before the download ends.
        run(50);
        assertEquals(View.VISIBLE, hall.findViewById(R.id.loading_layer).getVisibility());
        ProgressBar bar = hall.findViewById(R.id.pb_main_download);
        TextView label = hall.findViewById(R.id.loading_label);
        open(started(), "fishtank_yy", MiniGamePortrait.class, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(100, bar.getProgress());
        assertEquals(app.getString(R.string.loadingbar_jieya), label.getText().toString());
        // Once unpacked, the downloaded zip under caches/<gameid>/ is deleted.
        assertFalse(new File(app.getFilesDir(), "caches/fishtank_yy/1.0.2.zip").exists());
    }

    /** The listed version's package (.jet) is on disk: the game runs from it, in its orientation, with no download. */
    @Test
    public void downloadedPackageRunsWithoutUnpacking() throws Exception {
        MainGameActivity hall = hall();
        File jet = new File(app.getFilesDir(), "games/fishtank_yy/1.0.2.jet");
        jet.getParentFile().mkdirs();
        // A package with one entry, test.html; its stored version equals the listed 1.0.2, so no
        // download is needed.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jet))) {
            zip.putNextEntry(new ZipEntry("test.html"));
            zip.write("<html><head></head>packed fish tank, landscape</html>".getBytes("UTF-8"));
        }
        PersistenceData.getInstance().setGameVersion("fishtank_yy", "1.0.2");
        call(hall, "runGame", "{\"gameid\":\"fishtank_yy\"}");
        Intent intent = started();
        assertNotNull("no game screen started", intent);
        assertEquals(MiniGameLandscape.class.getName(), intent.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(MiniGameLandscape.class, intent).setup().get();
        // A package-run game is given to the WebView as data with the game folder as base URL, not
        // as a file URL.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) ((DWebView) game.findViewById(R.id.webview)).getView()).getLastLoadDataWithBaseURL();
        assertNotNull(page);
        assertEquals("file://" + app.getFilesDir() + "/games/fishtank_yy/", page.baseUrl);
        assertTrue(page.data.contains("packed fish tank"));
        // The package was read in place: no test.html was unpacked beside it.
        assertFalse(gameFile("fishtank_yy").exists());
    }

    @Test
    public void optionsCollectRestartAndRecommendedGame() throws Exception {
        Activity game = playBalloon(hall());
        game.findViewById(R.id.btn_game_panel_more).performClick();
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        View collect = options.findViewById(R.id.btn_add_collect);
        collect.performClick();
        // Each click toggles the mark: the first shows collected and adds the game to the
        // "collect" item, the second reverts both.
        assertEquals(R.drawable.collected, shadowOf(((android.widget.ImageView) collect).getDrawable()).getCreatedFromResId());
        assertTrue(call(game, "ls.getGlobalItem", "{\"key\":\"collect\"}").contains("balloon_yy"));
        collect.performClick();
        assertEquals(R.drawable.collect, shadowOf(((android.widget.ImageView) collect).getDrawable()).getCreatedFromResId());
        assertFalse(call(game, "ls.getGlobalItem", "{\"key\":\"collect\"}").contains("balloon_yy"));

        WebView page = (WebView) ((DWebView) game.findViewById(R.id.webview)).getView();
        options.findViewById(R.id.btn_restart).performClick();
        // The dialog is dismissed through the looper, so one step runs before it is checked.
        run(50);
        assertFalse(options.isShowing());
        assertEquals(1, shadowOf(page).getReloadInvocations());

        game.findViewById(R.id.btn_game_panel_more).performClick();
        options = ShadowDialog.getLatestDialog();
        ViewGroup items = options.findViewById(R.id.item_container);
        // The options dialog lists two recommended games; the first one starts, and its files must
        // already be unpacked.
        assertEquals(2, items.getChildCount());
        items.getChildAt(0).performClick();
        Intent next = started();
        assertNotNull(next);
        String id = next.getStringExtra("gameid");
        assertTrue(id, id.equals("kite_yy") || id.equals("fishtank_yy"));
        assertTrue(gameFile(id).exists());
    }

    @Test
    public void quitBackToHallAndListsSurviveRestart() throws Exception {
        MainGameActivity hall = hall();
        Activity game = playBalloon(hall);
        game.findViewById(R.id.btn_game_panel_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_collect).performClick();
        game.findViewById(R.id.btn_game_panel_quit).performClick();
        // Quitting finishes only the game screen; the hall stays.
        assertTrue(game.isFinishing());
        assertFalse(hall.isFinishing());

        hallController.pause().stop().destroy();
        MainGameActivity again = hall();
        // The stored item is a JSON string inside the bridge's JSON answer, so its inner quotes
        // arrive escaped.
        assertTrue(call(again, "ls.getGlobalItem", "{\"key\":\"history\"}").contains("\\\"game_name\\\":\\\"balloon_yy\\\""));
        assertTrue(call(again, "ls.getGlobalItem", "{\"key\":\"collect\"}").contains("\\\"game_name\\\":\\\"balloon_yy\\\""));
    }

    /** The launcher reads the phone's memory: 1 GB closes the hall when a game opens, 4 GB keeps it and three game windows. */
    @Test
    public void phoneMemorySetsTheGameWindows() throws Exception {
        try {
            // With 1 GB, the hall finishes as soon as a game screen opens.
            launchWith(1);
            MainGameActivity hall = hall();
            playBalloon(hall);
            assertTrue(hall.isFinishing());

            launchWith(4);
            hall = hall();
            Activity balloon = playBalloon(hall);
            call(hall, "runGame", "{\"gameid\":\"kite_yy\"}");
            Activity kite = open(started(), "kite_yy", MiniGameLandscape.class, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            call(hall, "runGame", "{\"gameid\":\"fishtank_yy\"}");
            open(started(), "fishtank_yy", MiniGamePortrait.class, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // With 4 GB, the hall and three game screens are all open at once.
            assertFalse(hall.isFinishing() || balloon.isFinishing() || kite.isFinishing());
        } finally {
            // These statics outlive the test and the launcher's memory check changes them, so they
            // are set back whether the assertions pass or not.
            GameUtil.MAX_GAME_WINDOW_COUNT = 1;
            GameUtil.IS_NEED_CLOSE_MAIN_WINDOW = false;
        }
    }

    /** A phone of that many GB, and the program started from its launcher. */
    void launchWith(long gb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Gigabytes to bytes by shifting 30 bits on a long: 1 gives 1073741824 and 4 gives
        // 4294967296, which an int could not hold.
        memory.totalMem = gb << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The launcher screen reads the memory set just above and sets the window rules for the
        // hall built next.
        Robolectric.buildActivity(PermissionActivityLand.class).setup();
    }

    /** The hall fetched the game list and with it the games' icons: a game's page pins its shortcut. */
    @Test
    public void gamePagePinsItsShortcutWithTheFetchedIcon() throws Exception {
        hall();
        File icon = new File(app.getFilesDir(), "icons/kite_yy.png");
        // Icons arrive in the background after the list, so the test waits for the kite_yy file.
        waitFor(icon::exists);
        Intent intent = new Intent(app, MiniGameLandscape.class).putExtra("gameid", "kite_yy").putExtra("userid", "0");
        Activity game = Robolectric.buildActivity(MiniGameLandscape.class, intent).setup().get();
        assertEquals("{\"code\":0,\"data\":null}", call(game, "CreateShortCut", "null"));
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one shortcut is pinned, with the game id as its shortcut id.
        assertEquals(1, pinned.size());
        assertEquals("kite_yy", pinned.get(0).getId());
    }

    @Test
    public void debugLauncherListsZipsAndStartsOne() throws Exception {
        QuickStartGameActivity quick = Robolectric.buildActivity(QuickStartGameActivity.class).setup().get();
        ListView list = quick.findViewById(R.id.listview);
        int row = 0;
        while (!"balloon_yy.zip".equals(list.getAdapter().getItem(row))) row++;
        // getView builds the row so its button can be clicked.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn).performClick();
        open(started(), "balloon_yy", MiniGameLandscape.class, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Test
    public void outdatedGameIsDownloadedAgain() throws Exception {
        MainGameActivity hall = hall();
        gameFile("fishtank_yy").getParentFile().mkdirs();
        Files.write(gameFile("fishtank_yy").toPath(), "old".getBytes());
        // A stored version older than the listed one makes the launcher download again despite the
        // files on disk.
        PersistenceData.getInstance().setGameVersion("fishtank_yy", "1.0.0");
        call(hall, "runGame", "{\"gameid\":\"fishtank_yy\"}");
        open(started(), "fishtank_yy", MiniGamePortrait.class, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The old content is replaced by the downloaded game's page.
        assertTrue(new String(Files.readAllBytes(gameFile("fishtank_yy").toPath()), "UTF-8").contains("Fish tank"));
    }

    @Test
    public void noFreeSpaceRemovesOldestGameOrRefusesTheDownload() throws Exception {
        MainGameActivity hall = hall();
        // Zero free blocks: the disk reports no room, and no game is on disk to remove.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
        call(hall, "runGame", "{\"gameid\":\"kite_yy\"}");
        toast("安装包下载失败");
        // 500 ms is ten steps, enough for a screen that was going to start.
        assertNull(started(500));
        assertTrue(ShadowToast.showedToast("您的设备内存不足，无法下载新的游戏哦！"));
        // Both toasts were shown, and the download failure came last.
        assertEquals("安装包下载失败", ShadowToast.getTextOfLatestToast());

        // played long ago: balloon (large), lately: fishtank (newest first, as the hall stores it)
        Files.createDirectories(gameFile("balloon_yy").toPath().getParent());
        Files.write(new File(gameFile("balloon_yy").getParentFile(), "big.bin").toPath(), new byte[64 * 1024]);
        Files.createDirectories(gameFile("fishtank_yy").toPath().getParent());
        Files.write(gameFile("fishtank_yy").toPath(), "fish".getBytes());
        // Entries newest first: fishtank was played at 2000, balloon earlier at 1000, so balloon
        // is the oldest.
        LocalStorageHelp.getInstance(app).setItem("GAME_PLAY_INFO",
                "[{\"gameId\":\"fishtank_yy\",\"playTime\":2000},{\"gameId\":\"balloon_yy\",\"playTime\":1000}]");
        // The disk still reports no free space, so the oldest game's folder is removed and the
        // download goes ahead.
        call(hall, "runGame", "{\"gameid\":\"kite_yy\"}");
        open(started(), "kite_yy", MiniGameLandscape.class, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertFalse(gameFile("balloon_yy").getParentFile().exists());
        assertTrue(gameFile("fishtank_yy").exists());
    }

    @Test
    public void failedDownloadReportsAndStartsNothing() throws Exception {
        MainGameActivity hall = hall();
        // The call gives its own URL, under a version path where the download fails.
        call(hall, "runGame", "{\"gameid\":\"kite_yy\",\"url\":\"" + cdn + "erge/kite_yy/9.9.9/9.9.9.zip\"}");
        toast("安装包下载失败");
        assertNull(started(500));
        // A failed download leaves no unpacked page behind.
        assertFalse(gameFile("kite_yy").exists());

        // a game not in the list: no download URL is known
        ShadowToast.reset();
        call(hall, "runGame", "{\"gameid\":\"nosuch_yy\"}");
        toast("安装包下载失败");
        assertNull(started(500));
    }

    @Test
    public void badZipStartsNothing() throws Exception {
        Path data = Files.createTempDirectory("badzip");
        Files.write(data.resolve("bad.zip"), "not a zip".getBytes());
        // A second server serving only a file named bad.zip that holds plain text.
        BackendServer other = new BackendServer(data);
        try {
            MainGameActivity hall = hall();
            call(hall, "runGame", "{\"gameid\":\"kite_yy\",\"url\":\"" + other.start(0) + "/bad.zip\"}");
            File zip = new File(app.getFilesDir(), "caches/kite_yy/bad.zip");
            // The file is downloaded into the game's cache folder; only unpacking it fails.
            waitFor(zip::exists);
            assertTrue(zip.exists());
            assertNull(started(3000));
            assertFalse(gameFile("kite_yy").exists());
            // No version is stored for a game that never unpacked.
            assertNull(PersistenceData.getInstance().getGameVersion("kite_yy"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void shopPageLoadingViewUnzipsWhereItDownloaded() throws Exception {
        hall();
        StartGameActivity shop = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        // A file placed in the same cache folder before the download, which must survive the
        // cleanup.
        File pageCache = new File(app.getFilesDir(), "caches/100000/page.json");
        pageCache.getParentFile().mkdirs();
        Files.write(pageCache.toPath(), "{}".getBytes());
        // Given an empty path, the screen downloads into caches/100000/.
        call(shop, "showLoadingView", "{\"url\":\"" + cdn + "erge/kite_yy/1.0.0/1.0.0.zip\",\"path\":\"\",\"gameid\":\"kite_yy\"}");
        open(started(), "kite_yy", MiniGameLandscape.class, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertTrue(pageCache.exists());
        // Only the downloaded zip is removed from that folder; the page cache stays.
        assertFalse(new File(app.getFilesDir(), "caches/100000/1.0.0.zip").exists());
    }
}

/*
 * Walks the first start under Robolectric in a sandbox of its own. launch() resolves the launcher
 * from the manifest and builds PermissionActivityLand; agreement() picks out the dialog showing on
 * that activity. Tests click its views and follow the intents the shadow application records into
 * ProtocolWebViewActivity or MainGameActivity. serverSays changes the app's login data with a
 * login answer fetched from a temporary backend whose config has dc_Privacy replaced. The @After
 * hook fetches an answer from the current server setting again, so the next test starts from it.
 * waitFor is the shared polling loop: it sleeps and also moves the paused main-looper clock, which
 * frames need once newProcess pauses the choreographer.
 */
package com.example.littleGame;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calsanex.backend.BackendServer;
import com.calsanex.bbhlxj.R;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.LocalStorageHelp;

import org.cocos2dx.javascript.ProtocolWebViewActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import wendu.dsbridge.DWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start as a new user meets it: launcher, agreement, protocol pages, permissions, the main game hall. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: no screen or dialog of another class's tests in the way of the consent screen
@Config(instrumentedPackages = "com.example.littleGame.consent")
public class PermissionActivityLandTest {
    /**
     * Besides this URL being loaded in the hall's WebView, hall() checks that the game file was
     * installed under the app's files dir.
     */
    static final String MAIN_GAME = "file:///android_asset/kidshouse_yy/test.html";
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        Backend.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test; it is package-private and static, so other tests in the package
        // can reset the same way.
        newProcess(app);
    }

    static void newProcess(Application app) {
        // frames wait for the clock, as on a device (else the loading layer's endless fade loop never lets idle end)
        ShadowChoreographer.setPaused(true);
        // LocalStorageHelp still holds the previous test's storage: other ids make it open this Application's
        LocalStorageHelp.getInstance(app, "", "");
        LocalStorageHelp.getInstance(app);
    }

    @After
    public void serverAsBundled() throws Exception {
        // serverSays leaves the login data of a modified config in DataManager, so after each test
        // the answer from the current server setting is put back.
        login(System.getProperty("bbhlxj.server"));
    }

    @Test
    public void firstStartShowsTheAgreement() {
        Activity launcher = launch();
        Dialog agreement = agreement(launcher);
        assertNotNull(agreement);
        // All four views of the agreement must be visible.
        for (int id : new int[]{R.id.text_user, R.id.text_private, R.id.text_quit, R.id.confirm_button})
            assertEquals(View.VISIBLE, agreement.findViewById(id).getVisibility());
        // While the agreement is showing, no activity has been started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void protocolLinksOpenTheirPages() {
        Dialog agreement = agreement(launch());
        // The two links open the same activity, told apart by protocolType 1 and 2.
        assertEquals("file:///android_asset/protocol/user.html", protocolPage(agreement, R.id.text_user, 1));
        assertEquals("file:///android_asset/protocol/privacy.html", protocolPage(agreement, R.id.text_private, 2));
        // Opening the protocol pages leaves the agreement showing.
        assertTrue(agreement.isShowing());
    }

    @Test
    public void acceptAsksPermissionsAndReachesTheHall() {
        Activity launcher = launch();
        Dialog agreement = agreement(launcher);
        // The first confirm shows the second step instead of closing the dialog; the second
        // confirm closes it.
        agreement.findViewById(R.id.confirm_button).performClick();
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.xieyi_next).getVisibility());
        agreement.findViewById(R.id.confirm2_button).performClick();
        assertFalse(agreement.isShowing());

        // The launcher must have asked for permissions with request code 100.
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The result callback is called by hand; an int array of zeros means every permission was
        // granted, since PERMISSION_GRANTED is 0.
        launcher.onRequestPermissionsResult(100, request.requestedPermissions, new int[request.requestedPermissions.length]);

        Intent next = shadowOf(app).getNextStartedActivity();
        // Going through acceptance sets isNeedInitSdk to true; the quit path with dc_Privacy 0
        // leaves it false.
        assertTrue(next.getBooleanExtra("isNeedInitSdk", false));
        hall(next);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void secondStartSkipsTheAgreementAndBackTwiceExits() {
        PersistenceData.getInstance().saveUserAgreementStaus(); // accepted on the first start
        launch();
        // With the acceptance saved, no dialog is shown and the hall is started at once.
        assertNull(ShadowDialog.getLatestDialog());
        MainGameActivity hall = hall(shadowOf(app).getNextStartedActivity());

        // The first back press only shows the toast and keeps the hall; the second one finishes
        // it.
        hall.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(hall.isFinishing());
        hall.onBackPressed();
        assertTrue(hall.isFinishing());
    }

    @Test
    public void quitEndsTheAppWhenTheServerSaysPrivacy1() throws Exception {
        serverSays(1);
        Activity launcher = launch();
        agreement(launcher).findViewById(R.id.text_quit).performClick();
        // The finish comes asynchronously, after the quit click, so the test waits for it.
        waitFor(launcher::isFinishing);
        assertTrue(launcher.isFinishing());
        // The process kill is recorded by ShadowProcess rather than carried out.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void quitGoesOnToTheHallWhenTheServerSaysPrivacy0() throws Exception {
        serverSays(0);
        Activity launcher = launch();
        agreement(launcher).findViewById(R.id.text_quit).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertFalse(next.getBooleanExtra("isNeedInitSdk", false));
        hall(next);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void refusalWithin24HoursSkipsTheAgreementOnlyWhenTheServerAllowsIt() throws Exception {
        // With dc_Privacy 2 and a fresh refusal time, the launcher skips the agreement and starts
        // the hall.
        serverSays(2);
        PersistenceData.getInstance().saveRejectUserAgreementTime();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainGameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Puts the refusal 25 hours back (now minus 90,000,000 ms), outside the 24-hour window, so
        // the agreement shows again. Appending "" stores the value as a decimal string.
        LocalStorageHelp.getInstance(app).setItem("saveRejectUserAgreementTime", System.currentTimeMillis() - 25 * 3600 * 1000L + "");
        assertNotNull(agreement(launch()));

        // With dc_Privacy 1, even a fresh refusal brings the agreement back and nothing is
        // started.
        serverSays(1);
        PersistenceData.getInstance().saveRejectUserAgreementTime();
        assertNotNull(agreement(launch()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hallReachedBeforeTheAgreementAsksForItAndGoesOnWithResult1541() throws Exception {
        serverSays(1);
        // The hall is built directly, without passing through the launcher.
        MainGameActivity hall = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        waitFor(() -> shadowOf(hall).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult ask = shadowOf(hall).getNextStartedActivityForResult();
        // The hall asks PermissionActivityLand for a result with code 8225; the same intent is
        // also recorded as the next started activity.
        assertEquals(8225, ask.requestCode);
        assertEquals(PermissionActivityLand.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(ask.intent, shadowOf(app).getNextStartedActivity());
        // The game URL is not loaded before the result comes back.
        assertNull(shadowOf(web(hall)).getLastLoadedUrl()); // the game waits for the agreement

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PermissionActivityLand> consent = Robolectric.buildActivity(PermissionActivityLand.class, ask.intent);
        // The calling activity is set before setup, so the consent screen has the hall as its
        // caller.
        shadowOf(consent.get()).setCallingActivity(hall.getComponentName());
        consent.setup();
        // A single confirm click here sets result 1541, finishes the screen and starts nothing.
        agreement(consent.get()).findViewById(R.id.confirm_button).performClick();
        assertEquals(1541, shadowOf(consent.get()).getResultCode());
        assertTrue(consent.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Only after 1541 is delivered back does the hall load the main game.
        shadowOf(hall).receiveResult(ask.intent, 1541, null);
        assertEquals(MAIN_GAME, loadedUrl(hall));
    }

    /** The launcher resolved from the manifest as a phone's launcher does, started and left to decide. */
    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher must be PermissionActivityLand.
        assertEquals(PermissionActivityLand.class.getName(), intent.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(PermissionActivityLand.class, intent).setup().get();
        // The launcher takes one of two outcomes, the agreement or a started activity, so the wait
        // ends on either.
        waitFor(() -> agreement(launcher) != null || shadowOf(app).peekNextStartedActivity() != null);
        return launcher;
    }

    private static Dialog agreement(Activity launcher) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only if it is showing and its base context is this launcher, so
        // another activity's dialog gives null.
        return dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == launcher ? dialog : null;
    }

    private String protocolPage(Dialog agreement, int link, int protocolType) {
        agreement.findViewById(link).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtocolWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(protocolType, intent.getIntExtra("protocolType", 0));
        Activity page = Robolectric.buildActivity(ProtocolWebViewActivity.class, intent).setup().get();
        // The protocol page's WebView is the first child of the content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The hall started from the intent: the main game installed and loaded in its WebView. */
    private MainGameActivity hall(Intent intent) {
        assertEquals(MainGameActivity.class.getName(), intent.getComponent().getClassName());
        MainGameActivity hall = Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
        assertEquals(MAIN_GAME, loadedUrl(hall));
        assertTrue(new File(app.getFilesDir(), "games/kidshouse_yy/test.html").isFile());
        return hall;
    }

    static WebView web(MainGameActivity hall) {
        // DWebView wraps the WebView; getView gives the one the shadow records loads on.
        return (WebView) ((DWebView) hall.findViewById(R.id.webview)).getView();
    }

    static String loadedUrl(MainGameActivity hall) {
        WebView web = web(hall);
        // Loading happens asynchronously, so the test waits until some URL has been loaded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The login answer of a backend stand-in on a copy of the bundled data with dc_Privacy set to the value. */
    private static void serverSays(int dcPrivacy) throws Exception {
        Path dir = Files.createTempDirectory("backend");
        String config = new String(Files.readAllBytes(BackendServer.bundledData().resolve("config.json")), StandardCharsets.UTF_8);
        // The regex matches the key, the colon, any spaces and the digits, and only the first
        // match is replaced. For example, "dc_Privacy": 0 becomes "dc_Privacy": 1.
        Files.write(dir.resolve("config.json"), config.replaceFirst("\"dc_Privacy\": *\\d+", "\"dc_Privacy\": " + dcPrivacy).getBytes(StandardCharsets.UTF_8));
        BackendServer server = new BackendServer(dir);
        try {
            login(server.start(0));
        } finally {
            // The server is needed only for the one login fetch; its answer stays in DataManager
            // after the stop.
            server.stop();
        }
    }

    /** The login answer of the backend at base handed to the app, as its login at process start does. */
    private static void login(String base) throws Exception {
        // Waits for the app's own login first, so that it cannot overwrite the answer set here
        // afterward.
        waitFor(() -> DataManager.getInstance().isAndroidLogin()); // the app's own login comes first
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/api.php?act=yykj_login_android").openConnection();
        // With output enabled, HttpURLConnection sends a POST; the body is "{}".
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        // The raw response body is handed to the app as its login data.
        DataManager.getInstance().setLoginData(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static void waitFor(BooleanSupplier done) {
        // Up to 1500 passes of a 20 ms sleep give about 30 s; each pass also moves the looper
        // clock by 20 ms.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the clock moves: frames and what waits for them run
        }
        // This fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }
}

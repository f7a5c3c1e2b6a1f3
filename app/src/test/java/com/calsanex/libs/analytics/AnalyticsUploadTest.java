package com.calsanex.libs.analytics;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calsanex.backend.BackendServer;
import com.example.littleGame.MiniGamePortrait;

import org.cocos2dx.javascript.AllAppTask;
import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.cocos2dx.javascript.ad.AdSdkInterfaceManagerTest.arrange;
import static org.cocos2dx.javascript.ad.AdSdkInterfaceManagerTest.find;
import static org.cocos2dx.javascript.ad.AdSdkInterfaceManagerTest.idle;
import static org.cocos2dx.javascript.ad.AdSdkInterfaceManagerTest.open;
import static org.cocos2dx.javascript.ad.AdSdkInterfaceManagerTest.waitFor;
import static org.junit.Assert.assertEquals;

/** Ad events counted per scene, ad type and action, uploaded to the backend; a failed upload keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.javascript.ad") // the sandbox of AdSdkInterfaceManagerTest
public class AnalyticsUploadTest {
    private static BackendServer server;
    private static String base;
    private static String setting;

    @BeforeClass
    public static void startServer() throws Exception {
        // Kept so stopServer can put the JVM-wide setting back, because other test classes read
        // the same property.
        setting = System.getProperty("bbhlxj.server");
        server = new BackendServer();
        // Port 0 lets the system pick a free port; base is the URL the app's uploads are pointed
        // at.
        base = server.start(0);
        System.setProperty("bbhlxj.server", base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // A property that was not set before is cleared, not set to null, which System.setProperty
        // would reject.
        if (setting == null) System.clearProperty("bbhlxj.server");
        else System.setProperty("bbhlxj.server", setting);
    }

    /** The count at that path (scene, ad type, action [, error message]) summed over the uploads from the given post on. */
    private static int uploaded(int from, String... path) {
        int n = 0;
        List<String[]> posts = server.posts();
        // Only posts from index from on are counted, so uploads of earlier tests never add to the
        // result.
        for (String[] post : posts.subList(from, posts.size())) {
            // Posts to other endpoints count 0; "ads" holds a JSON string that is parsed a second
            // time.
            JSONObject o = "add_ad_analytics".equals(post[0]) ? JSON.parseObject(JSON.parseObject(post[1]).getString("ads")) : null;
            // Walks every path element but the last; a missing level gives null, which counts as
            // 0.
            for (int i = 0; o != null && i < path.length - 1; i++) o = o.getJSONObject(path[i]);
            n += o == null ? 0 : o.getIntValue(path[path.length - 1]);
        }
        return n;
    }

    @Test
    public void eventsOfAShownAdReachTheBackend() throws Exception {
        arrange(false);
        List<ActivityController<?>> opened = new ArrayList<>();
        MiniGamePortrait host = open(MiniGamePortrait.class, opened);
        AllAppTask.InitAdSkdAfterXieyi(host);
        AnalyticsUpload analytics = AnalyticsUpload.getInstance();
        analytics.Upload(); // what earlier tests counted goes first
        // The upload must end before from is taken, or its post could land after from and be
        // counted here.
        waitFor(() -> analytics.actionFlag == 0);
        int from = server.posts().size();

        AdSdkInterfaceManager.getInstance().showInterstitialAd(host);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), "×").performClick();
        idle();
        // The close has to be recorded before the upload below, or it would not be in it.
        waitFor(() -> analytics.actionFlag == 0);
        analytics.Upload();
        waitFor(() -> uploaded(from, "MiniGamePortrait", "interstitial", "close") >= 1);
        // Waiting for at least 1 and then asserting exactly 1 also catches an event counted twice.
        assertEquals(1, uploaded(from, "MiniGamePortrait", "interstitial", "close"));
        assertEquals(1, uploaded(from, "MiniGamePortrait", "interstitial", "load"));
        assertEquals(1, uploaded(from, "MiniGamePortrait", "interstitial", "show"));
        // Closes the opened activities so later tests do not see them.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** Starts an upload to a server that takes the call and hangs up, after what happens meanwhile. */
    static void failUpload(AnalyticsUpload upload, Runnable meanwhile) throws Exception {
        // A loopback listener on a free port with a backlog of 5; it never answers.
        try (ServerSocket hanging = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty("bbhlxj.server", "http://127.0.0.1:" + hanging.getLocalPort());
            upload.Upload();
            // Blocks until the upload connects, so meanwhile runs while that upload is under way.
            Socket call = hanging.accept();
            meanwhile.run();
            // Pointed back before hanging up, so any upload the failure starts goes to the real
            // backend.
            System.setProperty("bbhlxj.server", base);
            // Hanging up without an answer is what fails the upload.
            call.close();
        }
    }

    /** Events that come while an upload is under way wait, and join the counts once it fails. */
    @Test
    public void failedUploadKeepsTheCountsForTheNextOne() throws Exception {
        AnalyticsUpload upload = new AnalyticsUpload();
        upload.addAdEvent(YAdAction.Show, YAdType.Banner, "Hall");
        int from = server.posts().size();
        failUpload(upload, () -> {
            upload.addAdEvent(YAdAction.Close, YAdType.Banner, "Hall");
            upload.addAdEvent(YAdAction.Error, YAdType.Banner, "Hall", "no fill");
        });
        waitFor(() -> upload.actionFlag == 0);
        upload.addAdEvent(YAdAction.Show, YAdType.Banner, "Hall");
        // The failed upload posted nothing, and the later events are still held.
        assertEquals(0, uploaded(from, "Hall", "banner", "show"));

        upload.Upload();
        waitFor(() -> uploaded(from, "Hall", "banner", "close") == 1);
        // 2 is the show before the failed upload plus the show after it.
        assertEquals(2, uploaded(from, "Hall", "banner", "show"));
        assertEquals(1, uploaded(from, "Hall", "banner", "error", "no fill"));
    }

    /** A failure that comes when the next upload is due: the replay starts it, and the later events wait for it. */
    @Test
    public void replayAfterAFailureMayStartTheNextUpload() throws Exception {
        AnalyticsUpload upload = new AnalyticsUpload();
        int from = server.posts().size();
        failUpload(upload, () -> {
            upload.addAdEvent(YAdAction.Show, YAdType.Banner, "Shop");
            upload.addAdEvent(YAdAction.Close, YAdType.Banner, "Shop");
            upload.currentTime = 0; // the failure comes more than the interval after the last upload
        });
        waitFor(() -> uploaded(from, "Shop", "banner", "show") == 1);
        // An empty list means the replay after the upload has finished.
        waitFor(() -> upload.actionFlag == 0 && upload.list.isEmpty());
        synchronized (upload) { // after the replay that follows that upload
            upload.Upload();
        }
        waitFor(() -> uploaded(from, "Shop", "banner", "close") >= 1);
        assertEquals(1, uploaded(from, "Shop", "banner", "close"));
        // The show is counted once: the replay does not send it a second time.
        assertEquals(1, uploaded(from, "Shop", "banner", "show"));
    }
}

/*
 * Tests the application's start when the backend cannot be reached, so the login made at process
 * start fails. Before the class, the server property is pointed at an address where a server was
 * started and then stopped; after the class, the earlier value is put back. Before each test,
 * PermissionActivityLandTest.newProcess is called with the application. The single test checks
 * that the agreement dialog still shows without a login and that accepting it still opens the hall
 * page.
 */
package com.example.littleGame;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.calsanex.backend.BackendServer;
import com.calsanex.bbhlxj.R;
import com.example.littleGame.model.DataManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start with the backend unreachable: the login at process start fails. A sandbox of its own (the extra
 * instrumented package names no class: it only keys a new sandbox), so this process has not logged in before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.example.littleGame.offline")
public class StartOfflineTest {
    /**
     * The property's value before this class, null when it was unset.
     */
    private static String server;

    @BeforeClass
    public static void serverDown() throws Exception {
        server = System.getProperty("bbhlxj.server");
        BackendServer down = new BackendServer();
        // Port 0 lets the system choose a free port; the server is stopped right away, so the
        // address it returned refuses every connection.
        System.setProperty("bbhlxj.server", down.start(0));
        down.stop();
    }

    @AfterClass
    public static void serverBack() {
        // System.setProperty rejects a null value, so an originally unset property is cleared
        // instead.
        if (server == null) System.clearProperty("bbhlxj.server");
        else System.setProperty("bbhlxj.server", server);
    }

    @Before
    public void setUp() {
        PermissionActivityLandTest.newProcess(RuntimeEnvironment.getApplication());
    }

    @Test
    public void agreementStillShowsAndAcceptReachesTheHall() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(PermissionActivityLand.class).setup();
        PermissionActivityLandTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        assertTrue(agreement.isShowing());
        // The dialog shows even though the login failed.
        assertFalse(DataManager.getInstance().isAndroidLogin());

        // Both permissions are granted before the click, and the next started activity is read
        // right after it.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        agreement.findViewById(R.id.confirm_button).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), next.getComponent().getClassName());
        MainGameActivity hall = Robolectric.buildActivity(MainGameActivity.class, next).setup().get();
        // The hall loads the same main game page as in the online case.
        assertEquals(PermissionActivityLandTest.MAIN_GAME, PermissionActivityLandTest.loadedUrl(hall));
    }
}

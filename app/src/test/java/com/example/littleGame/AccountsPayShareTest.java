package com.example.littleGame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.littleGame.model.PersistenceData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import wendu.dsbridge.DWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Accounts, pay and share as the page calls them through the default bridge namespace (JsApi). */
@RunWith(RobolectricTestRunner.class)
public class AccountsPayShareTest {
    @BeforeClass
    public static void server() throws Exception {
        Backend.start();
    }

    /**
     * Saves the agreement as accepted before the activity is built; the built activity's dwebView
     * is the bridge every test talks to.
     */
    private DWebView screen() {
        PersistenceData.getInstance().saveUserAgreementStaus();
        return Robolectric.buildActivity(StartGameActivity.class).setup().get().dwebView;
    }

    /**
     * The underlying WebView is what the shadow records the registered interface and the evaluated
     * scripts on.
     */
    private static WebView view(DWebView d) {
        return (WebView) d.getView();
    }

    /**
     * seq keeps growing across every test in the class, so each call gets a fresh callback name;
     * stub holds the latest one for answer to match.
     */
    private static int seq;
    private static String stub;

    /** The page's call with a new callback name; answers the sync reply {"code","data"}. */
    private static JSONObject call(DWebView d, String method, Object args) throws Exception {
        // For example, the third call in the run gets the name "cb3".
        stub = "cb" + (++seq);
        // A null argument becomes JSONObject.NULL, so the payload still carries a "data" key;
        // org.json's put with a plain null would drop the key.
        String json = new JSONObject().put("data", args == null ? JSONObject.NULL : args).put("_dscbstub", stub).toString();
        // The object registered under DWebView.BRIDGE_NAME is the one page script would call, so
        // the call goes through the same entry point.
        DWebView.JsBridge b = (DWebView.JsBridge) shadowOf(view(d)).getJavascriptInterface(DWebView.BRIDGE_NAME);
        // The synchronous return string is parsed as the {"code","data"} reply.
        return new JSONObject(b.call(method, json));
    }

    /** The value the last call's page callback got, waiting up to 30 s for an async answer. */
    private static Object answer(DWebView d) throws Exception {
        // There are 600 passes, each with a 50 ms sleep, which gives the wait of about 30 s.
        for (int i = 0; i < 600; i++) {
            String s = shadowOf(view(d)).getLastEvaluatedJavascript();
            // Only a script that names window["cbN"] for the latest stub counts, so the callback
            // script of an earlier call is not taken for this one.
            if (s != null && s.contains("window[\"" + stub + "\"]")) {
                // Takes the text between "f.apply(null," (13 characters, hence the +13) and the
                // final ");})()", parses it as the argument array and returns its first element.
                // For example, "...f.apply(null,[true]);})()" gives [true], which gives true.
                return new JSONArray(s.substring(s.indexOf("f.apply(null,") + 13, s.lastIndexOf(");})()"))).get(0);
            }
            Thread.sleep(50);
            // Idling the main looper runs the tasks that end in the callback's script.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A null after the timeout makes the caller's assertion fail.
        return null;
    }

    /** The page's async call and the answer its callback gets. */
    private static Object ask(DWebView d, String method, Object args) throws Exception {
        // The call must be accepted in the synchronous reply, with code 0, before the async answer
        // is awaited.
        assertEquals(0, call(d, method, args).getInt("code"));
        return answer(d);
    }

    /**
     * The answer may be a JSON object or a string holding JSON; String.valueOf turns either into
     * text to parse.
     */
    private static JSONObject askJson(DWebView d, String method, Object args) throws Exception {
        return new JSONObject(String.valueOf(ask(d, method, args)));
    }

    /**
     * Registers a minimal PackageInfo with the shadow package manager, so that lookups of this
     * package name find it.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Sets the SIM state the TelephonyManager shadow reports; the tests call it before the screen
     * is built.
     */
    private static void simState(int state) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(state);
    }

    @Test
    public void oneClickLoginGivesTheToken() throws Exception {
        simState(TelephonyManager.SIM_STATE_READY);
        DWebView page = screen();
        JSONObject r = askJson(page, "oneClickLogin", null);
        assertEquals("success", r.getString("status"));
        assertFalse(r.getString("token").isEmpty());
        assertFalse(r.getString("verifyId").isEmpty());
    }

    @Test
    public void oneClickLoginWithoutSimFails() throws Exception {
        simState(TelephonyManager.SIM_STATE_ABSENT);
        DWebView page = screen();
        JSONObject r = askJson(page, "oneClickLogin", null);
        assertEquals("fail", r.getString("status"));
        assertFalse(r.has("token"));
    }

    @Test
    public void thirdAuthAndLogout() throws Exception {
        // One package is installed for each of the three channels the loop asks for.
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        DWebView page = screen();
        // Each of channels 1 to 3 must answer success with a non-empty uid.
        for (int channel = 1; channel <= 3; channel++) {
            JSONObject r = askJson(page, "getThirdAuth", channel);
            assertEquals("success", r.getString("status"));
            assertFalse(r.getString("uid").isEmpty());
        }
        // auto sign-in finds no Mi account before one signed in
        assertEquals("fail", askJson(page, "miAutoLogin", null).getString("status"));
        // The flag is set directly so that logout can be seen to clear it.
        PersistenceData.getInstance().setMiAutoLoginEnble(true);
        assertTrue(PersistenceData.getInstance().IsMiAutoLogin());

        assertEquals("success", askJson(page, "logout", null).getString("status"));
        assertFalse(PersistenceData.getInstance().IsMiAutoLogin());
        // logout signs nobody in to Mi
        assertEquals("fail", askJson(page, "miAutoLogin", null).getString("status"));
        // After miLogin succeeds, auto sign-in answers with the same uid.
        JSONObject mi = askJson(page, "miLogin", null);
        assertEquals("success", mi.getString("status"));
        assertEquals(mi.getString("uid"), askJson(page, "miAutoLogin", null).getString("uid"));
    }

    /** Sign-out with a WeChat sign-in the page did not ask for in this process (the SDK keeps sign-ins across runs). */
    @Test
    @Config(instrumentedPackages = "com.example.littleGame.signout") // a sandbox of its own: no sign-in asked for before
    public void logoutAfterASignInOfAnEarlierRun() throws Exception {
        // This test installs only the one package it signs in with.
        install("com.tencent.mm");
        DWebView page = screen();
        Activity a = (Activity) page.getContext();
        // The sign-in is asked for directly through the SDK and not through the bridge; the
        // listener ignores every outcome.
        UMShareAPI.get(a).getPlatformInfo(a, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            public void onStart(SHARE_MEDIA p) {}
            public void onComplete(SHARE_MEDIA p, int action, Map<String, String> data) {}
            public void onError(SHARE_MEDIA p, int action, Throwable t) {}
            public void onCancel(SHARE_MEDIA p, int action) {}
        });
        // Lets the sign-in's posted work finish before logout is called.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", askJson(page, "logout", null).getString("status"));
        shadowOf(Looper.getMainLooper()).idle(); // the sign-out's answer
    }

    @Test
    public void thirdAuthWithoutWeChatFails() throws Exception {
        DWebView page = screen();
        assertEquals("fail", askJson(page, "getThirdAuth", 1).getString("status"));
    }

    /**
     * Takes the latest popup window, which must exist and be showing. It casts every child of its
     * content view to TextView, and returns the one whose text matches exactly; otherwise it
     * throws.
     */
    private static TextView boardItem(String text) {
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("share board shown", board);
        assertTrue(board.isShowing());
        ViewGroup list = (ViewGroup) board.getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i);
            if (item.getText().toString().equals(text)) return item;
        }
        throw new AssertionError("no " + text + " on the share board");
    }

    @Test
    public void shareBoardSharesTheLink() throws Exception {
        install("com.tencent.mm");
        DWebView page = screen();
        JSONObject args = new JSONObject().put("title", "Balloon").put("content", "Pop them all")
                .put("imageUrl", "http://127.0.0.1/icon.png").put("url", "http://127.0.0.1/game?id=7");
        // The board's result comes later through the callback; the synchronous reply only has to
        // carry code 0.
        assertEquals(0, call(page, "openShareBoard", args).getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        // This only checks that the first item is on the board.
        boardItem("朋友圈");
        boardItem("微信").performClick();
        // Clicking the item the test installed the package for answers true.
        assertEquals(true, answer(page));
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        assertEquals("Balloon", ShareAction.lastShared.title);
        assertEquals("Pop them all", ShareAction.lastShared.description);
        // The shared url gets "&package=" plus the app's package name appended, because the given
        // url already has a query, e.g. "...game?id=7&package=<package>".
        assertEquals("http://127.0.0.1/game?id=7&package=" + RuntimeEnvironment.getApplication().getPackageName(),
                ShareAction.lastShared.url);
    }

    @Test
    public void shareBoardClosedOrWithoutWeChatAnswersFalse() throws Exception {
        // No package is installed here, so the board's item has nothing to share with.
        DWebView page = screen();
        assertEquals(0, call(page, "openShareBoard", new JSONObject().put("title", "Balloon")).getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the board without choosing anything answers false.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals(false, answer(page));

        assertEquals(0, call(page, "openShareBoard", new JSONObject().put("title", "Balloon")).getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the item without its package answers false and shows the failure toast.
        boardItem("微信").performClick();
        assertEquals(false, answer(page));
        assertEquals("WEIXIN 分享失败啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyPayAnswersUnpaid() throws Exception {
        install("com.tencent.mm");
        DWebView page = screen();
        // getIsVip answers synchronously in "data", with no callback.
        assertEquals(false, call(page, "getIsVip", null).get("data"));
        // Each pay method answers with the same resultStatus.
        assertEquals("6001", askJson(page, "alipay", "order=1").getString("resultStatus"));
        assertEquals("6001", askJson(page, "wechatAppPay", "order=2").getString("resultStatus"));
        assertEquals("6001", askJson(page, "xiaomiPay", "order=3").getString("resultStatus"));
        assertEquals("6001", askJson(page, "huaweiPay", new JSONObject().put("orderInfo", "o4").put("productId", "vip_month")).getString("resultStatus"));
        // This answer is compared as the text "[]" and not as a parsed array.
        assertEquals("[]", ask(page, "checkMissOrders", null));
        assertEquals("fail", askJson(page, "notifyOrderOver", "vip_month").getString("status"));
        // wechatPay answers "1" with the package installed; without it the answer is "0" (see the
        // next test).
        assertEquals("1", ask(page, "wechatPay", new JSONObject().put("appId", "wx1").put("userName", "u").put("order_info", "o5")));
        // After all these calls, VIP stays false both in the bridge and in PersistenceData.
        assertEquals(false, call(page, "getIsVip", null).get("data"));
        assertFalse(PersistenceData.getInstance().getIsVip());
    }

    @Test
    public void wechatPayWithoutWeChatAnswersNotInstalled() throws Exception {
        DWebView page = screen();
        assertEquals("0", ask(page, "wechatPay", new JSONObject().put("appId", "wx1").put("userName", "u").put("order_info", "o5")));
        assertEquals(false, call(page, "getIsVip", null).get("data"));
    }
}

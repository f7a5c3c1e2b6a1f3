/*
 * These Robolectric tests play the web page's side of the DWebView bridge. Each test builds a real
 * screen and fetches the bridge object registered on its WebView. It sends JSON shaped as the page
 * sends it and parses the {"code","data"} answer. Scripts the bridge evaluates back on the WebView
 * are read after the main looper has run. The tests cover per-game storage, async callbacks, a
 * failing picture save, and dispatch errors.
 */
package wendu.dsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.example.littleGame.Backend;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.StartGameActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's side of the bridge, played through the "_dsbridge" object DWebView adds to a screen's WebView. */
@RunWith(RobolectricTestRunner.class)
public class DWebViewTest {
    /**
     * Backend.start() runs once, before any test in the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Backend.start();
    }

    private static WebView view(DWebView d) {
        return (WebView) d.getView();
    }

    private static DWebView.JsBridge bridge(DWebView d) {
        // The shadow WebView returns the object registered under BRIDGE_NAME, and the cast expects
        // the bridge's own JsBridge type.
        return (DWebView.JsBridge) shadowOf(view(d)).getJavascriptInterface(DWebView.BRIDGE_NAME);
    }

    private static StartGameActivity startScreen() {
        return Robolectric.buildActivity(StartGameActivity.class).setup().get();
    }

    /** The page's call: {"data": args, "_dscbstub": "cb"}; answers the parsed {"code", "data"}. */
    private static JSONObject call(DWebView d, String method, Object args) throws Exception {
        // A null args becomes JSONObject.NULL because org.json's put(key, null) drops the key, so
        // "data" would be missing rather than null. The "cb" stub names the page callback that
        // answer scripts refer to, as window["cb"].
        String json = new JSONObject().put("data", args == null ? JSONObject.NULL : args).put("_dscbstub", "cb").toString();
        return new JSONObject(bridge(d).call(method, json));
    }

    private static JSONObject kv(String key, Object value) throws Exception {
        JSONObject o = new JSONObject().put("key", key);
        // With a null value the "value" key is left out entirely, which setItem's error case in
        // dispatchErrorsAnswerMinusOne relies on.
        return value == null ? o : o.put("value", value);
    }

    private static String lastScript(DWebView d) {
        // Idling the main looper first runs any evaluateJavascript work posted there. Only the
        // latest script can be read, so earlier ones are lost.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view(d)).getLastEvaluatedJavascript();
    }

    @Test
    public void lsKeepsEachGamesStorageApart() throws Exception {
        DWebView home = startScreen().dwebView;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniGameLandscape.class)
                .putExtra("gameid", "balloon_yy").putExtra("userid", "100000");
        // The mini-game screen gets its game and user ids from the intent extras, giving it a
        // second DWebView beside the home one.
        Activity mini = Robolectric.buildActivity(MiniGameLandscape.class, intent).setup().get();
        DWebView game = mini.findViewById(com.calsanex.bbhlxj.R.id.webview);

        // Lengths are read first, so the asserts count only the keys this test adds, whatever
        // either store held before.
        int homeLength = call(home, "ls.getLength", null).getInt("data");
        int gameLength = call(game, "ls.getLength", null).getInt("data");
        assertEquals(0, call(home, "ls.setItem", kv("homeOnly", "h")).getInt("code"));
        call(home, "ls.setItem", kv("shared", "home-v"));
        call(game, "ls.setItem", kv("shared", "game-v"));
        call(game, "ls.setItem", kv("gameOnly", "g"));

        assertEquals("home-v", call(home, "ls.getItem", kv("shared", null)).getString("data"));
        // The sync answer also reaches the page's callback.
        assertTrue(lastScript(home).contains("f.apply(null,[\"home-v\"])"));
        assertEquals("game-v", call(game, "ls.getItem", kv("shared", null)).getString("data"));
        // Each store gained two keys: home got homeOnly and shared, game got shared and gameOnly.
        assertEquals(homeLength + 2, call(home, "ls.getLength", null).getInt("data"));
        assertEquals(gameLength + 2, call(game, "ls.getLength", null).getInt("data"));
        List<String> keys = new ArrayList<>();
        // Indexes 0 to gameLength+1 cover every key in the game store.
        for (int i = 0; i < gameLength + 2; i++) {
            keys.add(call(game, "ls.key", new JSONObject().put("key", i)).getString("data"));
        }
        assertTrue(keys.toString(), keys.contains("shared") && keys.contains("gameOnly") && !keys.contains("homeOnly"));

        // Removing "shared" from the game store must leave the home store's copy in place.
        call(game, "ls.removeItem", kv("shared", null));
        assertTrue(call(game, "ls.getItem", kv("shared", null)).isNull("data"));
        assertEquals(gameLength + 1, call(game, "ls.getLength", null).getInt("data"));
        assertEquals("home-v", call(home, "ls.getItem", kv("shared", null)).getString("data"));
    }

    @Test
    public void asyncMethodAnswersThePageCallback() throws Exception {
        DWebView d = startScreen().dwebView;
        // Code 0 here is the immediate answer to the call; the file's text arrives later through
        // the callback script.
        JSONObject r = call(d, "readFile", "injection.js");
        assertEquals(0, r.getInt("code"));
        String text;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("injection.js")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Wrapping the text in a JSONArray escapes it the way the expected callback script carries
        // it.
        String expected = "f.apply(null," + new JSONArray().put(text) + ")";
        String script = null;
        // This polls up to 1500 times at 20 ms each, about 30 s, and stops as soon as the latest
        // script holds the expected call.
        for (int i = 0; i < 1500 && (script == null || !script.contains(expected)); i++) {
            Thread.sleep(20);
            script = lastScript(d);
        }
        assertTrue(script, script.contains(expected));
        // The callback's removal must appear in the same latest script as its call.
        assertTrue(script.contains("delete window[\"cb\"]"));
    }

    @Test
    public void saveAlbumOfAFileThatIsNoPictureAnswersZero() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // data that is no picture decodes to null, as on a phone
        DWebView d = startScreen().dwebView;
        File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        // A text file in the app's files dir gives saveAlbum a readable path whose bytes are not
        // an image.
        Files.write(notes.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        JSONObject r = call(d, "saveAlbum", notes.getPath());
        assertEquals(r.toString(), 0, r.getInt("code"));
        // Code 0 means the call was dispatched; data 0 is the method's own answer for a failed
        // save.
        assertEquals(0, r.getInt("data"));
    }

    @Test
    public void dispatchErrorsAnswerMinusOne() throws Exception {
        DWebView d = startScreen().dwebView;
        JSONObject r = call(d, "noSuchMethod", null);
        assertEquals(-1, r.getInt("code"));
        assertTrue(r.getString("data").contains("method not found"));
        // "zz" is not a registered namespace, so the lookup fails before any method is called.
        r = call(d, "zz.getItem", kv("a", null));
        assertEquals(-1, r.getInt("code"));
        assertTrue(r.getString("data").contains("namespace not found"));
        // Not JSON at all.
        r = new JSONObject(bridge(d).call("ls.getItem", "{data:"));
        assertEquals(-1, r.getInt("code"));
        // A value missing that the code reads: setItem without "value".
        r = call(d, "ls.setItem", kv("noValue", null));
        assertEquals(-1, r.getInt("code"));
        assertTrue(r.getString("data"), r.getString("data").contains("value"));
        // The failed setItem stored nothing under the key.
        assertTrue(call(d, "ls.getItem", kv("noValue", null)).isNull("data"));
        // Arguments of the wrong shape: a plain string where an object is read.
        r = call(d, "runGame", "kidshouse_yy");
        assertEquals(-1, r.getInt("code"));
        // From the bridge's own thread, as on a phone: a banner kind that is not a number answers -1, and nothing is
        // left to throw on the main thread.
        r = Executors.newSingleThreadExecutor().submit(() -> call(d, "ad.showBannerAd", "big")).get();
        assertEquals(-1, r.getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

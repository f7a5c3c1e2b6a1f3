package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView with a JavaScript <-> Java bridge.
 * <p>Page -> Java: one interface object named {@link #BRIDGE_NAME}; {@code call("ns.name", argsJson)} with argsJson
 * {"data": args, "_dscbstub": "callback name"} runs the {@code @JavascriptInterface} method {@code name(Object)}
 * (sync) or {@code name(Object, CompletionHandler)} (async) of the object added under namespace "ns" (no dot: the
 * default namespace ""), and answers {"code":0,"data":value} or {"code":-1,"data":"error"}. A value given by a sync
 * method or by the CompletionHandler is also passed to the page's callback {@code window[stub]}.
 * <p>Java -> page: {@link #callHandler} runs {@code window._handleMessageFromNative({"method","callbackId","data":[args]})};
 * the page answers through {@code returnValue({"id","data","complete"})}. Calls made before the page's bridge
 * script has called {@code init()} wait for it.
 * <p>The page-side script ({@link #BRIDGE_JS}, giving {@code window.dsBridge}) is injected by this view on page
 * progress; pages may set {@code window.onDsBridgeReady} to run once it is there.
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    public static final String BRIDGE_NAME = "_dsbridge";

    /**
     * The script returns at once when window.dsBridge exists, so injecting it on every progress
     * event installs it only once. A message for a handler not yet registered waits in pending,
     * and every register call replays all of pending. The messages still unmatched are queued
     * again.
     */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.dsBridge||!window._dsbridge)return;"
            + "var b=window._dsbridge,seq=0,handlers={},pending=[];"
            + "window.dsBridge={"
            + " call:function(method,args,cb){"
            + "  if(typeof args=='function'){cb=args;args=null;}"
            + "  var a={data:args===undefined?null:args};"
            + "  if(typeof cb=='function'){a._dscbstub='_dscb'+(seq++);window[a._dscbstub]=cb;}"
            + "  var r=JSON.parse(b.call(method,JSON.stringify(a)));"
            + "  if(r.code!==0){if(a._dscbstub)delete window[a._dscbstub];console.error(method+': '+r.data);}"
            + "  return r.data;"
            + " },"
            + " register:function(name,fun,async){"
            + "  handlers[name]={f:fun,async:!!async};"
            + "  var p=pending;pending=[];p.forEach(window._handleMessageFromNative);"
            + " },"
            + " registerAsyn:function(name,fun){this.register(name,fun,true);}"
            + "};"
            + "window._handleMessageFromNative=function(m){"
            + " var h=handlers[m.method];"
            + " if(!h){pending.push(m);return;}"
            + " var ret=function(v,complete){b.returnValue(JSON.stringify({id:m.callbackId,data:v,complete:complete!==false}));};"
            + " if(h.async)h.f.apply(null,(m.data||[]).concat([ret]));else ret(h.f.apply(null,m.data||[]),true);"
            + "};"
            + "if(window.onDsBridgeReady)window.onDsBridgeReady(window.dsBridge);"
            + "b.init();"
            + "})();";

    private final Map<String, Object> namespaces = new HashMap<>();
    /**
     * Keyed by callId. Only read and written inside runOnMain, so all access is on the main
     * thread.
     */
    private final Map<Integer, OnReturnValue> returnHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null until the page calls init; then null for good, and later calls are evaluated at
     * once.
     */
    private List<String> waitingCalls = new ArrayList<>();
    /**
     * Pre-incremented, so the first id is 1.
     */
    private int callId = 0;
    private boolean backGroundPlay = false;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        // Replaced when the activity sets its own chrome client; that client injects the script itself.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Runs on every progress change; the script's own guard keeps repeated runs
                // harmless.
                injectBridge();
            }
        });
    }

    /** Puts the page-side bridge script into the current page (it does nothing when already there). */
    public void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /** Registers {@code object}'s {@code @JavascriptInterface} methods under {@code namespace} (null: default). */
    public void addJavascriptObject(Object object, String namespace) {
        namespaces.put(namespace == null ? "" : namespace, object);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        JSONArray data = new JSONArray();
        // Null args become an empty data array. Arguments are converted on the caller's thread,
        // before posting.
        for (Object arg : args == null ? new Object[0] : args) {
            data.put(JSONObject.wrap(arg));
        }
        runOnMain(() -> {
            // The id and the handler are taken on the main thread, so callId and returnHandlers
            // never race.
            int id = ++callId;
            if (handler != null) {
                // Without a handler nothing is stored, and the page's answer is dropped in
                // returnValue.
                returnHandlers.put(id, handler);
            }
            String msg;
            try {
                msg = new JSONObject().put("method", method).put("callbackId", id).put("data", data).toString();
            } catch (JSONException e) {
                Log.e(TAG, "callHandler: " + method, e);
                return;
            }
            String script = "window._handleMessageFromNative(" + msg + ")";
            // Held in order until init flushes them.
            if (waitingCalls != null) {
                waitingCalls.add(script);
            } else {
                evaluateJavascript(script, null);
            }
        });
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /** With true, onPause leaves the page playing (the music player keeps going in the background). */
    public void SetBackGroundPlay(boolean backGroundPlay) {
        this.backGroundPlay = backGroundPlay;
    }

    @Override
    public void onPause() {
        // Skipping super.onPause leaves the page's timers and media running.
        if (!backGroundPlay) {
            super.onPause();
        }
    }

    private void runOnMain(Runnable r) {
        // On the main thread the work runs inline, before this call returns; elsewhere it is
        // posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** Runs {@code window[stub](value)}; the page's callback is dropped once the call is complete. */
    private void answerPage(String stub, Object value, boolean complete) {
        if (stub == null) {
            return;
        }
        // quote makes the stub a JSON string literal, used here as a JS property key.
        String name = JSONObject.quote(stub);
        // Example: stub "_dscb0", value 5, complete gives (function(){var
        // f=window["_dscb0"];if(!f)return;delete window["_dscb0"];f.apply(null,[5]);})().
        String script = "(function(){var f=window[" + name + "];if(!f)return;"
                + (complete ? "delete window[" + name + "];" : "")
                + "f.apply(null," + new JSONArray().put(JSONObject.wrap(value)) + ");})()";
        runOnMain(() -> evaluateJavascript(script, null));
    }

    private static String answer(int code, Object data) {
        try {
            return new JSONObject().put("code", code).put("data", JSONObject.wrap(data)).toString();
        } catch (JSONException e) {
            // put throws for NaN or infinite numbers; the page then gets this fixed error answer.
            return "{\"code\":-1,\"data\":\"bad return value\"}";
        }
    }

    /**
     * getMethods covers only public methods, inherited ones included. Parameter types must match
     * exactly: (Object) for sync, or (Object, CompletionHandler) for async.
     */
    private static Method findMethod(Object target, String name, boolean async) {
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] paramTypes = m.getParameterTypes();
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                    && paramTypes.length == (async ? 2 : 1) && paramTypes[0] == Object.class
                    && (!async || paramTypes[1] == CompletionHandler.class)) {
                return m;
            }
        }
        return null;
    }

    /** The object the page reaches as {@code window._dsbridge}. */
    public class JsBridge {
        @JavascriptInterface
        public String call(String method, String argsJson) {
            if (method == null) {
                return answer(-1, "no method");
            }
            // "wh.loginData" gives namespace "wh" and name "loginData". "a.b.c" gives "a.b" and
            // "c". "foo" gives "" and "foo".
            int dot = method.lastIndexOf('.');
            String namespace = dot < 0 ? "" : method.substring(0, dot);
            String name = method.substring(dot + 1);
            Object target = namespaces.get(namespace);
            if (target == null) {
                return answer(-1, "namespace not found: " + namespace);
            }
            Object data;
            String stub;
            try {
                // Null argsJson counts as {}: data and stub both null.
                JSONObject args = new JSONObject(argsJson == null ? "{}" : argsJson);
                data = args.isNull("data") ? null : args.get("data");
                stub = args.isNull("_dscbstub") ? null : args.getString("_dscbstub");
            } catch (JSONException e) {
                return answer(-1, "bad arguments: " + e.getMessage());
            }
            try {
                // The async form is tried first, so when a method has both forms, the async one
                // runs.
                Method m = findMethod(target, name, true);
                if (m != null) {
                    // Lets invoke reach public methods of a class that is not itself public, such
                    // as an anonymous class.
                    m.setAccessible(true);
                    m.invoke(target, data, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            answerPage(stub, retValue, true);
                        }

                        @Override
                        public void complete() {
                            answerPage(stub, null, true);
                        }

                        @Override
                        public void setProgressData(Object value) {
                            answerPage(stub, value, false);
                        }
                    });
                    // Async calls answer code 0 with null data at once. The real value reaches the
                    // page only through the stub callback.
                    return answer(0, null);
                }
                m = findMethod(target, name, false);
                if (m == null) {
                    return answer(-1, "method not found: " + method);
                }
                m.setAccessible(true);
                Object ret = m.invoke(target, data);
                // A sync value goes both to the callback and into the returned answer.
                answerPage(stub, ret, true);
                return answer(0, ret);
            } catch (InvocationTargetException e) {
                // Unwraps the method's own exception so the page sees that cause, not the
                // reflection wrapper.
                Log.e(TAG, "call " + method, e.getCause());
                return answer(-1, String.valueOf(e.getCause()));
            } catch (Exception e) {
                Log.e(TAG, "call " + method, e);
                return answer(-1, String.valueOf(e));
            }
        }

        /** The page's answer to a callHandler call: {"id": callbackId, "data": value, "complete": bool}. */
        @JavascriptInterface
        public void returnValue(String json) {
            try {
                JSONObject message = new JSONObject(json);
                int id = message.getInt("id");
                Object data = message.isNull("data") ? null : message.get("data");
                // A missing "complete" counts as true, so a plain answer removes the handler after
                // one value.
                boolean complete = message.optBoolean("complete", true);
                runOnMain(() -> {
                    // With complete false the handler stays for further values.
                    OnReturnValue handler = complete ? returnHandlers.remove(id) : returnHandlers.get(id);
                    if (handler != null) {
                        handler.onValue(data);
                    }
                });
            } catch (JSONException e) {
                Log.e(TAG, "returnValue: " + json, e);
            }
        }

        /** Called by the page-side script once it is ready: the waiting callHandler calls go now. */
        @JavascriptInterface
        public void init() {
            runOnMain(() -> {
                List<String> calls = waitingCalls;
                // Null marks the page ready. A second init finds null and does nothing.
                waitingCalls = null;
                if (calls != null) {
                    for (String script : calls) {
                        evaluateJavascript(script, null);
                    }
                }
            });
        }
    }
}

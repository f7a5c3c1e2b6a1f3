/*
 * One shared Handler on the main looper delivers each sent message to whichever listener is set
 * when the message arrives.
 */
package com.example.littleGame.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** App-wide message bus: send() from any thread, the listener gets the message on the main thread. */
public class EventCommon {
    public interface HandleMsgListener {
        void handleMsg(Message msg);
    }

    private static EventCommon instance;
    private HandleMsgListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while no listener is set are dropped, not kept.
            if (listener != null)
                listener.handleMsg(msg);
        }
    };

    public static synchronized EventCommon getInstance() {
        if (instance == null)
            instance = new EventCommon();
        return instance;
    }

    /**
     * This replaces any earlier listener, so only the last one set receives messages.
     */
    public void setHandleMsgListener(HandleMsgListener listener) {
        this.listener = listener;
    }

    public static void send(int what, Object obj, EventCommon target) {
        // obtainMessage takes a Message from the pool, and the Looper recycles it after dispatch,
        // so a listener must not keep msg after handleMsg returns.
        target.handler.obtainMessage(what, obj).sendToTarget();
    }
}

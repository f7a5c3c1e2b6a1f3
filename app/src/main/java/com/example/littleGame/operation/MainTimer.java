/*
 * Provides a shared one-second clock. The singleton's java.util.Timer calls update every 1000 ms
 * on its own background thread, which bumps tick and runs every Runnable registered through on
 * until off removes it. Registered Runnables therefore run off the UI thread, while holding this
 * object's lock.
 */
package com.example.littleGame.operation;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainTimer {
    Timer timer;
    public int tick = 0;
    int taskId = 0;
    private static MainTimer instance;
    Map<Integer, Runnable> timeTasks = new HashMap<>();
    public MainTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                update();
            }
        }, 0, 1000);
    }
    public static synchronized MainTimer getInstance() {
        if (instance == null) {
            instance = new MainTimer();
        }
        return instance;
    }
    /**
     * Ids count up from 0 and are never reused, so off(id) removes only that one registration.
     */
    public synchronized int  on(Runnable runnable) {
        timeTasks.put(taskId ,runnable);
        return taskId ++;
    }
    public synchronized void off(int id) {
        timeTasks.remove(id);
    }
    private synchronized void update(){
        tick++;
        for (Map.Entry<Integer, Runnable> entry : timeTasks.entrySet()) {
            entry.getValue().run();
        }
    }
}

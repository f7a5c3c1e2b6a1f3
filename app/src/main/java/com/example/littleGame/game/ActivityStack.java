/*
 * Keeps one shared list of live activities in push order; pushActivity moves a repeated activity
 * to the end, so the last item is the newest. getOpenActivityClass is called before a game opens.
 * It finishes any window already running that appId, then finishes the oldest mini-game windows
 * until one fewer than the maximum remain, which leaves room for the new window. It then returns
 * the class to start for the orientation.
 */
package com.example.littleGame.game;

import android.app.Activity;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.MiniGamePortrait;

import java.util.ArrayList;
import java.util.List;

/**
 * The open game windows (every BaseActivity but the hall and the start page), oldest first. At most
 * GameUtil.getMaxGameWindowCount() mini-game windows stay open: opening one more closes the oldest,
 * and reopening a game closes its old window.
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null)
            instance = new ActivityStack();
        return instance;
    }

    public void pushActivity(Activity activity) {
        // Removed first so an activity pushed twice is listed once, at the newest end.
        activities.remove(activity);
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes the newest window. */
    public void pop() {
        if (activities.size() > 0)
            activities.remove(activities.size() - 1).finish();
    }

    public void clearAllMinigame() {
        // Loops over a copy because matches are removed from the list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (isMiniGame(activity)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public Class<?> getTopActivityClass() {
        // null when no window is listed.
        return activities.size() > 0 ? activities.get(activities.size() - 1).getClass() : null;
    }

    public Class<?> getOpenActivityClass(boolean landscape, String appId) {
        List<Activity> games = new ArrayList<>();
        for (Activity activity : new ArrayList<>(activities)) {
            if (!isMiniGame(activity))
                continue;
            // A null appId matches no window, so nothing is closed for reopening.
            if (appId != null && appId.equals(((BaseActivity) activity).appId)) {
                activities.remove(activity);
                activity.finish();
            } else {
                games.add(activity);
            }
        }
        // With a maximum of 3 and 4 other games open, the two oldest close, and the new window
        // makes 3. The size check stops the loop when the maximum is 0 or less.
        while (games.size() > 0 && games.size() >= GameUtil.getMaxGameWindowCount()) {
            Activity oldest = games.remove(0);
            activities.remove(oldest);
            oldest.finish();
        }
        return landscape ? MiniGameLandscape.class : MiniGamePortrait.class;
    }

    static boolean isMiniGame(Activity activity) {
        return activity instanceof MiniGameLandscape || activity instanceof MiniGamePortrait;
    }
}

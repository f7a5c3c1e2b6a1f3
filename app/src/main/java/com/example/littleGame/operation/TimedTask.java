/*
 * Schedules the ad and matrix tasks for one activity. run() registers update with the shared
 * MainTimer, so once per second, unless paused, update may show the review dialog after five idle
 * minutes, counts down every queued Task and, when the main tick is open, ticks the BaseActivity.
 * Tasks come from the init methods or addTask, and each addTask or cancelTask drops tasks that are
 * over or cancelled. destroy unregisters from the timer and nulls the list and the activity
 * reference.
 */
package com.example.littleGame.operation;

import android.app.Activity;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.MainGameActivity;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.MiniGamePortrait;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.ui.UIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TimedTask {

    private boolean  isPause = false;
    private List<Task> mTaskList = new ArrayList<>();
    private boolean bUpdateMainTick = false;
    private WeakReference<Activity> mWeakReference;
    /**
     * A value of -1 means run() was never called, so destroy has nothing to unregister.
     */
    private int TIMREID = -1;
    public TimedTask(Activity context){
        mWeakReference = new WeakReference<Activity>(context);
    }
    public void openMaintick(){
        bUpdateMainTick = true;
    }
    public void closeMaintick(){
        bUpdateMainTick = false;
    }
    public TimedTask run() {
        openTimer();
        return this;
    }
    /**
     * Every default task fires after 10 s; a banner task takes the matrix task's place when
     * DataManager reports banner ads in use, and a native task is always added.
     */
    public synchronized void initDefaultTask() {
        Activity activity = mWeakReference.get();
        if (DataManager.getInstance().isUseBannerAd()) {
            mTaskList.add(new BannerAdTask(activity,TaskConst.BANNER, TaskConst.DEFAULT_TIME));
        } else {
            mTaskList.add(new MatrixTask(activity, TaskConst.MATRIX, TaskConst.DEFAULT_TIME));
        }
        mTaskList.add(new NativeAdTask( activity, TaskConst.NATIVE, TaskConst.DEFAULT_TIME));
    }
    public synchronized void initStartActivityTask() {
        mTaskList.add(new NativeAdTask( mWeakReference.get(), TaskConst.NATIVE, TaskConst.DEFAULT_TIME));
    }

    /**
     * Re-queues by name with the loop waits (30 s for both); any other name, the banner name
     * included, adds nothing but still prunes.
     */
    public synchronized void addTask(String name) {
        if (TaskConst.NATIVE.equals(name)) {
            mTaskList.add(new NativeAdTask( mWeakReference.get(), TaskConst.NATIVE, TaskConst.NATIVE_LOOP_TIME));
        } else if (TaskConst.MATRIX.equals(name)) {
            mTaskList.add(new MatrixTask(mWeakReference.get(), TaskConst.MATRIX, TaskConst.MATRIX_RESET_TIME));
        }
        _autoRemoveTask();
    }
    /**
     * Like addTask(String), with the given wait; the banner name is handled too.
     */
    public synchronized void addTask(String name, long taskWaitTime) {
        if (TaskConst.NATIVE.equals(name)) {
            mTaskList.add(new NativeAdTask( mWeakReference.get(), name, taskWaitTime));
        } else if (TaskConst.MATRIX.equals(name)) {
            mTaskList.add(new MatrixTask(mWeakReference.get(), name, taskWaitTime));
        } else if (TaskConst.BANNER.equals(name)) {
            mTaskList.add(new BannerAdTask(mWeakReference.get(), name, taskWaitTime));
        }
        _autoRemoveTask();
    }
    /**
     * Builds a new list of the tasks still NONE or RUNNING and swaps it in, so a task that fired
     * or was cancelled leaves at the next add or cancel, not when it ends.
     */
    synchronized void _autoRemoveTask() {
        List<Task> list = new ArrayList<>();
        for (Task task: mTaskList) {
            if (task.isTaskRunning()) {
                list.add(task);
            }
        }
        mTaskList = list;
    }

    public void onPause() {
        isPause = true;
    }
    public boolean pause() {
        return isPause;
    }

    /**
     * Free-time ticking is switched on only for the two mini-game activity types and
     * MainGameActivity, and only when GameUtil asks for free time; otherwise it is closed and the
     * time text is hidden.
     */
    public void onResume() {
        isPause = false;
        if (mWeakReference.get() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity)mWeakReference.get();
            GameUtil gameUtil = activity.getGameUtil();
            boolean needOpen = activity instanceof MiniGamePortrait ||
                    activity instanceof MiniGameLandscape ||
                    activity instanceof MainGameActivity;
            if (needOpen && gameUtil.isNeedShowFreeTime()){
                openMaintick();
            }else{
                closeMaintick();
                activity.hideTimeText();
            }
        }
    }

    /**
     * Runs on the MainTimer thread, which is why the dialog is posted with runOnUiThread.
     */
    private synchronized void update() {
        if (isPause) {
            return;
        }
        long now = System.currentTimeMillis();
        // After more than 300000 ms without a touch, lastTouchTime is reset to now, so the check
        // fires again only after another five idle minutes; the dialog appears only while
        // isRaveReviews() is false.
        if (now - BaseActivity.lastTouchTime > 5 * 60 * 1000) {
            BaseActivity.lastTouchTime = now;
            if (!PersistenceData.getInstance().isRaveReviews()) {
                mWeakReference.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.showRaveReviewsDialog(mWeakReference.get());
                    }
                });
            }
        }
        for (Task task: mTaskList) {
            task.update();
        }
        if (bUpdateMainTick) {
            if(mWeakReference.get() instanceof BaseActivity) {
                ((BaseActivity)mWeakReference.get()).tick();
            }
        }
    }

    /**
     * Returns the first task with that name, or null; several tasks can share a name because the
     * add methods never check.
     */
    private synchronized Task getTask(String taskName) {
        for (Task task: mTaskList) {
            if (task.taskName.equals(taskName)) {
                return task;
            }
        }
        return null;
    }
    private void openTimer() {
        TIMREID = MainTimer.getInstance().on(new Runnable() {

            @Override
            public void run() {
                update();
            }
        });

    }

    public void cancelTask(String taskName) {
        Task task = getTask(taskName);
        if (task != null) {
            // Only a NONE or RUNNING task is cancelled; the prune that follows takes it out of the
            // list.
            if (task.isTaskRunning()) {
                task.cancel();
            }
        }
        _autoRemoveTask();
    }
    /**
     * The list and the activity reference are nulled here, so this must be the last call made on
     * the object.
     */
    public void destroy() {
        if (TIMREID > -1) {
            MainTimer.getInstance().off(TIMREID);
        }
        mTaskList.clear();
        mTaskList = null;
        mWeakReference.clear();
        mWeakReference = null;

    }

    /**
     * The task names are also the keys that addTask and cancelTask match; all times are in
     * milliseconds.
     */
    public static class TaskConst {
        public static final String MATRIX= "MATRIXTask";
        public static final long  MATRIX_RESET_TIME = 30 * 1000L;
        public static final long  DEFAULT_TIME = 10 * 1000L;
        public static final String NATIVE = "NativeAdTask";
        public static final String BANNER = "BannerAdTask";
        public static final long NATIVE_LOOP_TIME = 30*1000L;

    }

}

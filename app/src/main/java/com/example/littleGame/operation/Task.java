/*
 * Counts down once per second as TimedTask drives it: each update takes 1000 ms off the wait, and
 * when the wait reaches zero or below, the state becomes OVER and onEvent runs once. Cancelled or
 * finished tasks ignore further updates.
 */
package com.example.littleGame.operation;

import android.app.Activity;

import java.lang.ref.WeakReference;

class Task {
    public String taskName = "";
    public TaskState mState;
    /**
     * The reference is weak, so a queued task never keeps its activity alive, and getContext can
     * return null.
     */
    private WeakReference<Activity> mWeakReference;
    private long needTime;

    public Task(Activity context, String taskName, long needTime){
        mWeakReference =  new WeakReference<>(context);
        this.taskName = taskName;
        this.needTime = needTime;
        this.mState = TaskState.NONE;
    }
    public Activity getContext(){
        return this.mWeakReference.get();
    }

    public void update() {
        if (mState == TaskState.OVER || mState == TaskState.CANCEL) {
            return;
        }
        // Example: a wait of 1500 gives 500 (RUNNING) after one tick and -500 (OVER, onEvent)
        // after the second.
        needTime -= 1000L;
        if (needTime <= 0L) {
            mState = TaskState.OVER;
            onEvent();
        } else {
            mState = TaskState.RUNNING;
        }
    }
    public void cancel() {
        mState = TaskState.CANCEL;
    }

    public boolean isTaskComplete() {
        return mState == TaskState.OVER;
    }

    public boolean isTaskRunning() {
        // NONE counts as running, so a task added but not yet ticked survives the pruning in
        // TimedTask.
        return mState == TaskState.RUNNING || mState == TaskState.NONE;
    }

    public void onEvent() {
    }
}

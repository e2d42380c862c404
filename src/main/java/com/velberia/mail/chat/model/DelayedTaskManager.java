package com.velberia.mail.chat.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Runs small view tasks off the UI thread: execute() on a background thread, then update() on
 * the UI thread. A task that is added while another with the same hash() waits takes its place,
 * and a task that is no longer valid (its view was rebound) is skipped. pause() holds the queue
 * (e.g. while the list scrolls), resume() runs it again, stop() drops it.
 */
public class DelayedTaskManager {

    /** One unit of work for a view. */
    public abstract static class DelayedTask {
        /** Tasks with the same hash replace each other while waiting. */
        public abstract int hash();

        /** False once the task's view shows something else; it is then skipped. */
        public abstract boolean isValid();

        /** Background part. */
        public abstract void execute();

        /** UI part, after execute(). */
        public abstract void update();
    }

    private final LinkedHashMap<Integer, DelayedTask> mTasks = new LinkedHashMap<Integer, DelayedTask>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mThread;
    private Handler mWorker;
    private boolean mRunning;
    private boolean mScheduled;

    private final Runnable mRunTasks = new Runnable() {
        @Override
        public void run() {
            while (true) {
                final DelayedTask task;
                synchronized (mTasks) {
                    Iterator<DelayedTask> it = mTasks.values().iterator();
                    if (!mRunning || !it.hasNext()) {
                        mScheduled = false;
                        return;
                    }
                    task = it.next();
                    it.remove();
                }
                if (!task.isValid()) {
                    continue;
                }
                task.execute();
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (task.isValid()) {
                            task.update();
                        }
                    }
                });
            }
        }
    };

    public void addTask(DelayedTask task) {
        synchronized (mTasks) {
            mTasks.remove(task.hash());
            mTasks.put(task.hash(), task);
            schedule();
        }
    }

    public void pause() {
        synchronized (mTasks) {
            mRunning = false;
        }
    }

    public void resume() {
        synchronized (mTasks) {
            mRunning = true;
            schedule();
        }
    }

    /** Drops the waiting tasks and holds the queue until resume(). */
    public void stop() {
        synchronized (mTasks) {
            mRunning = false;
            mTasks.clear();
        }
    }

    private void schedule() {
        if (!mRunning || mScheduled || mTasks.isEmpty()) {
            return;
        }
        if (mThread == null) {
            mThread = new HandlerThread("DelayedTaskManager");
            mThread.start();
            mWorker = new Handler(mThread.getLooper());
        }
        mScheduled = true;
        mWorker.post(mRunTasks);
    }
}

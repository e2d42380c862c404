package com.velberia.mail.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener when the window has drawn a frame and is idle, so deferred work can run
 * without stalling an animation.
 */
public class DrawIdler {
    /** Told after each drawn frame. */
    public interface IdleListener {
        void onStateChanged(DrawIdler idler, int newState);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    private View mRoot;
    private IdleListener mListener;
    private int mState = STATE_IDLE;
    private final ViewTreeObserver.OnPreDrawListener mPreDraw =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    setState(STATE_ACTIVE);
                    if (mRoot != null) {
                        mRoot.post(mIdle);
                    }
                    return true;
                }
            };
    private final Runnable mIdle = new Runnable() {
        @Override
        public void run() {
            setState(STATE_IDLE);
        }
    };

    public void setRootView(View root) {
        if (mRoot == root) {
            return;
        }
        if (mRoot != null) {
            mRoot.getViewTreeObserver().removeOnPreDrawListener(mPreDraw);
            mRoot.removeCallbacks(mIdle);
        }
        mRoot = root;
        if (mRoot != null) {
            mRoot.getViewTreeObserver().addOnPreDrawListener(mPreDraw);
        }
    }

    public void setListener(IdleListener listener) {
        mListener = listener;
        if (mListener != null) {
            mListener.onStateChanged(this, mState);
        }
    }

    public int getCurrentState() {
        return mState;
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (mListener != null) {
            mListener.onStateChanged(this, state);
        }
    }
}

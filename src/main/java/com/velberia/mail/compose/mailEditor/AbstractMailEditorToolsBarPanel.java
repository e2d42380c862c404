/*
 * Shows and hides a tool bar panel by animating the width of its root view. When a panel finishes
 * expanding, the surrounding horizontal scroll view is scrolled so the panel comes into view.
 * setVisible does nothing while mRootView is null. Each call cancels the running animation before
 * starting a new 350 ms grow or shrink, so only one runs at a time.
 */
package com.velberia.mail.compose.mailEditor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.velberia.email.view.AnimatedLinearLayout;

public abstract class AbstractMailEditorToolsBarPanel {
    protected AnimatedLinearLayout mRootView;
    protected HorizontalScrollView mScrollView;
    protected View mCurrentView;
    protected MailEditorManager mMailEditorManager;
    private ValueAnimator mAnimator;
    
    /**
     * mMailEditorManager is set before init runs, so init may use it. Subclass fields that have
     * initializers are still unset at this point, because init runs inside this constructor.
     */
    public AbstractMailEditorToolsBarPanel(View rootView, MailEditorManager mailEditorManager) {
        mMailEditorManager = mailEditorManager;
        init(rootView);
    }

    protected abstract void init(View rootView);

    public void setVisible(boolean isVisible) {
        if(mRootView != null) {
            // The cancel comes first for a reason: cancelling a running hide calls its cancel
            // callback, which sets the root to GONE, and the check below then makes it VISIBLE
            // again for a show.
            if(mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            if(mRootView.getVisibility() == View.GONE && isVisible) {
                mRootView.setVisibility(View.VISIBLE);
            }
            ValueAnimator animator = null;
            if(isVisible) {
                // The root grows from 0 to getOraWidth() through its width property, so a show
                // always restarts from zero width.
                animator = ObjectAnimator.ofInt(mRootView, "width", 0, mRootView.getOraWidth());
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Scroll so that the expanded panel is visible in the tool bar
                        if(mRootView.getRight() - mCurrentView.getLeft() >= mScrollView.getWidth() - mScrollView.getPaddingRight() * 2) {
                            mScrollView.smoothScrollTo(mCurrentView.getLeft(), 0);
                        } else if(mRootView.getRight() > mScrollView.getWidth() - mScrollView.getPaddingRight() * 2) {
                            mScrollView.smoothScrollTo(mRootView.getRight() - (mScrollView.getWidth() - mScrollView.getPaddingRight() * 2), 0);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            } else {
                // The shrink starts from the current width, so hiding a half-expanded panel
                // continues from where it is.
                animator = ObjectAnimator.ofInt(mRootView, "width", mRootView.getWidth(), 0);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mRootView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        mRootView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            animator.setDuration(350);
            mAnimator = animator;
            animator.start();
        }
    }

    /**
     * This still returns true while a hide animation is shrinking the panel, because GONE is set
     * only when that animation ends or is cancelled.
     */
    public boolean isVisible() {
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }
}

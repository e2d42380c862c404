/*
 * A WebView for HTML mail that hosts two native child views, registered by id as the top and
 * bottom areas, and keeps them pinned over the page. Each scroll step moves both children to the
 * horizontal scroll position, and the bottom one also follows the end of the scaled content. When
 * the scale changes, page script is asked to resize matching divs so the page leaves room for the
 * children. Touches always go to the WebView. A short single-finger tap inside a child is also
 * replayed to that child in its own coordinates, using intercept state recorded on DOWN and
 * cleared on UP or a pinch.
 */
package com.velberia.mail.browse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.ui.controller.MessageWebViewController;
import com.velberia.mail.utils.LogTag;
import com.velberia.email.R;

/**
 * A custom WebView for displaying HTML emails.
 */
public class MessageWebView extends WebView {

    private static final String LOG_TAG = LogTag.getLogTag();
    /**
     * Set on a single-finger DOWN inside either child, and cleared by a multi-finger move, a
     * replayed tap, or an UP seen in onTouchEvent.
     */
    private boolean mInterceptMotionMove = false;
    private boolean mContainedInTop = false;
    private boolean mContainedInBottom = false;
    private boolean showQuote = false;
    private float offsetY = 0f;

    /**
     * Raw view coordinates of the DOWN that may start a tap; reset to -1 once the gesture is
     * resolved or cancelled.
     */
    private float mInterceptPosX;
    private float mInterceptPosY;

    /**
     * Last scale sent to page script; onTouchEvent compares the live scale with it so the script
     * is not resent on every pinch event.
     */
    private float mAdjustedScale;

    private View mTopViewRoot;
    private View mBottomViewRoot;
    private boolean mSkipOnceClickInBottomView = false;
    /**
     * Stays WEBVIEW_UNFINISHD until onResume or setCurrentPageWebViewFinished changes it.
     */
    private int currentPageWebViewFinished = WEBVIEW_UNFINISHD;
    public static final int WEBVIEW_UNFINISHD = 0;
    public static final int WEBVIEW_FINISHED = 1;
    
    private MessageWebViewController mController;

    public MessageWebView(Context c) {
        this(c, null);
    }

    public MessageWebView(Context c, AttributeSet attrs) {
        this(c, attrs, -1);
    }

    /**
     * Both shorter constructors chain here with defStyle -1, so the controller is created exactly
     * once, after the WebView itself is built.
     */
    public MessageWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mController = new MessageWebViewController(context, this);
    }

	/**
	 * Offsets each child so its left edge equals scrollX. The bottom child is also moved so its
	 * bottom edge sits at content height times scale: with content 1000, scale 1.5, child height
	 * 200 and top 900, offDisY is 400, giving a top of 1300 and a bottom of 1500.
	 */
	private void adjustTitlePos() {
        if (mTopViewRoot != null) {
            int offDis = getScrollX() - mTopViewRoot.getLeft();
            mTopViewRoot.offsetLeftAndRight(offDis);
        }
        if (mBottomViewRoot != null) {
            int offDis = getScrollX() - mBottomViewRoot.getLeft();
            int offDisY = (int) ((getContentHeight() * getScale() - mBottomViewRoot
                    .getHeight()) - mBottomViewRoot.getTop());
            mBottomViewRoot.offsetLeftAndRight(offDis);
            mBottomViewRoot.offsetTopAndBottom(offDisY);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Realigns only when the top child's left edge lags behind the current horizontal scroll.
        if (child == mTopViewRoot
                && ((getScrollX() - mTopViewRoot.getLeft()) > 0)) {
            adjustTitlePos();
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void computeScroll() {
        // Realigns after super has applied this step's scroll, so the children move in step with
        // any scroll animation.
        super.computeScroll();
        adjustTitlePos();
    }

    public View getTopViewRoot() {
        return mTopViewRoot;
    }

    public View getBottomViewRoot() {
        return mBottomViewRoot;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        // Children are recognised only by these two ids; any other child is added but never
        // tracked.
        if (child.getId() == R.id.webview_top) {
            mTopViewRoot = child;
        } else if (child.getId() == R.id.webview_bottom) {
            mBottomViewRoot = child;
        }
    }

    public void adjustDivHeightWhenScaling(float destScale) {
        // Recorded before resizing, so a pinch at the same scale does not trigger another resize.
        this.mAdjustedScale = destScale;
        if (mTopViewRoot != null) {
            adjustTopDiv(destScale);
        }
        if (mBottomViewRoot != null) {
            adjustBottomDiv(destScale);
        }
    }
    
    
    /**
     * Divides the child's pixel height by the scale to get the page's own units, e.g. 300 px at
     * scale 1.5 gives 200. A non-positive scale is skipped, which avoids a division by zero.
     * computeScroll then repositions the children.
     */
    private void adjustBottomDiv(float destScale) {
        if (destScale > 0) {
            int bottomHei = mBottomViewRoot.getHeight();
            int bottomViewHei = (int) (bottomHei / destScale);
            Utility.loadJs(this, "javascript:adjustBottomDivHei(" + bottomViewHei
                    + ");", null);
            computeScroll();
        }
    }

    /**
     * Same conversion as adjustBottomDiv, applied to the top child and the adjustTopDivHei script
     * function.
     */
    private void adjustTopDiv(float destScale) {
        if (destScale > 0) {
            int topHei = mTopViewRoot.getHeight();
            int topViewHei = (int) (topHei / destScale);
            Utility.loadJs(this, "javascript:adjustTopDivHei(" + topViewHei
                    + ");", null);
            computeScroll();
        }
    }

    /**
     * Uses the current scale without updating mAdjustedScale.
     */
    public void updateTopArea() {
        adjustTopDiv(getScale());
    }

    public void updateBottomArea() {
        adjustBottomDiv(getScale());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any new DOWN clears a pending skip flag before the WebView handles the event.
        if (this.mSkipOnceClickInBottomView
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            this.setSkipOnceClickInBottomView(false);
        }

        boolean result = super.onTouchEvent(event);

        // The intercept flag is cleared only after super has processed the UP.
        if (isInterceptMotionMove()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setInterceptMotionMove(false);
            }
        }

        // 双指缩放时也要调整top和bottom div的高度
        if (event.getPointerCount() >= 2) {
            // The 0.001 tolerance ignores float noise between scales that are effectively equal.
            if (Math.abs(this.mAdjustedScale - getScale()) > 0.001f) {
                adjustDivHeightWhenScaling(getScale());
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps every touch with this view instead of passing it to the children;
        // they receive taps only through the replay in dispatchTouchEvent.
        super.onInterceptTouchEvent(ev);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The WebView's result is what is returned; from KitKat on, the top child also receives
        // each key, and its result is ignored.
        boolean result = super.dispatchKeyEvent(event);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 转发按键到顶部view。
            mTopViewRoot.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Hit rects are in this view's content coordinates, so the touch point below gets the
        // scroll offset added before it is tested.
        Rect topRt = new Rect();
        mTopViewRoot.getHitRect(topRt);
        Rect bottomRt = new Rect();
        mBottomViewRoot.getHitRect(bottomRt);
        boolean isTopContained = false;
        boolean isBotContained = false;

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        x += getScrollX();
        y += getScrollY();

        if (!isTopContained && topRt.contains(x, y)) {
            isTopContained = true;
        }
        if (!isBotContained && bottomRt.contains(x, y)) {
            isBotContained = true;
        }

        if (isTopContained || isBotContained) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN
                    && ev.getPointerCount() == 1) {
                // Start of a possible tap: the raw position and which child it landed in are
                // remembered.
                mInterceptPosX = ev.getX();
                mInterceptPosY = ev.getY();
                setInterceptMotionMove(true);
                mContainedInTop = isTopContained;
                mContainedInBottom = isBotContained;
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE
                    && ev.getPointerCount() > 1) {
                // A second finger turns the gesture into a pinch, so any pending tap is cancelled.
                setInterceptMotionMove(false);
                mContainedInTop = false;
                mContainedInBottom = false;
                mInterceptPosX = -1f;
                mInterceptPosY = -1f;
            }
            if (isInterceptMotionMove()
                    && ev.getAction() == MotionEvent.ACTION_UP
                    && ev.getPointerCount() == 1) {
                // The gesture counts as a tap only if the finger moved less than the system touch
                // slop on both axes since the recorded DOWN.
                int delt = ViewConfiguration.get(getContext())
                        .getScaledTouchSlop();
                if ((Math.abs(ev.getX() - mInterceptPosX) < delt)
                        && (Math.abs(ev.getY() - mInterceptPosY) < delt)) {
                    if (isTopContained && mContainedInTop) {

                        // Replays the tap to the top child as DOWN then the original UP, in
                        // child-local coordinates. With the child at y 1200, scrollY 1000 and a
                        // touch at y 250, the local y is 50. The location is then restored, so
                        // super still gets the original point.
                        int actionSaved = ev.getAction();
                        // Intercepted.
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        ev.setLocation(
                                ev.getX()
                                        - (mTopViewRoot.getX() - getScrollX()),
                                ev.getY()
                                        - (mTopViewRoot.getY() - getScrollY()));
                        mTopViewRoot.dispatchTouchEvent(ev);
                        ev.setAction(actionSaved);
                        mTopViewRoot.dispatchTouchEvent(ev);
                        ev.setLocation(
                                ev.getX()
                                        + (mTopViewRoot.getX() - getScrollX()),
                                ev.getY()
                                        + (mTopViewRoot.getY() - getScrollY()));

                        // Tap consumed; the intercept state is reset for the next gesture.
                        setInterceptMotionMove(false);
                        mContainedInTop = false;
                        mInterceptPosX = -1f;
                        mInterceptPosY = -1f;
                    }
                    // Same replay for the bottom child, checked separately, so a point inside both
                    // rects reaches both children.
                    if (isBotContained && mContainedInBottom) {
                        int actionSaved = ev.getAction();
                        // Intercepted.
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        ev.setLocation(
                                ev.getX()
                                        - (mBottomViewRoot.getX() - getScrollX()),
                                ev.getY()
                                        - (mBottomViewRoot.getY() - getScrollY()));
                        mBottomViewRoot.dispatchTouchEvent(ev);
                        ev.setAction(actionSaved);
                        mBottomViewRoot.dispatchTouchEvent(ev);
                        ev.setLocation(
                                ev.getX()
                                        + (mBottomViewRoot.getX() - getScrollX()),
                                ev.getY()
                                        + (mBottomViewRoot.getY() - getScrollY()));

                        setInterceptMotionMove(false);
                        mContainedInBottom = false;
                        mInterceptPosX = -1f;
                        mInterceptPosY = -1f;
                    }
                }
            }
        }

        // The WebView always receives the event, including replayed taps, and its result is
        // ignored. Returning true keeps the rest of the gesture coming here.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public boolean isInterceptMotionMove() {
        return mInterceptMotionMove;
    }

    public synchronized void setInterceptMotionMove(boolean value) {
        mInterceptMotionMove = value;
    }
    
    public void setShowQuote(boolean showQuote) {
        this.showQuote = showQuote;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
    
    /**
     * Set from outside; the next DOWN in onTouchEvent clears it again.
     */
    public void setSkipOnceClickInBottomView(boolean value) {
        mSkipOnceClickInBottomView  = value;
    }
    
    public boolean isSkipOnceClickInBottomView() {
        return mSkipOnceClickInBottomView;
    }
    
    public int getCurrentPageWebViewFinished(){
    	return currentPageWebViewFinished;
    }
    
    @Override
    public void onPause() {
    	// Marked unfinished before pausing; onResume marks it finished before resuming.
    	currentPageWebViewFinished = WEBVIEW_UNFINISHD;
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	currentPageWebViewFinished = WEBVIEW_FINISHED;
    	super.onResume();
    }
    
    /**
     * Callers are expected to pass WEBVIEW_UNFINISHD or WEBVIEW_FINISHED, though any int is
     * stored.
     */
    public void setCurrentPageWebViewFinished(int flag){
    	this.currentPageWebViewFinished = flag;
    }
    
    /**
     * Created in the constructor with this view, so it is never null after construction.
     */
    public MessageWebViewController getController() {
    	return mController;
    }
}

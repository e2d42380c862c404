/*
 * Extends ListView so an attachment row can be swiped sideways in the adapter's normal mode:
 * sliding left reveals a delete control, and sliding right reveals the mail the attachment came
 * from, for each direction enabled in mSwipeMask. dispatchTouchEvent caches the touched row's
 * ViewHolder and child views on ACTION_DOWN and flags a horizontal slide on ACTION_MOVE.
 * onTouchEvent then drags the attachment container by translationX and, on ACTION_UP, picks a zone
 * with getMovingPosition and animates to a resting place. Each animation ends by passing a stable
 * state to ItemEventState, which sets view visibility and the holder's state. The last swiped row
 * is kept in lastFrameLayout and closed when another row is touched or focus changes.
 */
package com.velberia.email.mail.attachment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.utils.LogUtils;

class FlingListView extends ListView {
    private static final String TAG = "FlingListView";
    /**
     * Touch-down coordinates of the current gesture; onTouchEvent measures drag distance from
     * mDownX.
     */
    private int mDownX, mDownY;
    /**
     * Row last released after a swipe; it is closed back to the attachment view when a different
     * row is touched, focus changes or clearState runs.
     */
    private FrameLayout lastFrameLayout = null;
    /**
     * Set once a gesture is judged horizontal; while set, onTouchEvent drives the swipe instead of
     * ListView scrolling.
     */
    private boolean mSlideOnAttachment;
    private AttachmentManagerController mController;
    /**
     * Adapter position under the finger at ACTION_DOWN, or INVALID_POSITION.
     */
    private int mCurItemPos;
    private View mAttachmentContainer, mDelete, mMail, mDeletePlaceHolder;
    private FrameLayout mFrameLayout;
    private ViewGroup mMailContent;
    private ViewHolder mViewHolder;
    /**
     * Container translationX at ACTION_DOWN; drag offsets are added to this base, so a row already
     * showing delete moves on from where it rests.
     */
    private float mTranslationX;
    private ItemEventState mItemState = new ItemEventState();
    /**
     * Bit set of allowed swipe directions; only left is on by default, so a rightward drag from
     * rest keeps translation 0 and maps to UI_POSITION_UNKNOWN.
     */
    private int mSwipeMask = SWIPE_BIT_LEFT;
    /**
     * Swipe distance in pixels, from a dimension resource, that separates the zones in
     * getMovingPosition and is the resting offset of an open delete control.
     */
    private float mSwipeThrehold;
    /**
     * Zones getMovingPosition returns for the dragged offset; UI_POSITION_UNKNOWN means the zone's
     * direction is masked off.
     */
    public static final int UI_POSITION_DELETE = -1;
    public static final int UI_POSITION_LEFT = -2;
    public static final int UI_POSITION_0 = 0;
    public static final int UI_POSITION_MAIL_HEAD = 1;
    public static final int UI_POSITION_MAIL_CONTENT = 2;
    public static final int UI_POSITION_MAIL = 3;
    public static final int UI_POSITION_MAIL_ATTACHMENT = 4;
    public static final int UI_POSITION_UNKNOWN = -3;
    /**
     * Platform touch slop in pixels; movement below it is not treated as a slide.
     */
    private int mTouchSlop;
    private static final int SWIPE_BIT_NONE = 0;
    private static final int SWIPE_BIT_LEFT = 1 << 0;
    private static final int SWIPE_BIT_RIGHT = 1 << 1;
    private static final int SWIPE_BIT_ALL = 0xFFFFFFFF;
    private ListAdapter mAdapter;
    /**
     * Most recently started swipe animation.
     */
    ObjectAnimator mAnimator;

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Any focus change, gained or lost, closes the last swiped row with an animation.
        clearState();
    }

    /**
     * Applies a stable state to a row by switching visibility of its mail, mail content, delete
     * and attachment views and recording the state in the holder.
     */
    class ItemEventState {
        private int mState;
        public static final int STATE_UNKNOWN = -1;

        public ItemEventState() {
        }

        int getState() {
            return mState;
        }

        void setState(ViewHolder holder, int newState) {
            LogUtils.d(TAG, "state:" + mState + "|" + newState);
            changeState(holder, newState);
        }

        // 100: attachment, 101: mail content, 102: attachment with delete shown
        void changeState(ViewHolder holder, int newState) {
            switch (newState) {
            case STATE_UNKNOWN:
                break;
            case AttachmentContants.UI_STABLE_ATTACHMENT:
                toAttachmentState(holder);
                break;
            case AttachmentContants.UI_STABLE_DELETE:
                toAttachmentDeleteState(holder);
                break;
            case AttachmentContants.UI_STABLE_MAIL:
                toMailContentState(holder);
                break;
            default:
                LogUtils.w(TAG, "unknown item state!");
                break;
            }
            // Written for every newState, including STATE_UNKNOWN and unrecognised values that
            // leave visibility unchanged.
            holder.state = newState;
        }

        /**
         * Shows only the attachment container; a null holder is ignored.
         */
        int toAttachmentState(ViewHolder holder) {
            int oldState = mState;
            if (holder == null) {
                return oldState;
            } else {
                oldState = mState;
                holder.mail.setVisibility(View.GONE);
                holder.mailContent.setVisibility(View.GONE);
                holder.deletion.setVisibility(View.GONE);
                holder.attachmentContainer.setVisibility(View.VISIBLE);
                holder.state = AttachmentContants.UI_STABLE_ATTACHMENT;
            }
            return oldState;
        }

        /**
         * Shows the mail header and content; the container is INVISIBLE rather than GONE, so it
         * keeps its place in the layout.
         */
        int toMailContentState(ViewHolder holder) {
            int oldState = mState;
            if (holder == null) {
                return oldState;
            } else {
                oldState = mState;
                holder.mail.setVisibility(View.VISIBLE);
                holder.mailContent.setVisibility(View.VISIBLE);
                holder.deletion.setVisibility(View.GONE);
                holder.attachmentContainer.setVisibility(View.INVISIBLE);
                holder.state = AttachmentContants.UI_STABLE_MAIL;
            }
            return oldState;
        }

        /**
         * Shows the attachment container together with the delete control.
         */
        int toAttachmentDeleteState(ViewHolder holder) {
            int oldState = mState;
            if (holder == null) {
                return oldState;
            } else {
                oldState = mState;
                holder.mail.setVisibility(View.GONE);
                holder.mailContent.setVisibility(View.GONE);
                holder.deletion.setVisibility(View.VISIBLE);
                holder.attachmentContainer.setVisibility(View.VISIBLE);
                holder.state = AttachmentContants.UI_STABLE_DELETE;
            }
            return oldState;
        }
    }

    public FlingListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mSwipeThrehold = context.getResources().getDimension(R.dimen.att_mgr_swipe_threshold);

    }

    public FlingListView(Context context) {
        this(context, null);
        mSwipeThrehold = context.getResources().getDimension(R.dimen.att_mgr_swipe_threshold);
    }

    public FlingListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
        mSwipeThrehold = context.getResources().getDimension(R.dimen.att_mgr_swipe_threshold);
    }

    {
        // Runs in the three-argument constructor right after super, which the other constructors
        // chain to, so getContext() is already set.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Must be called before touches reach the list while an AttachmentManagerAdapter is set, since
     * getAdapterMode reads the mode from this controller.
     */
    public void bind(AttachmentManagerController controller) {
        mController = controller;
    }

    /**
     * Any other adapter, or none, gives MODE_UNKNOWN, which sends both touch handlers straight to
     * ListView.
     */
    private int getAdapterMode() {
        int mode = AttachmentContants.MODE_UNKNOWN;
        mAdapter = getAdapter();
        if (mAdapter != null && mAdapter instanceof AttachmentManagerAdapter) {
            mode = mController.getMode();
        }
        return mode;
    }

    /**
     * Closes the last swiped row with an animation and forgets it; does nothing if no row is open.
     */
    public void clearState() {
        LogUtils.d(TAG, "clear last item view");
        if (lastFrameLayout != null) {
            animateLastView(lastFrameLayout);
            lastFrameLayout = null;
        }
    }

    /**
     * Snaps the last swiped row back to offset 0 and the attachment state at once, with no
     * animation.
     */
    public void clearStateWithoutAnim() {
        if (lastFrameLayout != null) {
            ViewHolder holder = (ViewHolder) lastFrameLayout.getTag();
            holder.attachmentContainer.setVisibility(View.VISIBLE);
            holder.attachmentContainer.setTranslationX(0);
            mItemState.setState(holder, AttachmentContants.UI_STABLE_ATTACHMENT);

            holder.state = AttachmentContants.UI_STABLE_ATTACHMENT;
            lastFrameLayout = null;
        }
    }

    /**
     * From attachment or delete state the container animates from its current offset to 0; from
     * mail state, where it sits a full width away, it slides back from that width. holder.state
     * becomes attachment at once, before the animation ends, so a touch during it already sees the
     * row as closed.
     */
    private void animateLastView(View lastFrameLayout) {
        LogUtils.d(TAG, "animateLastView");
        ViewHolder holder = (ViewHolder) lastFrameLayout.getTag();
        View v = holder.attachmentContainer;
        v.setVisibility(View.VISIBLE);
        if (holder.state == AttachmentContants.UI_STABLE_DELETE
                || holder.state == AttachmentContants.UI_STABLE_ATTACHMENT) {
            animateView(v.getTranslationX(), 0, holder, mItemState,
                    AttachmentContants.UI_STABLE_ATTACHMENT);
        } else if (holder.state == AttachmentContants.UI_STABLE_MAIL) {
            animateView(v.getWidth(), 0, holder, mItemState,
                    AttachmentContants.UI_STABLE_ATTACHMENT);
        } else {
            LogUtils.w(TAG, "unknown last view stable state:" + holder.state);
        }
        holder.state = AttachmentContants.UI_STABLE_ATTACHMENT;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Swipe tracking runs only in normal mode with at least one direction bit set; every event
        // is still passed to ListView afterwards.
        if (getAdapterMode() == AttachmentContants.MODE_NORMAL
                && (mSwipeMask & SWIPE_BIT_ALL) != 0) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSlideOnAttachment = false;
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mCurItemPos = pointToPosition(mDownX, mDownY);
                // A touch that hits no row goes to ListView without updating the cached row views.
                if (mCurItemPos == INVALID_POSITION) {
                    LogUtils.d(TAG, "mCurItemPos invalid ");
                    return super.dispatchTouchEvent(ev);
                }

                // getChildAt takes an index among visible children, so the adapter position is
                // offset by the first visible position.
                mFrameLayout = (FrameLayout) getChildAt(mCurItemPos - getFirstVisiblePosition());
                mViewHolder = (ViewHolder) mFrameLayout.getTag();
                mAttachmentContainer = mViewHolder.attachmentContainer;
                FrameLayout framelayout = (FrameLayout) mViewHolder.mailContent;

                // Touching a different row closes the one opened by the last swipe; touching the
                // same row leaves it for this gesture to move.
                if (lastFrameLayout != null && lastFrameLayout != mFrameLayout) {
                    animateLastView(lastFrameLayout);
                    lastFrameLayout = null;
                }
                mMail = mViewHolder.mail;
                mDelete = mViewHolder.deletion;
                mMailContent = mViewHolder.mailContent;
                mDeletePlaceHolder = mViewHolder.deletePlaceHolder;

                // set same height as the attachment manager content area
                framelayout.getLayoutParams().height = mAttachmentContainer.getHeight();

                // only when there are no children can we choose to create
                // a new mail content
                if (framelayout.getChildCount() == 0) {
                    LogUtils.d(TAG, "start:" + System.currentTimeMillis());
                    AttachmentManagerUtilities.drawMail(getContext(), mMailContent,
                            mViewHolder.mailboxKey, mViewHolder.accountKey, mViewHolder.messageKey);
                    LogUtils.d(TAG, "end:" + System.currentTimeMillis());
                }

                // Base offset for this drag; a row left open at -threshold continues from there.
                mTranslationX = mAttachmentContainer.getTranslationX();
                // A fresh ItemEventState for each gesture; animations already running keep the
                // instance they were given.
                mItemState = new ItemEventState(); // clean last state
                break;
            case MotionEvent.ACTION_MOVE:
                // A slide counts as horizontal once x has moved past the touch slop while y is
                // still within it. The flag stays set until ACTION_UP in onTouchEvent or the next
                // ACTION_DOWN clears it.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    if (Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                        mSlideOnAttachment = true;
                        LogUtils.d(TAG, "mSlide:" + mSlideOnAttachment);
                    }
                }
                break;
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }

    /**
     * Animates the row's attachment container translationX from start to destination over 500 ms
     * with an accelerating curve. The end state is applied on both end and cancel, so an
     * interrupted animation still leaves the row in a stable state.
     */
    private void animateView(float start, float destination, ViewHolder holder,
            ItemEventState state, int endState) {
        LogUtils.d(TAG, "start|end:" + start + "|" + destination);
        mAnimator = new ObjectAnimator();
        mAnimator.setTarget(holder.attachmentContainer);
        mAnimator.setPropertyName("translationX");
        mAnimator.setFloatValues(start, destination);
        mAnimator.setDuration(500);
        mAnimator.setInterpolator(new AccelerateInterpolator());
        final ItemEventState itemState = state;
        final ViewHolder vh = holder;
        final int endState_ = endState;

        mAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                itemState.setState(vh, endState_);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                itemState.setState(vh, endState_);
            }
        });
        mAnimator.start();
    }

    /**
     * Adds the drag offset to the base translation, truncated to int, and maps the sum to a zone:
     * below -threshold is LEFT, from -threshold up to 0 is DELETE, exactly 0 is UI_POSITION_0,
     * above 0 up to the threshold is MAIL_HEAD, above it is MAIL_CONTENT. Left zones need
     * SWIPE_BIT_LEFT and right zones SWIPE_BIT_RIGHT, otherwise UI_POSITION_UNKNOWN.
     */
    private int getMovingPosition(float basePos, int appendingPos) {
        int cursorPos = (int) basePos + appendingPos;
        LogUtils.d(TAG, "cursorPos:" + cursorPos);
        int finalCursorPos = UI_POSITION_UNKNOWN;

        if (cursorPos < -mSwipeThrehold) {
            if ((mSwipeMask & SWIPE_BIT_LEFT) != 0) {
                finalCursorPos = UI_POSITION_LEFT;
            }
        } else if (cursorPos >= -mSwipeThrehold && cursorPos < UI_POSITION_0) {
            if ((mSwipeMask & SWIPE_BIT_LEFT) != 0) {
                finalCursorPos = UI_POSITION_DELETE;
            }
        } else if (cursorPos == UI_POSITION_0) {
            finalCursorPos = UI_POSITION_0;
        } else if (cursorPos > UI_POSITION_0 && cursorPos <= mSwipeThrehold) {
            if ((mSwipeMask & SWIPE_BIT_RIGHT) != 0) {
                finalCursorPos = UI_POSITION_MAIL_HEAD;
            }
        } else if (cursorPos > mSwipeThrehold) {
            if ((mSwipeMask & SWIPE_BIT_RIGHT) != 0) {
                finalCursorPos = UI_POSITION_MAIL_CONTENT;
            }
        }
        return finalCursorPos;
    }

    /**
     * Sets visibility for the zone the drag is in, so the delete control or mail views appear as
     * the container moves; UI_POSITION_UNKNOWN only logs a warning.
     */
    private void drawAttachmentItem(int position) {
        switch (position) {
        case UI_POSITION_LEFT:
            LogUtils.d(TAG, "UI_CURSOR_LEFT");
            mAttachmentContainer.setVisibility(View.VISIBLE);
            mDeletePlaceHolder.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.VISIBLE);
            mMail.setVisibility(View.GONE);
            mMailContent.setVisibility(View.GONE);
            break;
        case UI_POSITION_DELETE:
            LogUtils.d(TAG, "UI_CURSOR_DELETE");
            mAttachmentContainer.setVisibility(View.VISIBLE);
            mDeletePlaceHolder.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.VISIBLE);
            mMail.setVisibility(View.GONE);
            mMailContent.setVisibility(View.GONE);
            break;
        case UI_POSITION_0:
            LogUtils.d(TAG, "UI_CURSOR_0");
            mAttachmentContainer.setVisibility(View.VISIBLE);
            mDeletePlaceHolder.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            mMail.setVisibility(View.GONE);
            mMailContent.setVisibility(View.GONE);
            break;
        case UI_POSITION_MAIL_HEAD:
            LogUtils.d(TAG, "UI_CURSOR_MAIL_HEAD");
            mAttachmentContainer.setVisibility(View.VISIBLE);
            mDeletePlaceHolder.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            mMail.setVisibility(View.VISIBLE);
            mMailContent.setVisibility(View.GONE);
            break;
        case UI_POSITION_MAIL_CONTENT:
            LogUtils.d(TAG, "UI_CURSOR_MAIL_CONTENT");
            mAttachmentContainer.setVisibility(View.VISIBLE);
            mDeletePlaceHolder.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            mMail.setVisibility(View.VISIBLE);
            mMailContent.setVisibility(View.VISIBLE);
            break;
        default:
            LogUtils.w(TAG, "unknown ui cursor state!");
            break;
        }
    }

    /**
     * Settles a released row: LEFT parks the container at -threshold with delete shown, DELETE and
     * MAIL_HEAD return it to 0, UI_POSITION_0 leaves it, and MAIL_CONTENT pushes it a full width
     * right to show the mail.
     */
    private void animateAttachmentItem(int position) {
        // Reports a statistics event for each settled swipe, before the zone is checked.
        KingsoftAgent.onEventHappened("WPSMAIL_A0C");
        switch (position) {
        case UI_POSITION_LEFT:
            LogUtils.d(TAG, "UI_POSITION_LEFT");
            animateView(mViewHolder.attachmentContainer.getTranslationX(), -mSwipeThrehold,
                    mViewHolder, mItemState, AttachmentContants.UI_STABLE_DELETE);
            break;
        case UI_POSITION_DELETE:
            LogUtils.d(TAG, "UI_POSITION_DELETE");
            animateView(mViewHolder.attachmentContainer.getTranslationX(), 0,
                    mViewHolder, mItemState, AttachmentContants.UI_STABLE_ATTACHMENT);
            break;
        case UI_POSITION_0:
            LogUtils.d(TAG, "UI_POSITION_0");
            break;
        case UI_POSITION_MAIL_HEAD:
            LogUtils.d(TAG, "UI_POSITION_MAIL_HEAD");
            animateView(mViewHolder.attachmentContainer.getTranslationX(), 0,
                    mViewHolder, mItemState, AttachmentContants.UI_STABLE_ATTACHMENT);
            break;
        case UI_POSITION_MAIL_CONTENT:
            animateView(mViewHolder.attachmentContainer.getTranslationX(),
                    mViewHolder.attachmentContainer.getWidth(), mViewHolder,
                    mItemState, AttachmentContants.UI_STABLE_MAIL);
            LogUtils.d(TAG, "UI_POSITION_MAIL_CONTENT");
            break;
        default:
            LogUtils.w(TAG, "unknown ui cursor state!");
            break;
        }
    }

    /**
     * Keeps the container visible while it is dragged back over the mail.
     */
    private void drawMailItem(int distance) {
        mAttachmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 for a positive distance when right swipes are off, or a negative one when left
     * swipes are off; otherwise the distance truncated toward zero, e.g. -150.7 gives -150.
     */
    private int preTranslationX(float distance) {
        LogUtils.d(TAG, "preTranslationX: " + distance);
        if (((mSwipeMask & SWIPE_BIT_RIGHT) == 0 && distance > 0)
                || ((mSwipeMask & SWIPE_BIT_LEFT) == 0 && distance < 0)) {
            return 0;
        }
        return (int) distance;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = true;
        if (getAdapterMode() == AttachmentContants.MODE_NORMAL
                && (mSwipeMask & SWIPE_BIT_ALL) != 0) {
            // Only a gesture dispatchTouchEvent marked horizontal on a valid row is handled here;
            // otherwise ListView scrolls and clicks as usual.
            if (mSlideOnAttachment && mCurItemPos != ListView.INVALID_POSITION) {
                // Stops parent views from taking the gesture once the row swipe has begun.
                requestDisallowInterceptTouchEvent(true);
                int action = ev.getAction();
                int x = (int) ev.getX();
                int deltaPosition;
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.d(TAG, "onTouchEvent:ACTION_DOWN");
                    mDownX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A copy of the event set to ACTION_CANCEL is fed back through this method;
                    // its action matches no case below, so it reaches super.onTouchEvent and ends
                    // ListView's own handling of the gesture.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                            | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    onTouchEvent(cancelEvent);
                    cancelEvent.recycle();

                    // Positive when the finger moved left, negative when it moved right.
                    deltaPosition = mDownX - x;
                    float translationDistance;
                    int cursorPos;
                    if (Math.abs(deltaPosition) > mTouchSlop) {
                        LogUtils.d(TAG, "mViewHolder.state: " + mViewHolder.state);
                        switch (mViewHolder.state) {
                        case AttachmentContants.UI_STABLE_ATTACHMENT:
                        case AttachmentContants.UI_STABLE_DELETE:
                            // With a threshold of 100 px and a row at rest (base 0), a 150 px
                            // leftward drag gives delta 150, cursor -150, zone LEFT and
                            // translation -150; a 60 px drag gives cursor -60, zone DELETE.
                            cursorPos = getMovingPosition(mTranslationX, -deltaPosition);
                            drawAttachmentItem(cursorPos);
                            translationDistance = mTranslationX - deltaPosition;
                            mViewHolder.attachmentContainer
                                    .setTranslationX(preTranslationX(translationDistance));
                            break;
                        case AttachmentContants.UI_STABLE_MAIL:
                            float distance;
                            drawMailItem(deltaPosition);
                            // In mail state the container rests a full row width away; it is drawn
                            // sliding back from the right edge for a leftward drag and from the
                            // left for a rightward one, e.g. width 720 and a 50 px leftward drag
                            // give 670.
                            if (deltaPosition > 0) {
                                distance = mFrameLayout.getWidth();
                            } else {
                                distance = -mFrameLayout.getWidth();
                            }
                            mViewHolder.attachmentContainer.setTranslationX(distance
                                    - deltaPosition);
                            break;
                        default:
                            LogUtils.w(TAG, "unknown stable state");
                            break;
                        }
                    }
                    // The move is consumed, so ListView sees no further moves of this gesture.
                    return ret;
                case MotionEvent.ACTION_UP:
                    deltaPosition = mDownX - x;
                    LogUtils.d(TAG, "holder:" + mViewHolder);
                    switch (mViewHolder.state) {
                    case AttachmentContants.UI_STABLE_ATTACHMENT:
                    case AttachmentContants.UI_STABLE_DELETE:
                        // The release point picks the resting place; a masked zone gives
                        // UI_POSITION_UNKNOWN and no animation, leaving the row at its dragged
                        // offset.
                        cursorPos = getMovingPosition(mTranslationX, -deltaPosition);
                        if (cursorPos != UI_POSITION_UNKNOWN) {
                            animateAttachmentItem(cursorPos);
                        }
                        break;
                    case AttachmentContants.UI_STABLE_MAIL:
                        // Any release in mail state slides the container back to 0 and returns to
                        // the attachment state.
                        animateView(mViewHolder.attachmentContainer.getTranslationX(), 0,
                                mViewHolder, mItemState, AttachmentContants.UI_STABLE_ATTACHMENT);
                        break;
                    default:
                        LogUtils.w(TAG, "invalid ui stable state!");
                        break;
                    }
                    mSlideOnAttachment = false;
                    // Remembered so a later touch on another row, a focus change or clearState
                    // closes it; the up event is not passed on to ListView.
                    lastFrameLayout = mFrameLayout;
                    return false;
                }
            }
            ret = super.onTouchEvent(ev);
        } else {
            ret = super.onTouchEvent(ev);
        }
        return ret;
    }

}

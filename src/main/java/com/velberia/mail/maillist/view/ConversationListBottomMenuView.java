/*
 * Drives the conversation list's bottom button bar. It attaches itself as the click listener to
 * buttons found in a separately supplied root view and forwards each click to a controller it
 * creates for itself. Nothing is wired in the constructors: setRootView must run first, because it
 * looks up the button panel and builds the controller, and the visibility and click methods use
 * both without a null check. The visibility methods switch between a normal set (new, search,
 * selection) and a selection-mode set (move, delete, discard, star/unstar, read/unread).
 * enableBottomBtns changes the enabled state only of panel children that are currently visible.
 */
package com.velberia.mail.maillist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velberia.mail.maillist.controller.ConversationListBottomMenuViewController;
import com.velberia.email.R;

public class ConversationListBottomMenuView extends LinearLayout implements View.OnClickListener{

	/**
	 * Looked up inside mRootView, not among this layout's own children, and null until setRootView
	 * runs.
	 */
	private LinearLayout mBottomBtnPanel;
    
    /**
     * Built in initMenuButtonView with this view passed in; every click handled by onClick is
     * forwarded to it.
     */
    private ConversationListBottomMenuViewController mController;
    
    private View mRootView;

	public ConversationListBottomMenuView(Context context) {
		super(context, null);
	}

	public ConversationListBottomMenuView(Context context, AttributeSet attrs) {
		super(context, attrs, -1);
	}

	public ConversationListBottomMenuView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * The root must be stored before initMenuButtonView runs, because that method searches it
	 * right away.
	 */
	public void setRootView(View rootView) {
	    this.mRootView = rootView;
	    initMenuButtonView();
	}
	
	/**
	 * Each call builds a new controller and registers the click listeners again, so a second call
	 * replaces the controller that getController returns.
	 */
	public void initMenuButtonView() {
	    mController = new ConversationListBottomMenuViewController(this);
	    mBottomBtnPanel = (LinearLayout) mRootView.findViewById(R.id.cl_btn_panel);
	    
	    mBottomBtnPanel.findViewById(R.id.bottom_btn_new).setOnClickListener(this);
	    mBottomBtnPanel.findViewById(R.id.bottom_btn_search).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_selection).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_read).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_unread).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_star).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_unstar).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_delete).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_discard_drafts).setOnClickListener(this);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_moveto).setOnClickListener(this);
	}
	
	/**
	 * Returns null if setRootView has not run yet.
	 */
	public ConversationListBottomMenuViewController getController(){
        return mController;
    }
	
    /**
     * Only the selection button changes here, whatever the method name suggests.
     */
    public void setBottomPanelVisible(boolean flag) {
        mBottomBtnPanel.findViewById(R.id.bottom_btn_selection).setVisibility(flag ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Covers only the three normal-mode buttons, while setCabModeButtonVisible handles the
     * selection-mode set, so switching modes takes a call to each.
     */
    public void setNormalButtonVisible(boolean flag) {
        int visibility = flag ? View.VISIBLE : View.GONE;
        mBottomBtnPanel.findViewById(R.id.bottom_btn_new).setVisibility(visibility);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_search).setVisibility(visibility);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_selection).setVisibility(visibility);
    }

    /**
     * When flag is false, every selection-mode button is hidden and all the status arguments are
     * ignored.
     */
    public void setCabModeButtonVisible(boolean flag, boolean movetoStatus, boolean deleteStatus, boolean discardStatus, 
            boolean readStatus, boolean hiddenReadButtons, boolean starStatus) {
        if (flag) {
            mBottomBtnPanel.findViewById(R.id.bottom_btn_moveto).setVisibility(movetoStatus ? View.VISIBLE : View.GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_delete).setVisibility(deleteStatus ? View.VISIBLE : View.GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_discard_drafts).setVisibility(discardStatus ? View.VISIBLE : View.GONE);
            // Star and unstar are never shown together: true shows only star and false shows only
            // unstar.
            if (starStatus) {
                mBottomBtnPanel.findViewById(R.id.bottom_btn_star).setVisibility(View.VISIBLE);
                mBottomBtnPanel.findViewById(R.id.bottom_btn_unstar).setVisibility(View.GONE);
            } else {
                mBottomBtnPanel.findViewById(R.id.bottom_btn_star).setVisibility(View.GONE);
                mBottomBtnPanel.findViewById(R.id.bottom_btn_unstar).setVisibility(View.VISIBLE);
            }
            // hiddenReadButtons takes precedence over readStatus and hides both read buttons.
            if (hiddenReadButtons) {
                mBottomBtnPanel.findViewById(R.id.bottom_btn_read).setVisibility(View.GONE);
                mBottomBtnPanel.findViewById(R.id.bottom_btn_unread).setVisibility(View.GONE);
            } else {
                // The button shown is the opposite action, so readStatus=true with
                // hiddenReadButtons=false leaves read GONE and unread VISIBLE.
                if (readStatus) {
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_read).setVisibility(View.GONE);
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_unread).setVisibility(View.VISIBLE);
                } else {
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_read).setVisibility(View.VISIBLE);
                    mBottomBtnPanel.findViewById(R.id.bottom_btn_unread).setVisibility(View.GONE);
                }
            }
        } else {
            mBottomBtnPanel.findViewById(R.id.bottom_btn_moveto).setVisibility(View.GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_delete).setVisibility(View.GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_star).setVisibility(View.GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_unstar).setVisibility(View.GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_read).setVisibility(View.GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_unread).setVisibility(View.GONE);
            mBottomBtnPanel.findViewById(R.id.bottom_btn_discard_drafts).setVisibility(View.GONE);
        }
    }

    /**
     * Visibility and enabled state are set independently, so the button can be visible yet
     * disabled.
     */
    public void showSearchButton(boolean enable, boolean visible) {
        mBottomBtnPanel.findViewById(R.id.bottom_btn_search).setVisibility(visible ? View.VISIBLE : View.GONE);
        mBottomBtnPanel.findViewById(R.id.bottom_btn_search).setEnabled(enable);
    }
	
   /**
    * Disable/Enable bottom menu items.
    *
    * @param flag
    */
   public void enableBottomBtns(boolean flag) {
       // Unlike the other methods, this one does nothing when setRootView has not run, instead of
       // throwing.
       if (mBottomBtnPanel != null) {
           for (int i = 0; i < mBottomBtnPanel.getChildCount(); i++) {
               // Hidden children and non-LinearLayout children keep their previous enabled state,
               // so a button made visible later can carry a stale state.
               if (mBottomBtnPanel.getChildAt(i) instanceof LinearLayout
                       && mBottomBtnPanel.getChildAt(i).getVisibility() == View.VISIBLE) {
                   LinearLayout linearLayout = (LinearLayout) mBottomBtnPanel.getChildAt(i);
                   linearLayout.setEnabled(flag);
                   // The first child is toggled along with its container, and any further children
                   // are left unchanged.
                   if (linearLayout.getChildCount() > 0 ) {
                       linearLayout.getChildAt(0).setEnabled(flag);
                   }
               }
           }
       }
   }
       
    @Override
    public void onClick(View v) {
        // Buttons are told apart by id, and a view with any other id falls into the default branch
        // and is ignored.
        switch (v.getId()) {
            case R.id.bottom_btn_new:
                mController.onComposeMenuClicked();
                break;
            case R.id.bottom_btn_search:
                mController.onSearchMenuClicked();
                break;
            case R.id.bottom_btn_selection:
                mController.onMultiMenuClicked();
                break;
            case R.id.bottom_btn_moveto:
                mController.onMovetoMenuClicked();
                break;
            case R.id.bottom_btn_read:
                mController.onReadMenuClicked();
                break;
            case R.id.bottom_btn_unread:
                mController.onUnreadMenuClicked();
                break;
            case R.id.bottom_btn_star:
                mController.onStarMenuClicked();
                break;
            case R.id.bottom_btn_unstar:
                mController.onUnstarMenuClicked();
                break;
            case R.id.bottom_btn_delete:
                mController.onDeleteMenuClicked();
                break;
            case R.id.bottom_btn_discard_drafts:
                mController.onDiscardDraftMenuClicked();
                break;
            default:
                break;
        }
    }
}

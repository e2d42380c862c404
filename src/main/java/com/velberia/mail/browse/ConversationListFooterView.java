/*
 * A list footer that shows a loading row, a load-more row or a load-from-remote row, and passes
 * clicks on them to a controller it creates in its constructor. Child views are found in
 * onFinishInflate, so the show and set methods need a finished inflation first. Each show and hide
 * method goes through setFooterViewVisible, which also hides the network error row and its button.
 * The two background drawables are loaded on first use and kept in static fields that every
 * instance shares.
 */
package com.velberia.mail.browse;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.maillist.controller.ConversationListFooterViewController;
import com.velberia.email.R;

public final class ConversationListFooterView extends LinearLayout implements View.OnClickListener {
    private ConversationListFooterViewController mController;
    private View mLoading;
    private View mNetworkError;
    private View mLoadMore;
    private Button mErrorActionButton;
    /**
     * Static, so the first footer that asks for a background loads it and every later footer
     * reuses that same Drawable object.
     */
    private static Drawable sNormalBackground;
    private static Drawable sWideBackground;
    private View mLoadFromRemote;
    private TextView mLoadFromRemoteText;
    private ProgressBar mSeartProgressBar;
    private ImageView loadmoreArrow;
    private TextView loadingInfoText;
	private View load_more_text;

    public ConversationListFooterView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        // The controller receives this view before inflation ends, so the child view fields are
        // still null at this point.
        mController = new ConversationListFooterViewController(this, cxt);
    }

    public ConversationListFooterViewController getFooterViewController() {
        return mController;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLoading = findViewById(R.id.loading);
        mNetworkError = findViewById(R.id.network_error);
        mLoadMore = findViewById(R.id.load_more);
        loadingInfoText = (TextView)findViewById(R.id.loading_info_text);
		load_more_text = findViewById(R.id.load_more_text);
        // The row and its text use the same handler, so a tap on either one loads more.
        mLoadMore.setOnClickListener(this);
        load_more_text.setOnClickListener(this);
        mErrorActionButton = (Button) findViewById(R.id.error_action_button);
        mErrorActionButton.setOnClickListener(this);
        mLoadFromRemote = findViewById(R.id.load_from_remote);
        mLoadFromRemote.setOnClickListener(this);
        mLoadFromRemoteText = (TextView) findViewById(R.id.load_from_remote_txt);
        mSeartProgressBar = (ProgressBar) findViewById(R.id.load_from_remote_progressbar);
        loadmoreArrow = (ImageView) findViewById(R.id.loadmore_arrow);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.error_action_button) {
            mController.onErrorActionClick(view);
        } else if (id == R.id.load_more || id == R.id.load_more_text) {
            mController.onLoadMoreClick(view);
        } else if (id == R.id.load_from_remote) {
            mController.onSearchFromRemoteClick(view);
            // The analytics event is sent after the controller has handled the tap, and only for
            // the remote search row.
            KingsoftAgent.onEventHappened("WPSMAIL_IL17");
        }
    }

    public void hidderAllView() {
        setFooterViewVisible(false, false, false);
    }

    public void showLoading() {
        setLoadingInforText(R.string.refreshing);
        setFooterViewVisible(true, false, false);
    }

    public void showLoadMore() {
        setFooterViewVisible(false, true, false);
    }

    public void showLoadFromRemote(boolean isVisible) {
        setFooterViewVisible(false, false, isVisible);
    }

    public void setFooterViewVisible(boolean isVisibleLoading, boolean isVisibleLoadMore, boolean isVisibleRemote) {
        // The error row and its button are hidden on every call, and no method in this class shows
        // them again.
        mNetworkError.setVisibility(View.GONE);
        mErrorActionButton.setVisibility(View.GONE);
        // The three flags are independent: two true values show two rows together, and all false
        // hides every row, as hidderAllView does.
        mLoading.setVisibility(isVisibleLoading?View.VISIBLE:View.GONE);
        mLoadMore.setVisibility(isVisibleLoadMore?View.VISIBLE:View.GONE);
        mLoadFromRemote.setVisibility(isVisibleRemote?View.VISIBLE:View.GONE);
    }

    public void setLoadingInforText(int resourceID) {
        loadingInfoText.setText(resourceID);
    }

    /**
     * Shows the searching state: the progress bar replaces the arrow and the footer view itself is
     * disabled until setTxtRemoteSearch enables it again.
     */
    public void setTxtRemoteSearching() {
        mLoadFromRemoteText.setText(R.string.loading_from_remote);
        mSeartProgressBar.setVisibility(View.VISIBLE);
        loadmoreArrow.setVisibility(View.GONE);
        setEnabled(false);
    }

    public void setTxtRemoteSearch() {
        mLoadFromRemoteText.setText(R.string.load_from_remote);
        mSeartProgressBar.setVisibility(View.GONE);
        loadmoreArrow.setVisibility(View.VISIBLE);
        setEnabled(true);
    }

    /**
     * Change the ConversationListFooterView's background.
     * @param isCTMajor whether to use the wide background instead of the normal one.
     */
    public void setFooterViewBackground(boolean isCTMajor) {
        // A true flag picks the wide selector and false picks the normal one.
        setBackgroundDrawable(isCTMajor ? getWideBackground() : getNormalBackground());
    }

    private Drawable getWideBackground() {
        // The null check means the resource is read only once per process, not once per instance.
        if (sWideBackground == null) {
            sWideBackground = getBackground(R.drawable.conversation_wide_unread_selector);
        }
        return sWideBackground;
    }

    private Drawable getNormalBackground() {
        if (sNormalBackground == null) {
            sNormalBackground = getBackground(R.drawable.conversation_unread_selector);
        }
        return sNormalBackground;
    }

    private Drawable getBackground(int resId) {
        Resources res = getResources();
        return res.getDrawable(resId);
    }

}

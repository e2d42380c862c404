/*
 * Shows a conversation-list header row for one sender, with name, address and a round avatar. The
 * caller inflates the layout, which runs onFinishInflate to find the child views, and then calls
 * bindAccountAndSenderInfor to fill in text and a letter-tile icon. Later, onGetView replaces the
 * icon with a cached advertisement photo when one exists for the address, or redraws the letter
 * tile with the filter account. setAnimatedHeight can force a fixed row height in place of normal
 * measuring. Most list-callback methods from ConversationSpecialItemView have no effect here.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.utils.LogTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velberia.email.R;

public class ConversationContactItemView extends LinearLayout implements
        ConversationSpecialItemView {

    private static final String LOG_TAG = LogTag.getLogTag();

    private ImageView mImageContactHeader;
    private TextView mTextName;
    private TextView mTextAddress;
    private ImageView mArrow;

    private String mFilterAccountEmail = null;
    private String mSenderAddress;
    private String mSenderName;

    private Context mContext;
    private Activity mActivity;
    private AnimatedAdapter mAdapter;
    /**
     * The value -1 means no forced height, and onMeasure then measures normally. Any other value
     * becomes the exact measured height.
     */
    private int mAnimatedHeight = -1;

    public ConversationContactItemView(Context context) {
        this(context, null);
    }

    public ConversationContactItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConversationContactItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void bindAccountAndSenderInfor(ControllableActivity activity, String addressName,
            String sender, String filterAccountEmail) {
        // The cast throws ClassCastException unless the ControllableActivity passed in is also an
        // Activity.
        mActivity = (Activity) activity;
        mSenderAddress = addressName;

        mFilterAccountEmail = filterAccountEmail;
        mSenderName = sender;

        // The text views are found in onFinishInflate, so this method must be called only after
        // the layout has been inflated.
        mTextName.setText(mSenderName);
        mTextAddress.setText(mSenderAddress);

        // This first tile is built with a null filter account email. onGetView rebuilds it with
        // mFilterAccountEmail when no photo is cached.
        mImageContactHeader.setImageBitmap(LetterTileProvider.getContactIcon(mContext, mSenderName,
                mSenderAddress, null, false));
    }

    @Override
    public void onUpdate(Folder folder, ConversationCursor cursor) {
    }

    @Override
    public boolean getShouldDisplayInList() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void bindFragment(LoaderManager loaderManager, Bundle savedInstanceState) {
    }

    @Override
    public void onGetView() {
        // The cache key is the lowercased sender address, which matches the lookup in
        // ConversationListHelper. mSenderAddress must have been bound first, because calling
        // toLowerCase on null throws.
        String url = AdvertisementAddressLoader.getADPhotoFromCache(mSenderAddress.toLowerCase());
        if (url != null) {
            int requestSize = mContext.getResources().getDimensionPixelSize(
                    R.dimen.contact_header_image_width);
            // A corner radius of half the requested width gives a circle for a square image. For
            // example, a 96 px width gives a 48 px radius.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(requestSize / 2))// 设置成圆角图片
            .build();

            AdvertisementAddressLoader.displayImage(mContext, url, mImageContactHeader, options, null);
        } else {
            mImageContactHeader.setImageBitmap(LetterTileProvider.getContactIcon(mContext,
                    mSenderName, mSenderAddress, mFilterAccountEmail, false));
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    protected void onFinishInflate() {
        mTextName = (TextView) findViewById(R.id.contact_name_textView);
        mTextAddress = (TextView) findViewById(R.id.contact_email_textView);
        mImageContactHeader = (ImageView) findViewById(R.id.contact_imageView);
        mArrow = (ImageView) findViewById(R.id.contact_info_imageView);
    }

    @Override
    public void onConversationSelected() {
    }

    @Override
    public void onCabModeEntered() {
    }

    @Override
    public void onCabModeExited() {
    }

    @Override
    public void onConversationListVisibilityChanged(boolean visible) {
    }

    @Override
    public void saveInstanceState(Bundle outState) {
    }

    @Override
    public boolean acceptsUserTaps() {
        return true;
    }

    @Override
    public void setAdapter(AnimatedAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Passing -1 restores normal measuring. requestLayout makes the new height take effect on the
     * next layout pass.
     */
    public void setAnimatedHeight(int height) {
        mAnimatedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAnimatedHeight == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Width takes the size from the parent's spec whatever its mode, and height is fixed.
            // For example, a height of 0 collapses the row.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mAnimatedHeight);
        }
    }
    
    /**
     * ConversationListHelper calls this when a cached advertisement photo exists for the address.
     */
    public void hideArrow() {
        mArrow.setVisibility(View.GONE);
    }

}

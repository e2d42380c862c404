/*
 * Binds one row of an account list and maps account email domains to icon resources. bind fills
 * the name, icon and selection state of views found in onFinishInflate, and shows the unread count
 * through setUnreadCount. The static getAccountIcon, getSmallAccountIcon and getAccountIconMap
 * share one rule: the text after the first "@" picks a provider icon, an account type containing
 * "exchange" picks the Exchange icon, and anything else falls back to a generic icon.
 * getAccountIconMap is keyed by the same resource IDs that getAccountIcon returns, so its result
 * can be used to look up an already scaled bitmap.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.mail.photomanager.BitmapUtil;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

import java.util.HashMap;

/**
 * A view that displays an account along with the number of unread messages associated with that account.
 */
public class AccountItemView extends RelativeLayout {

    /**
     * Set in onFinishInflate, so bind must not run before inflation finishes.
     */
    private TextView mAccountTextView;
    private TextView mUnreadCountTextView;
    private ImageView mSelectedButton;
    public AccountItemView(Context context) {
        super(context);
    }

    public AccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAccountTextView = (TextView) findViewById(R.id.name);
        mUnreadCountTextView = (TextView) findViewById(R.id.unread);
        mSelectedButton = (ImageView) findViewById(R.id.account_radio_button);
    }

    /**
     * Binds an account and unread count to the view. If the specified account is null, the
     * "add account" entry is shown instead.
     * @param account the entity for which to display the associated name and icon
     * @param currentAccount is this account the user's current account
     * @param unreadCount the unread count for this account. If this is zero, the unread display is
     * hidden.
     */
    public void bind(Account account, boolean currentAccount, int unreadCount) {
        // A null account stands for the add-account row; getAccountIcon(null) returns the add
        // icon.
        if (null == account) {
            mAccountTextView.setText(R.string.add_account);
            mSelectedButton.setImageResource(getAccountIcon(account));
        } else {
            // A trailing space is appended to the displayed account name.
            mAccountTextView.setText(account.name + " ");
            // The type is compared exactly, so only "unknown" gets the all-inboxes icon.
            if(account.getType().equals("unknown")){
                // An account of type "unknown" is the entry for all inboxes
                mSelectedButton.setImageResource(R.drawable.account_icon_all);
            }else{
                mSelectedButton.setImageResource(getAccountIcon(account));
            }
        }
        // Selection state is applied to all three views, so each can style itself for the current
        // account.
        setUnreadCount(unreadCount);
        mUnreadCountTextView.setSelected(currentAccount);
        mAccountTextView.setSelected(currentAccount);
        mSelectedButton.setSelected(currentAccount);
    }

    public static int getAccountIcon(Account account) {
        if (null == account) {
            return R.drawable.account_icon_add;
        }
        try {
            String emailSuffix = account.name.substring(account.name.indexOf("@") + 1);
            if ("126.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_126;
            } else if ("qq.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_qq;
            } else if ("163.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_163;
            } else if ("gmail.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_gmail;
            } else if ("outlook.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_outlook;
            } else if ("yahoo.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_yahoo;
            } else if ("icloud.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_icloud;
            } else if (account.getType().indexOf("exchange") > 0) {
                return R.drawable.account_icon_exchange;
            } else {
                return R.drawable.account_icon_other;
            }
        } catch (Exception e) {
        }
        return R.drawable.account_icon_other;
    }
    /**
     * Same mapping as the Account overload, but from raw strings. A null email gives the generic
     * icon, a null type skips the Exchange check, and this overload never returns the add icon.
     */
    public static int getAccountIcon(String email, String type) {
        if (email != null) {
            String emailsuffix = email.substring(email.indexOf("@") + 1);
            if ("126.com".equalsIgnoreCase(emailsuffix)) {
                return R.drawable.account_icon_126;
            } else if ("qq.com".equalsIgnoreCase(emailsuffix)) {
                return R.drawable.account_icon_qq;
            } else if ("163.com".equalsIgnoreCase(emailsuffix)) {
                return R.drawable.account_icon_163;
            } else if ("gmail.com".equalsIgnoreCase(emailsuffix)) {
                return R.drawable.account_icon_gmail;
            } else if ("outlook.com".equalsIgnoreCase(emailsuffix)) {
                return R.drawable.account_icon_outlook;
            } else if ("yahoo.com".equalsIgnoreCase(emailsuffix)) {
                return R.drawable.account_icon_yahoo;
            } else if ("icloud.com".equalsIgnoreCase(emailsuffix)) {
                return R.drawable.account_icon_icloud;
            } else if (type != null && type.indexOf("exchange") > 0) {
                return R.drawable.account_icon_exchange;
            }
        }
        return R.drawable.account_icon_other;
    }

    /**
     * Decodes all nine icons that getAccountIcon can return for a non-null account and scales each
     * by factor d through BitmapUtil.resizeBitmap. The add and all-inboxes icons are not included.
     * Each call decodes all nine again.
     */
    public static HashMap<Integer, Bitmap> getAccountIconMap(Context context,float d) {
        HashMap<Integer, Bitmap> iconMap= new HashMap<Integer, Bitmap>();
        iconMap.put(R.drawable.account_icon_other, BitmapUtil
                .resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.account_icon_other),d));
        iconMap.put(R.drawable.account_icon_126, BitmapUtil
                .resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.account_icon_126),d));
        iconMap.put(R.drawable.account_icon_qq, BitmapUtil
                .resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.account_icon_qq),d));
        iconMap.put(R.drawable.account_icon_163, BitmapUtil
                .resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.account_icon_163),d));
        iconMap.put(R.drawable.account_icon_gmail, BitmapUtil
                .resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.account_icon_gmail),d));
        iconMap.put(R.drawable.account_icon_outlook, BitmapUtil
                .resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.account_icon_outlook),d));
        iconMap.put(R.drawable.account_icon_yahoo, BitmapUtil
                .resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.account_icon_yahoo),d));
        iconMap.put(R.drawable.account_icon_icloud, BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.account_icon_icloud),d));
        iconMap.put(R.drawable.account_icon_exchange, BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.account_icon_exchange),d));
        return iconMap;
    }

    /**
     * Returns the small variants of the same icons. The account must be non-null, and an empty or
     * null name gives the generic small icon.
     */
    public static int getSmallAccountIcon(Account account) {
        if(!TextUtils.isEmpty(account.name)) {
            String emailSuffix = account.name.substring(account.name.indexOf("@") + 1);
            if ("126.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_126_s;
            } else if ("qq.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_qq_s;
            } else if ("163.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_163_s;
            } else if ("gmail.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_gmail_s;
            } else if ("outlook.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_outlook_s;
            } else if ("yahoo.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_yahoo_s;
            } else if ("icloud.com".equalsIgnoreCase(emailSuffix)) {
                return R.drawable.account_icon_icloud_s;
            } else if (account.getType() != null
                    && account.getType().indexOf("exchange") > 0) {
                return R.drawable.account_icon_exchange_s;
            } else {
                return R.drawable.account_icon_other_s;
            }
        }
        return R.drawable.account_icon_other_s;
    }
    private void setUnreadCount(int unreadCount) {
        // A count of zero or below hides the view. The text is replaced only for positive counts,
        // so a hidden view keeps its previous text.
        mUnreadCountTextView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        if (unreadCount > 0) {
            mUnreadCountTextView.setText(Utils.getUnreadCountString(getContext(), unreadCount));
        }
    }
}

/*
 * Backs an account picker spinner in which each row shows an account's email address, or, for the
 * virtual account, a compose name if one was given. The row at the select index is drawn in the
 * selected text colour. The adapter reads straight from the array passed to its constructor and
 * never changes it, and setSelectIndex only stores the index that getView compares against.
 */
package com.velberia.mail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.AccountItemView;
import com.velberia.email.R;

public class AccountSpinnerAdapter extends SpinnerAbstractAdapter<Account> {

    /**
     * May be null, in which case getCount reports zero rows; getItem and getItemId index it
     * directly, so they expect a position below its length.
     */
    private Account[] mAccounts;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Row position that getView draws in the selected colour; it starts at the first row and
     * changes only through setSelectIndex, which does not itself trigger a redraw.
     */
    private int mSelectIndex = 0;
    /**
     * Left null by the two-argument constructor, so virtual accounts then show their email
     * address.
     */
    private String mComposeName;

    public AccountSpinnerAdapter(Context context, Account[] accounts) {
        super();
        mContext = context;
        mAccounts = accounts;
        mInflater = LayoutInflater.from(mContext);
    }

    public AccountSpinnerAdapter(Context context, Account[] accounts, String composeName) {
        super();
        mContext = context;
        mAccounts = accounts;
        mInflater = LayoutInflater.from(mContext);
        mComposeName = composeName;
    }

    @Override
    public int getCount() {
        return mAccounts == null? 0 : mAccounts.length;
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the account key, so the id follows the account rather than its
        // position.
        return mAccounts[position].getAccountKey();
    }

    @Override
    public Account getItem(int position) {
        return mAccounts[position];
    }

    @Override
    public void setSelectIndex(int index) {
        mSelectIndex = index;
    }

    @Override
    public String getSelectedItemName(int position) {
        String result = mAccounts[position].getEmailAddress();
        // Uses the same label rule as getView: only a virtual account with a non-empty compose
        // name swaps its address for that name, so a normal account always returns its address.
        if(mAccounts[position].isVirtualAccount() && !TextUtils.isEmpty(mComposeName)) {
            result = mComposeName;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View accountItem =convertView;
        if (accountItem == null) {
            // A recycled convertView is reused as is, so the icon, text and colour below are reset
            // on every call.
            accountItem = mInflater.inflate(R.layout.action_bar_spinner_account_item, null);
        }
        ImageView graphic = (ImageView) accountItem.findViewById(R.id.account_graphic);
        TextView name = (TextView) accountItem.findViewById(R.id.name);
        Account account = getItem(position);
        String result = account.getEmailAddress();
        if(account.isVirtualAccount()) {
            graphic.setImageResource(R.drawable.account_icon_all);
            if(!TextUtils.isEmpty(mComposeName)) {
                result = mComposeName;
            }
        } else {
            // Real accounts get an icon chosen from their address and type, while the virtual
            // account gets the shared all-accounts icon.
            graphic.setImageResource(AccountItemView.getAccountIcon(result,
                    account.getType()));
        }
        graphic.setVisibility(View.GONE);
        name.setText(result);
        int textColor = 0;
        // Both branches set a colour because a recycled row would otherwise keep the colour of the
        // row it last showed.
        if (mSelectIndex == position) {
            textColor = mContext.getResources().getColor(R.color.contact_list_text_color_selected);
        } else {
            textColor = mContext.getResources().getColor(R.color.contact_list_text_color_normal);
        }
        name.setTextColor(textColor);
        return accountItem;
    }

}

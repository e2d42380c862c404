/*
 * Binds contact rows for display or multi-choice mode and indexes them by the upper-cased first
 * character of each row's sort column. Every cursor given to the constructor or to changeCursor is
 * scanned once to build a map from section to first row position. bindView uses that map to show
 * an alphabet header only on a section's first row, and getPositionForSection answers from the
 * same map. Check state is not stored per row; each bind matches the row's email against the
 * checked list the controller hands in.
 */
package com.velberia.mail.contact.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactContent.ContactColumns;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.compose.ContactEditActivity;
import com.velberia.mail.photomanager.LetterUtil;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactListAdapter extends CursorAdapter implements SectionIndexer {

    public static final int MODE_DISPLAY = 0;
    /**
     * Only this mode keeps each row's checkbox visible.
     */
    public static final int MODE_MULTI_CHOICE = MODE_DISPLAY + 1;


    private ArrayList<EmailSmallBean> mAllCheckedList = null;
    private Context mCtx;
    private int mMode = MODE_DISPLAY;

    /**
     * Keys are character codes, for example 'A' is 65; values are cursor positions.
     */
    private Map<Integer, Integer> mSectionToPosition = new HashMap<Integer, Integer>();
    /**
     * When false no row shows a header; search results are shown this way.
     */
    private boolean mShowAlphabetHeader = true;

    public ContactListAdapter(Context context, Cursor c, int falg, int mode) {
        super(context, c, falg);
        mCtx = context;
        mMode = mode;
        refreshSectionToPosition(c);
    }

    public ArrayList<EmailSmallBean> getAllCheckedList() {
        return mAllCheckedList;
    }

    public void setAllCheckedList(ArrayList<EmailSmallBean> allCheckedList) {
        this.mAllCheckedList = allCheckedList;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The map is rebuilt before super.changeCursor swaps and notifies, so the rebinding that
        // follows already sees the new sections.
        refreshSectionToPosition(cursor);
        super.changeCursor(cursor);
    }

    public void setShowAlphabetHeader(boolean show) {
        mShowAlphabetHeader = show;
    }

    // Maps each section (upper-cased first sort letter) to the position of its first row
    private void refreshSectionToPosition(Cursor cursor) {
        mSectionToPosition.clear();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int cur = -1;
            do {
                String mPinyin = cursor.getString(ContactColumns.INDEX_PY);
                if (!TextUtils.isEmpty(mPinyin)) {
                    // Example: sort values "alice", "amy", "bob" give 'A'→0 and 'B'→2; rows with
                    // an empty value are skipped without resetting cur.
                    int section = mPinyin.toUpperCase().charAt(0);
                    if (section != cur) {
                        mSectionToPosition.put(section, cursor.getPosition());
                    }
                    cur = section;
                }
            } while (cursor.moveToNext());
            // Puts the cursor back before the first row so later readers start from the same
            // place.
            cursor.moveToPosition(-1);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(mCtx);
        ViewHolder holder = new ViewHolder();
        View convertView = mInflater.inflate(R.layout.contact_list_item, null);
        holder.cb = (CheckBox) convertView.findViewById(R.id.contact_list_item_cb);
        // Hiding the checkbox here is what bindView later tests to decide whether to set check
        // state.
        if (mMode == MODE_DISPLAY) {
            holder.cb.setVisibility(View.GONE);
        }
        holder.image = (TextView) convertView.findViewById(R.id.contact_list_image);
        holder.vip = (ImageView) convertView.findViewById(R.id.contact_list_image_vip);
        holder.name = (TextView) convertView.findViewById(R.id.contact_list_item_name);
        holder.email = (TextView) convertView.findViewById(R.id.contact_list_item_mail);
        holder.alphabetHeader = (TextView) convertView.findViewById(R.id.alphabet_header);
        holder.alphabetHeaderLayout = (LinearLayout) convertView
                .findViewById(R.id.alphabet_header_layout);
        holder.fromFlag = (ImageView) convertView.findViewById(R.id.from_account_flag);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.name.setText(cursor.getString(ContactColumns.INDEX_NAME));
        holder.email.setText(cursor.getString(ContactColumns.INDEX_EMAIL_ADDRESS));
        String headerStr = cursor.getString(ContactColumns.INDEX_FPY);
        String LOCAL_FROM = cursor.getString(10);
        if ("PB".equals(LOCAL_FROM)) {
            holder.fromFlag.setVisibility(View.VISIBLE);
        } else {
            holder.fromFlag.setVisibility(View.GONE);
        }
        // The header letter falls back to one derived from the name when the stored one is empty,
        // and is upper-cased only when non-null.
        if (TextUtils.isEmpty(headerStr)) {
            headerStr = LetterUtil.getHeaderName(cursor.getString(ContactColumns.INDEX_NAME));
        }
        if (headerStr != null) {
            headerStr = headerStr.toUpperCase();
        }
        holder.image.setText(headerStr);
        int contactType = cursor.getInt(ContactColumns.INDEX_BLIST);
        boolean isBlack = contactType == ContactContent.ContactValue.BLACK ? true : false;
        if (isBlack) {
            holder.image.setBackgroundResource(R.drawable.header_icon_blacklist);
            holder.image.setTextColor(mCtx.getResources().getColor(
                    R.color.black_list_contact_image_char_color));
            holder.vip.setVisibility(View.GONE);
        } else {
            holder.image.setTextColor(mCtx.getResources().getColor(
                    R.color.white_list_contact_image_char_color));
            int colorIndex = cursor.getInt(ContactColumns.INDEX_COLOR);
            // The stored color is 1-based, so 3 selects CONTACT_IMAGE[2]; 0 or less means none is
            // stored and the background is picked from the header letter instead.
            if (colorIndex > 0) {
                holder.image.setBackgroundResource(ContactContent.ContactValue.CONTACT_IMAGE[colorIndex - 1]);
            } else {
                holder.image.setBackgroundResource(ContactEditActivity.pickBitmap(headerStr));
            }
            boolean isVip = contactType == ContactContent.ContactValue.VIP ? true : false;
            holder.vip.setVisibility(isVip ? View.VISIBLE : View.GONE);
        }
        if (mShowAlphabetHeader) {
            int section = getSectionForPosition(cursor.getPosition());
            // Only a section's first row shows the header; with 'B'→2, row 2 shows "B" and row 3
            // hides it.
            if (cursor.getPosition() == getPositionForSection(section)) {
                holder.alphabetHeaderLayout.setVisibility(View.VISIBLE);
                holder.alphabetHeader.setText(String.valueOf(getSortKey(cursor)));
            } else {
                holder.alphabetHeaderLayout.setVisibility(View.GONE);
            }
        } else {
            holder.alphabetHeaderLayout.setVisibility(View.GONE);
        }
        if (holder.cb.getVisibility() == View.VISIBLE) {
            if (isChecked(cursor)) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Sections with no rows give -1, which getNextSectionPos passes on unchanged.
        return mSectionToPosition != null && mSectionToPosition.containsKey(section) ? mSectionToPosition
                .get(section) : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = -1;
        // CursorAdapter.getItem returns the adapter's own cursor moved to that position, so this
        // call changes where that cursor points.
        Cursor cursor = (Cursor) getItem(position);
        if (cursor != null && cursor.getCount() > position) {
            String mPinyin = cursor.getString(ContactColumns.INDEX_PY);
            if (!TextUtils.isEmpty(mPinyin)) {
                section = mPinyin.toUpperCase().charAt(0);
            }
        }
        return section;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Maps the first character of the sort column: letters are upper-cased, '☆', '#' and '∅' are
     * returned unchanged, and anything else gives '\0'.
     */
    public static char getSortKey(Cursor cursor) {
        char result = '\0';
        String mPinyin = cursor.getString(ContactColumns.INDEX_PY).substring(0, 1);
        if (mPinyin.matches("[a-zA-Z]")) {
            result = mPinyin.toUpperCase().charAt(0);
        } else if (mPinyin.equals("☆")) {
            result = '☆';
        } else if (mPinyin.equals("#")) {
            result = '#';
        } else if (mPinyin.equals("∅")) {
            result = '∅';
        }
        return result;
    }

    /**
     * Scans the whole checked list on each bind and matches by email address, so rows sharing an
     * address show the same check state.
     */
    private boolean isChecked(Cursor cursor) {
        if (mAllCheckedList != null) {
            for (EmailSmallBean es : mAllCheckedList) {
                if (es != null && es.email != null
                        && es.email.equals(cursor.getString(ContactColumns.INDEX_EMAIL_ADDRESS))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Kept as the row view's tag so bindView reaches child views without looking them up again.
     */
    private class ViewHolder {
        CheckBox cb;
        TextView image;
        ImageView vip;
        TextView name;
        TextView email;
        TextView alphabetHeader;
        LinearLayout alphabetHeaderLayout;
        ImageView fromFlag;
    }
}

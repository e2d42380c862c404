/*
 * Feeds an eight-entry action menu whose rows come from two parallel arrays of drawable and string
 * resources, indexed by the public action constants. The constructor fills both arrays. init then
 * sets the star entry from whether the message is already starred, and the move icon is swapped
 * for a disabled one when moving is not allowed. refresh later swaps the star, unread or move
 * entries and redraws. IMoreOption declares the callbacks a caller implements for these actions.
 */
package com.velberia.mail.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.R;

public class BottomBarAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Parallel to textSource: index i of both arrays describes the row at position i, and the
     * constants REPLY to DELETE are those indexes, so both arrays must keep this order and length.
     */
    private int[] imageSource;
    private int[] textSource;
    private final int moveDisable = R.drawable.bottom_more_move_disable;  // for move item, an extra judgment is needed
    /**
     * Fixed at construction and read by getView to choose the disabled text style; refresh with
     * MOVE_TO changes only the icon, not this flag.
     */
    private boolean enableMoveTo;

    public interface IMoreOption {
        public abstract void reply();

        public abstract void replyMail();

        public abstract void replyAll();

        public abstract void forward();

        public abstract void moveTo();

        public abstract void star();

        public abstract void markUnRead();

        public abstract void quickReply();

        public abstract void delete();
    }

    /**
     * Positions 0 to 7 in the two arrays; getCount returns the array length, so the menu always
     * has eight rows.
     */
    public final static int REPLY = 0;
    public final static int REPLYALL = 1;
    public final static int FORWARD = 2;
    public final static int MOVE_TO = 3;
    public final static int STAR = 4;
    public final static int UNREAD = 5;
    public final static int QUICK_REPLY = 6;
    public final static int DELETE = 7;

    public BottomBarAdapter(Context context, boolean operated, boolean enableMoveTo) {
        // The STAR entry set here is overwritten by init before any row is drawn.
        this.imageSource = new int[] {
                R.drawable.bottom_more_reply_selector,
                R.drawable.bottom_more_reply_all_selector,
                R.drawable.bottom_more_forward_selector,
                R.drawable.bottom_more_move_selector,
                R.drawable.bottom_more_unstar_selector,
                R.drawable.bottom_more_unread_selector,
                R.drawable.bottom_more_quick_reply_selector,
                R.drawable.bottom_more_delete_selector

        };
        this.textSource = new int[] {
                R.string.reply,
                R.string.reply_all,
                R.string.forward,
                R.string.menu_move_to,
                R.string.add_star_all,
                R.string.bottom_bar_more_unread,
                R.string.bottom_bar_more_quickreply,
                R.string.bottom_bar_more_delete
        };
        mContext = context;
        // init has to run after both arrays exist, because it writes into their STAR slot.
        init(operated);
        this.enableMoveTo =enableMoveTo;
        if (!enableMoveTo) {
            // Only the icon is replaced; the move row keeps its text, and getView gives that text
            // a disabled style.
            imageSource[MOVE_TO] = moveDisable;
        }
    }

    @Override
    public int getCount() {
        return imageSource.length;
    }

    @Override
    public Object getItem(int pos) {
        // Rows carry no data object, so callers work from the position and the constants.
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bottom_more_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.bottom_more_image);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.bottom_more_text);
            // The text view's starting colours, size and typeface are saved once per inflated
            // view, so a recycled view that last showed the disabled move row can be restored in
            // the else branch below.
            viewHolder.textColors = viewHolder.textView.getTextColors();
            viewHolder.textSize = viewHolder.textView.getTextSize();
            viewHolder.typeface = viewHolder.textView.getTypeface();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.imageView.setImageResource(imageSource[postion]);
        viewHolder.textView.setText(textSource[postion]);
        if (postion == MOVE_TO && !enableMoveTo) {
            // setTextAppearance overwrites colour, size and typeface, which is why every other row
            // reapplies the saved values instead of relying on the recycled view.
            viewHolder.textView.setTextAppearance(mContext, R.style.menu_text_disable_style);
        } else {
            viewHolder.textView.setTextColor(viewHolder.textColors);
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.textSize);
            viewHolder.textView.setTypeface(viewHolder.typeface);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView textView;
        ColorStateList textColors;
        float textSize;
        Typeface typeface;
    }

    // true if the message is starred, so the star item offers "remove star"
    private void init(boolean operated) {
        // Records a statistics event for the state shown, then points the STAR slot at the
        // matching icon and label; for example, operated true gives the unstar icon with the
        // remove-star text.
        if(operated) {
            KingsoftAgent.onEventHappened("WPSMAIL_CON_09");
            imageSource[STAR] = R.drawable.bottom_more_unstar_selector;
            textSource[STAR] = R.string.remove_star;
        } else {
            KingsoftAgent.onEventHappened("WPSMAIL_CON_08");
            imageSource[STAR] = R.drawable.bottom_more_star_selector;
            textSource[STAR] = R.string.add_star_all;
        }
    }

    /**
     * type is expected to be STAR, UNREAD or MOVE_TO; any other value changes nothing but still
     * redraws. For UNREAD, operated true shows the mark-unread entry and false the mark-read
     * entry; for MOVE_TO it selects the enabled or the disabled icon.
     */
    public void refresh(int type, boolean operated) {
        switch (type) {
            case STAR:
                // Going through init also records another statistics event each time the star
                // state is refreshed.
                init(operated);
                break;
            case UNREAD:
                if (operated) {
                    imageSource[UNREAD] = R.drawable.bottom_more_unread_selector;
                    textSource[UNREAD] = R.string.bottom_bar_more_unread;
                } else {
                    imageSource[UNREAD] = R.drawable.bottom_more_read_selector;
                    textSource[UNREAD] = R.string.mark_read;
                }
                break;

            case MOVE_TO:
                if (operated) {
                    imageSource[MOVE_TO] = R.drawable.bottom_more_move_selector;
                } else {
                    imageSource[MOVE_TO] = moveDisable;
                }
                break;

            default:
                break;
        }
        notifyDataSetChanged();
    }

}

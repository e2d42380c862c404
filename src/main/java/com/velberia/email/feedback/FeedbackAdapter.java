/*
 * Turns rows of a feedback cursor into chat-style list items. Each row is read into a
 * FeedbackMessage whose role picks both the item layout and the view type, so recycled views are
 * never shared across roles. bindView fills in text or image, the avatar, a resend button for the
 * user's unsent messages and a praise button for replies, then the time. Resend and praise actions
 * go through the shared FeedbackController and report back to the listener passed to the
 * constructor.
 */
package com.velberia.email.feedback;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.FormattedDateBuilder;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.providers.Account;

import java.util.ArrayList;
import java.util.List;

class FeedbackAdapter extends CursorAdapter {

    /**
     * Caches the row's subviews; newView stores it as the view tag and bindView reads it back.
     */
    private static class ViewHolder {
        public View view;
        public TextView headImage;
        public ImageView image;
        public TextView text;
        public TextView time;
        public ImageView resendImage;
        public ImageView praiseImage;

        public ViewHolder(View view) {
            this.view = view;
            headImage = (TextView) view.findViewById(R.id.head_image);
            praiseImage = (ImageView) view.findViewById(R.id.feedback_zan);
            text = (TextView) view.findViewById(R.id.feedback_text);
            time = (TextView) view.findViewById(R.id.feedback_time);
            resendImage = (ImageView) view.findViewById(R.id.feedback_resend);
            image = (ImageView) view.findViewById(R.id.feedback_image);
        }
    }

    private Context mContext;
    private final LayoutInflater mInflater;
    private FeedbackController mFeedbackController;
    private FeedbackModel.OnMessageUpdateListener mOnMessageUpdateListener;

    private BitmapDrawable mUserAvatar;

    private final FormattedDateBuilder mFormatBuilder;
    /**
     * One view type per Role value; getItemViewType returns the role ordinal, which always lies
     * below this count.
     */
    private final int mViewTypeCount = FeedbackMessage.Role.values().length;

    public FeedbackAdapter(Context context, FeedbackController feedbackController,
            FeedbackModel.OnMessageUpdateListener onMessageUpdateListener) {
        // Starts without a cursor and with flags 0, so the list stays empty until a cursor is
        // supplied.
        super(context, null, 0);
        mContext = context;
        mFeedbackController = feedbackController;
        mOnMessageUpdateListener = onMessageUpdateListener;
        mInflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFormatBuilder = new FormattedDateBuilder(context);
        createUserAvatar(context, feedbackController);
    }

    private void createUserAvatar(Context context,
                                  FeedbackController feedbackController) {
        // Falls back to a fixed string when there is no account or its address is empty; the
        // letter tile is built once and shared by every user row.
        String userEmail = "";
        final Account account = feedbackController.getAccount();
        if (account != null) {
            userEmail = account.getEmailAddress();
        }
        if (TextUtils.isEmpty(userEmail)) {
            userEmail = context.getResources().getString(R.string.me_object_pronun);
        }
        mUserAvatar = new BitmapDrawable(
                LetterTileProvider.getContactIcon(context, userEmail, userEmail, null, false));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        FeedbackMessage message = new FeedbackMessage(cursor);
        // The layout is fixed when the view is created; because view types follow roles, a
        // recycled view always has the layout for its role.
        int layoutId = (message.role == FeedbackMessage.Role.ClientSide)
                ? R.layout.feedback_item_mime : R.layout.feedback_item_theirs;
        View itemView = mInflater.inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final FeedbackMessage message = new FeedbackMessage(cursor);
        // Views are recycled, so each branch below sets both visibility and content or listener,
        // clearing whatever the previous row left behind.
        ViewHolder holder = (ViewHolder)view.getTag();
        if (message.type == FeedbackMessage.Type.Image) {
            holder.image.setVisibility(View.VISIBLE);
            // Decoded from the file on every bind; a failed decode shows the failure drawable
            // instead.
            Bitmap bitmap = getBitmapByPath(message.imagepath);
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
            } else {
                holder.image.setImageResource(R.drawable.feedback_load_img_failed);
            }
            holder.text.setVisibility(View.GONE);
            holder.text.setText(null);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(message.content);
            holder.image.setVisibility(View.GONE);
            holder.image.setImageBitmap(null);
        }
        if (message.role == FeedbackMessage.Role.ClientSide) {
            holder.headImage.setBackground(mUserAvatar);

            holder.praiseImage.setVisibility(View.GONE);
            holder.praiseImage.setOnClickListener(null);

            // Only the user's unsent messages show resend; INVISIBLE keeps the icon's space, while
            // reply rows use GONE.
            if (message.sendstate == FeedbackMessage.SendState.Send) {
                holder.resendImage.setVisibility(View.INVISIBLE);
                holder.resendImage.setOnClickListener(null);
            } else {
                holder.resendImage.setVisibility(View.VISIBLE);
                holder.resendImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resendMessage(message);
                    }
                });
            }
        } else {
            holder.headImage.setBackgroundResource(R.drawable.header_icon_6);

            holder.praiseImage.setVisibility(View.VISIBLE);
            // An already praised reply shows the pressed drawable and has no listener, so it
            // cannot be praised twice.
            if (message.praiseState == FeedbackMessage.PraiseState.Praised) {
                holder.praiseImage.setImageResource(R.drawable.feedback_praise_press);
                holder.praiseImage.setOnClickListener(null);
            } else {
                holder.praiseImage.setImageResource(R.drawable.feedback_praise_selector);
                holder.praiseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        praiseMessage(message);
                    }
                });
            }

            holder.resendImage.setVisibility(View.GONE);
            holder.resendImage.setOnClickListener(null);
        }
        holder.time.setText(mFormatBuilder.formatShortDate(message.dateline.getTime()));
    }

    private Bitmap getBitmapByPath(String imagepath) {
        // Returns null instead of throwing, including on OutOfMemoryError, so bindView can fall
        // back to the failure image.
        Bitmap contentPicture = null;
        try {
            contentPicture = BitmapFactory.decodeFile(imagepath);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentPicture;
    }

    private void resendMessage(final FeedbackMessage message) {
        final AnswerDialog dialog = new AnswerDialog(mContext);
        dialog.show();
        dialog.setTitleText(R.string.feedback_resend_title);
        dialog.setContainDividerDismiss();
        dialog.setNegativeButton(R.string.feedback_resend_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.feedback_resend_ok, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The single message goes in a list of one, and retry is passed as true.
                List<FeedbackMessage> listMsg = new ArrayList<>(1);
                listMsg.add(message);
                mFeedbackController.sendMessageAsync(listMsg, mOnMessageUpdateListener, true);
                dialog.dismiss();
            }
        });
    }

    private void praiseMessage(final FeedbackMessage message) {
        mFeedbackController.praiseMessage(message, mOnMessageUpdateListener, true);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the row at position through getItem to learn its role.
        FeedbackMessage message = new FeedbackMessage((Cursor)getItem(position));
        return message.role.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }
}

/*
 * Renders one list row per attachment from a cursor and tracks which attachments are selected.
 * getView reads the row's columns and fills a recycled view through a ViewHolder. Each selection
 * call (add, remove, contains, clear) is passed to an optional IAttachmentSelector; without one,
 * contains reports false and the other calls only log or do nothing. Thumbnails for saved images
 * load on a cached thread pool that the adapter creates in its constructor and keeps until
 * releasePool is called.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.velberia.email.mail.attachment.StringUtil;
import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.AttachmentUtils;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AttachmentAdapter extends SimpleCursorAdapter
    implements IAdapterThreadPool {
  static public final String TAG = "AttachmentMgrAdapter";
  /**
   * Kept so that getView can format times and sizes and load thumbnails.
   */
  private Context mContext;
  private LayoutInflater mInflater;
  private IAttachmentSelector mFileSelector;
  /**
   * Made per adapter instance in the constructor and dropped together with the pool in
   * releasePool.
   */
  private ThreadFactory sThreadFactory;
  private ExecutorService mThreadPool;

  /**
   * Caches each row's child views once, at inflation, so recycled rows skip the findViewById
   * lookups.
   */
  static class ViewHolder {
    TextView mName;
    TextView mSender;
    TextView mRecvTime;
    TextView mSize;
    TextView mState;
    TextView mStateSeprator;
    ImageView mFormatIcon;
    ImageView mSelector;
  }
  
  /**
   * shutdownNow interrupts running thumbnail tasks and drops queued ones. Nulling the pool makes a
   * second call do nothing.
   */
  public void releasePool() {
    if (mThreadPool != null && !mThreadPool.isShutdown()) {
      mThreadPool.shutdownNow();
      mThreadPool = null;
      sThreadFactory = null;
    }
  }

  /**
   * Builds a new cached thread pool for every adapter, so each instance should end with a
   * releasePool call.
   */
  public AttachmentAdapter(Context context, int layout,
      Cursor c, String[] from, int[] to, int flags) {
    super(context, layout, c, from, to, flags);
    mInflater = (LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    mContext = context;
    sThreadFactory = new CustomThreadPoolFactory("AttachmentAdapter");
    mThreadPool = Executors.newCachedThreadPool(sThreadFactory);
  }

  /**
   * With this constructor, row selection is read from and reported to the given selector.
   */
  public AttachmentAdapter(Context context, int layout,
      Cursor c, String[] from, int[] to, int flags,
      IAttachmentSelector fileSelector) {
    this(context, layout, c, from, to, flags);
    mFileSelector = fileSelector;
  }

  /**
   * Without a selector, the id is only logged and no selection is recorded.
   */
  public void addPath(long id) {
    if (mFileSelector != null) {
      mFileSelector.onAttachmentAdd(id);
    } else {
      LogUtils.w(TAG, "attachment Id: " + id);
    }
  }

  public void removePath(long id) {
    if (mFileSelector != null) {
      mFileSelector.onAttachmentDelete(id);
    } else {
      LogUtils.w(TAG, "attachment Id: " + id);
    }
  }

  /**
   * Without a selector this returns false, so every row draws the unselected icon.
   */
  public boolean contains(long id) {
    boolean contain = false;
    if (mFileSelector != null) {
      contain = mFileSelector.contains(id);
    } else {
      LogUtils.w(TAG, "attachment is selected: " + id);
    }
    return contain;
  }

  public void clear() {
    if (mFileSelector != null) {
      mFileSelector.onEmpty();
    }
  }

  /**
   * Joins the pieces in order with nothing between them, for example {"a","b"} gives "ab". An
   * empty array gives "", and a null array throws a NullPointerException in the loop.
   */
  private String strArrayToStr(String[] s) {
    StringBuffer sbString = new StringBuffer();
    for (String tmpS: s) {
      sbString.append(tmpS);
    }
    return sbString.toString();
  }

  /**
   * Overrides the cursor adapter's own row building, so each column is bound here by name rather
   * than through the from/to mapping. It moves the shared cursor to the requested position before
   * reading.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LogUtils.d(TAG, "getView: %d", position);
    Cursor cursor = getCursor();
    RelativeLayout layout;
    ViewHolder holder;
    // A new row gets its holder stored as the view tag. A recycled row reuses that tag, so every
    // field must be reset below or it would keep the previous row's values.
    if (convertView == null) {
      layout = (RelativeLayout)
          mInflater.inflate(R.layout.file_managr_attachment_item_view, null);
      holder = initViewHolder(layout);
      layout.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
      layout = (RelativeLayout) convertView;
    }

    cursor.moveToPosition(position);

    int column;
    column = cursor.getColumnIndex("senderDisplayName");
    if (column != -1) {
      String sender = cursor.getString(column);
      holder.mSender.setText(sender);
    }
    // The column holds epoch milliseconds as text. Long.parseLong throws on any non-numeric value,
    // and null shows a blank time.
    column = cursor.getColumnIndexOrThrow("recvTime");
    if (column != -1) {
      String recvTimeString = cursor.getString(column);
      if (recvTimeString != null) {
        CharSequence dateTim = DateUtils.getRelativeTimeSpanString(mContext,
            Long.parseLong(recvTimeString));
        // The relative span is measured against the current time, then its space-separated words
        // are rejoined with strArrayToStr.
        String[] dateTimes = StringUtil.splitString(dateTim.toString(), " ");
        holder.mRecvTime.setText(strArrayToStr(dateTimes));
      } else {
        holder.mRecvTime.setText("");
      }
    }
    column = cursor.getColumnIndexOrThrow("size");
    if (column != -1) {
      int size = cursor.getInt(column);
      String readableSize = AttachmentUtils.convertToHumanReadableSize(
          mContext, size);
      holder.mSize.setText(readableSize);
    }
    // Starts at 0 so the thumbnail test below fails when no state is read.
    int state = 0;
    column = cursor.getColumnIndexOrThrow("uiState");
    if (column != -1) {
      state = cursor.getInt(column);
      // 3: attachment has been saved locally
      if (state == UIProvider.AttachmentState.SAVED) {
        holder.mState.setText(R.string.attachment_downloaded);
        holder.mStateSeprator.setVisibility(View.VISIBLE);
      } else {
        holder.mState.setText("");
        holder.mStateSeprator.setVisibility(View.GONE);
      }
    }
    // mimeType may be null; the startsWith test below checks for that before use.
    String contentType = "";
    column = cursor.getColumnIndexOrThrow("mimeType");
    if (column != -1) {
      contentType = cursor.getString(column);
    }
    String contentUri = null;
    column = cursor.getColumnIndexOrThrow("contentUri");
    if (column != -1) {
      contentUri = cursor.getString(column);
    }
    // The icon is chosen from the file name, so rows with no thumbnail still show a type icon.
    int drawable = R.drawable.file_icon_default;
    column = cursor.getColumnIndexOrThrow("fileName");
    if (column != -1) {
      String name = cursor.getString(column);
      holder.mName.setText(name);
      drawable = com.velberia.email.mail.attachment.utils.AttachmentUtils
          .getAttachmentFormatIcon(name);
    }
    // Only saved image attachments get a thumbnail, loaded off the UI thread at 100 by 100 with
    // the format icon also passed in. All other rows show the format icon directly.
    if (state == UIProvider.AttachmentState.SAVED &&
        contentType != null && contentType.startsWith("image")) {
      ThumbnailUtility.loadBitmap(mThreadPool, contentUri, holder.mFormatIcon,
          100, 100, drawable, mContext);
    } else {
      holder.mFormatIcon.setImageResource(drawable);
    }
    // The selection icon is set on every call so that recycled rows do not keep a stale mark.
    column = cursor.getColumnIndexOrThrow("_id");
    if (column != -1) {
      long id = cursor.getLong(column);
      if (contains(id)) {
        holder.mSelector.setImageResource(R.drawable.header_icon_selected);
      } else  {
        holder.mSelector.setImageResource(R.drawable.header_icon_unselected);
      }
    }
    return layout;
  }

  /**
   * Holds the row layout's child views, looked up by id once per inflated row.
   */
  private ViewHolder initViewHolder(View parentView) {
    ViewHolder holder = new ViewHolder();
    holder.mName = (TextView) parentView.findViewById(R.id.name);
    holder.mSender = (TextView) parentView.findViewById(R.id.sender);
    holder.mRecvTime = (TextView) parentView.findViewById(R.id.recv_time);
    holder.mSize = (TextView) parentView.findViewById(R.id.size);
    holder.mFormatIcon = (ImageView) parentView.findViewById(R.id.format);
    holder.mState = (TextView) parentView.findViewById(R.id.state);
    holder.mSelector = (ImageView) parentView.findViewById(R.id.selector);
    holder.mStateSeprator = (TextView) parentView
        .findViewById(R.id.state_divider);
    return holder;
  }
}

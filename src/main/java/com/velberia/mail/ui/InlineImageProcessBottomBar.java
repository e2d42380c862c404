/*
 * A bottom bar of actions (save, share, copy, and a toggle for a further options panel) for one
 * inline image, identified by the URI string in mTargetUri. The host sets that URI with
 * setTargetUri before the user taps. After save, share and copy the bar calls notifyCaller so the
 * host can react; the more button only toggles the panel. Saving picks an image type from the URI
 * scheme and hands the URI to SaveImageTask. That task copies a provider attachment or a local
 * file, or downloads a web image, into the external attachment directory, then shows the outcome
 * as a toast on the UI thread.
 */
package com.velberia.mail.ui;

import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.mail.attachment.StringUtil;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.FileUtils;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class InlineImageProcessBottomBar extends RelativeLayout {
    /**
     * Image type codes that choose which branch SaveImageTask.doInBackground runs;
     * processInlineImageSave derives one from the URI scheme.
     */
    public static final int IMAGE_TYPE_INTERNAL = 1;
    public static final int IMAGE_TYPE_WEB = 2;
    public static final int IMAGE_TYPE_FILE = 3;
    private TextView mSaveIcon;
    private TextView mFwdIcon;     //Not implement for now
    private TextView mShareIcon;
    private TextView mMoreIcon;
    private TextView mCopyIcon;
    private TextView mWallPaperIcon;
    private Context mContext;
    /**
     * URI of the image being acted on; when null or empty, save, share and copy return at once.
     * Set by setTargetUri and cleared by reset.
     */
    private String mTargetUri;

    /* More options panel */
    private ViewGroup mMoreOptsPanel;

    public interface OnButtonClickListener{
        public void onBottonClick();
    }

    // listener for button click action
    private OnButtonClickListener mOnButtonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    public void setTargetUri(String targetUri){
        mTargetUri = targetUri;
    }

    /**
     * Prepares the bar for another image by dropping the old URI and collapsing the options panel;
     * relies on initView having found the panel in the constructor.
     */
    public void reset() {
        mTargetUri = null;
        mMoreOptsPanel.setVisibility(View.GONE);
    }

    public InlineImageProcessBottomBar(Context context) {
        this(context, null);
    }

    /**
     * Inflates and wires the views at construction, so the setters and reset can be used as soon
     * as the view exists.
     */
    public InlineImageProcessBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot set to true the layout's views become children of this bar, which is
        // why findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.inline_image_process_bottom_bar, this, true);
        mSaveIcon = (TextView)findViewById(R.id.inline_save);
        mFwdIcon = (TextView)findViewById(R.id.inline_fwd);
        mShareIcon = (TextView)findViewById(R.id.inline_share);
        mMoreIcon = (TextView)findViewById(R.id.inline_more);
        mMoreOptsPanel = (ViewGroup)findViewById(R.id.more_options_layout);
        mCopyIcon = (TextView) findViewById(R.id.inline_copy);
        mWallPaperIcon = (TextView) findViewById(R.id.inline_wallpaper);
        installListeners4CommonOptions();
    }

    private void setClickListener(TextView tv, OnClickListener clickListener){
        tv.setOnClickListener(clickListener);
    }

    /**
     * Runs right after save, share and copy return, including when they returned early for an
     * empty URI; does nothing when no listener is registered.
     */
    public void notifyCaller(){
        if(mOnButtonClickListener != null){
            mOnButtonClickListener.onBottonClick();
        }
    }

    private void installListeners4CommonOptions(){
        // If any of these four views is missing, no listener is installed at all, the copy
        // button's included.
        if(mSaveIcon == null || mFwdIcon == null || mShareIcon == null || mMoreIcon == null){
            return;
        }

        setClickListener(mSaveIcon, new OnClickListener() {
            @Override
            public void onClick(View v) {
                processInlineImageSave();
                // Saving runs in an AsyncTask, so the caller is notified before the file has been
                // written; the result arrives later as a toast.
                notifyCaller();
            }
        });
        setClickListener(mShareIcon, new OnClickListener() {
            @Override
            public void onClick(View v) {
                processInlineImageShare();
                notifyCaller();
            }
        });
        setClickListener(mMoreIcon, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles the panel and, unlike the other buttons, does not notify the
                // caller.
                processInlineImageMoreOpts();
            }
        });
        setClickListener(mCopyIcon, new OnClickListener() {
            @Override
            public void onClick(View v) {
                processInlineImageCopy();
                notifyCaller();
            }
        });
    }

    private void processInlineImageShare() {
        LogUtils.e("shit", "mTargetUri : %s", mTargetUri);
        if(TextUtils.isEmpty(mTargetUri)){
            return;
        }

        ArrayList<Uri> uris = new ArrayList<Uri>();
        // A whitespace-only URI gets past isEmpty above but is dropped here, leaving the list
        // empty.
        if (mTargetUri != null && mTargetUri.trim().length() > 0) {
            uris.add(Uri.parse(mTargetUri));
        }
        // The single URI goes into a list for the send-intent builder; a chooser lets the user
        // pick the receiving app, and a null intent shows nothing.
        Intent shareIntent = AttachmentManagerUtilities.buildSendFile(mContext, uris);
        if (shareIntent != null) {
            mContext.startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.sharing)));
        }
    }

    private void processInlineImageMoreOpts() {
        LogUtils.e("shit", "mTargetUri : %s", mTargetUri);
        // Any state other than VISIBLE, including INVISIBLE, switches the panel to VISIBLE.
        if (mMoreOptsPanel.getVisibility() == View.VISIBLE) {
            mMoreOptsPanel.setVisibility(View.GONE);
        } else {
            mMoreOptsPanel.setVisibility(View.VISIBLE);
        }
    }

    private void processInlineImageCopy() {
        LogUtils.e("shit", "mTargetUri : %s", mTargetUri);
        if(TextUtils.isEmpty(mTargetUri)){
            return;
        }

        if (mTargetUri.startsWith("content://")) {
            ClipboardManager cmb = (ClipboardManager) EmailApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newUri(mContext.getContentResolver(), "URI", Uri.parse(mTargetUri));
            cmb.setPrimaryClip(clip);
        } else if (mTargetUri.startsWith("file://")) {
            // File uris are not copied to the clipboard.
        }
    }

    private void processInlineImageWallPaper() {
        LogUtils.e("shit", "mTargetUri : %s", mTargetUri);
        if(TextUtils.isEmpty(mTargetUri)){
            return;
        }

        String path = null;
        if (mTargetUri.startsWith("content://")) {
            path = AttachmentUtils.getAbsolutePathFromInternalUri(mContext, Uri.parse(mTargetUri));
            LogUtils.e("shit", "path : %s", path);
        } else if (mTargetUri.startsWith("file://")) {
            path = "file://" + Uri.parse(mTargetUri).getPath();
        }

        File file = new File(path.substring(7));
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path.substring(7));
            WallpaperManager manager = WallpaperManager.getInstance(mContext);
            String toast = "壁纸设置成功";
            try {
                manager.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e(LogTag.getLogTag(), "Error when setting wallpaper, uri: %s", mTargetUri);
                toast = "壁纸设置失败";
            } finally {
                Utility.showToast(mContext,toast);
            }
        }
    }

    public void processInlineImageSave() {
        if (TextUtils.isEmpty(mTargetUri)) {
            return;
        }

        // The statistics event is recorded before the scheme check, so saves with unsupported URIs
        // are counted too.
        KingsoftAgent.onEventHappened("WPSMAIL_CON_0E");
        if (mTargetUri.startsWith("content://")) {
            new SaveImageTask(IMAGE_TYPE_INTERNAL).execute(mTargetUri);
        } else if (mTargetUri.startsWith("file://")) {
            new SaveImageTask(IMAGE_TYPE_FILE).execute(mTargetUri);
        } else if (mTargetUri.startsWith("http://") || mTargetUri.startsWith("https://")) {
            new SaveImageTask(IMAGE_TYPE_WEB).execute(mTargetUri);
        } else {
            Utility.showToast(mContext, getResources().getString(R.string.save_picture_failed));
        }
    }

    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes, measured with elapsedRealtime during the attachment
     * copy loop.
     */
    private final static long READ_TIMEOUT = 5 * 60 * 1000;
    /**
     * Bytes read per chunk by both the attachment copy and the web download.
     */
    private final static int BUFFER_SIZE = 4096;
    private String copyImageAttachmentToExternal(Context context, EmailContent.Attachment att) {
        String oldFilePath;
        if (att != null && att.isSaved() && att.mContentUri.startsWith("file://")) {
            oldFilePath = Uri.parse(att.mContentUri).getPath();
        } else {
            Uri attUri = Uri.parse(att.mContentUri);
            oldFilePath = AttachmentUtils.getAbsolutePathFromInternalUri(context, attUri).substring(7);
        }

        File externalDir = AttachmentUtilities.createUniqueAttachmentFilename(AttachmentUtilities.getAttachmentDirectoryExternal(),
                att.mFileName);
        if (externalDir == null)
            return null;

        String newFilePath = externalDir.getAbsolutePath();
        String newFileCompltPath = null;
        try {
            newFileCompltPath = "file://" + externalDir.getParent()
                    + File.separator + URLEncoder.encode(externalDir.getName(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            newFileCompltPath = "file://" + newFilePath;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(oldFilePath);
            out = new FileOutputStream(newFilePath);
            long timeStart = SystemClock.elapsedRealtime();
            byte[] buffer = new byte[BUFFER_SIZE];
            int readCount = 0;
            while ((readCount = in.read(buffer)) != -1) {
                out.write(buffer, 0 , readCount);
                // The elapsed time is checked only after each write, so a single blocking read is
                // not cut short; once 300000 ms have passed the IOException is caught below and
                // the partial output is deleted.
                if (SystemClock.elapsedRealtime() - timeStart > READ_TIMEOUT) {
                    throw new IOException("Timed out copying attachment.");
                }
            }

            // The scan request is broadcast only after the whole copy has succeeded, so that media
            // indexes can pick up the new file.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.parse(newFileCompltPath));
            context.sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Delete the output file.
            new File(newFilePath).delete();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return newFilePath;
    }

    /**
     * Runs a save off the UI thread. The image type fixed at construction chooses the branch, and
     * the returned string is a user-facing message, shown as a toast in onPostExecute.
     */
    class SaveImageTask extends AsyncTask<String, Void, String> {
        int imageType;

        public SaveImageTask(int imageType) {
            super();
            this.imageType = imageType;
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            String imageURL = params[0];
            switch (imageType) {
                case IMAGE_TYPE_INTERNAL:
                    String[] segments = imageURL.split(File.separator);
                    try {
                        long attId = Long.parseLong(segments[segments.length - 2]);
                        EmailContent.Attachment att = EmailContent.Attachment.restoreAttachmentWithId(mContext, attId);
                        // A missing attachment, or a copy returning null, ends at the failure
                        // message below the catch.
                        if (att != null) {
                            String resultStr = copyImageAttachmentToExternal(getContext(), att);
                            if (resultStr != null)
                                return mContext.getResources().getString(R.string.save_picture_success_as, resultStr);
                        }
                    } catch (NumberFormatException e) {
                        // Fallback for URIs without a numeric id: the URI is resolved to a file
                        // path, and the file is copied with commons-io to a unique name in the
                        // external attachment directory.
                        String path = FileUtils.getPath(mContext, Uri.parse(imageURL));
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            String fileName = StringUtil.getNamePart(path);
                            File dir = AttachmentUtilities.getAttachmentDirectoryExternal();
                            File f = null;
                            try {
                                f = Utility.createUniqueFile(dir, fileName);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            if (f != null) {
                                try {
                                    org.apache.commons.io.FileUtils.copyFile(file, f);
                                    return mContext.getResources().getString(R.string.save_picture_success_as, f.getAbsolutePath());
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                    return mContext.getResources().getString(R.string.save_picture_failed);
                case IMAGE_TYPE_WEB:
                    // The target file name comes from the name part of the URL, made unique within
                    // the external attachment directory.
                    String fileName = StringUtil.getNamePart(imageURL);
                    File dir = AttachmentUtilities.getAttachmentDirectoryExternal();
                    File f = null;
                    try {
                        f = Utility.createUniqueFile(dir, fileName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                         // The message from downloadWebImage, success or failure, is returned
                         // unchanged.
                         result = downloadWebImage(mContext, imageURL, f);
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = mContext.getResources().getString(R.string.save_picture_failed);
                    }
                    return result;
                case IMAGE_TYPE_FILE:
                    // The destination is named after the last path component of the source URI;
                    // the branch breaks to the shared failure message if no destination can be
                    // made or the source does not exist.
                    File externalDir = AttachmentUtilities.createUniqueAttachmentFilename(AttachmentUtilities.getAttachmentDirectoryExternal(),
                            FilenameUtils.getName(Uri.parse(imageURL).getPath()));
                    if(externalDir == null)
                        break;

                    File attachmentFile = new File(Uri.parse(imageURL).getPath());
                    if (attachmentFile == null || !attachmentFile.exists())
                        break;

                    try {
                        org.apache.commons.io.FileUtils.copyFile(attachmentFile, externalDir);
                        result = mContext.getResources().getString(R.string.save_picture_success_as, externalDir.getAbsolutePath());
                        return result;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // Shared failure message for every branch that breaks out of the switch.
            return mContext.getResources().getString(R.string.save_picture_failed);
        }

        @Override
        protected void onPostExecute(String result) {
            Utility.showToast(mContext, result);
        }

        /**
         * Streams the HTTP response body into the given file in BUFFER_SIZE chunks. The result
         * starts as the failure message and becomes the success message only after the whole body
         * has been written.
         */
        private String downloadWebImage(Context context, String imageUrlStr, File file) throws IOException {
            String result = mContext.getResources().getString(R.string.save_picture_failed);
            URL url = null;
            HttpURLConnection conn = null;
            InputStream input = null;
            FileOutputStream out = null;
            int readCount = 0;
            try {
                url = new URL(imageUrlStr);
                conn = (HttpURLConnection)url.openConnection();
                input = conn.getInputStream();
                out = new FileOutputStream(file);

                byte[] buf = new byte[BUFFER_SIZE];
                while ((readCount = input.read(buf)) != -1) {
                    out.write(buf, 0, readCount);
                }

                result = mContext.getResources().getString(R.string.save_picture_success_as, file.getAbsolutePath());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } finally {
                // The connection is disconnected first, then the output and input streams are
                // closed.
                if (conn != null) {
                    conn.disconnect();
                }
                if (out != null) {
                    out.close();
                }
                if (input != null) {
                    input.close();
                }
                // Any other failure is swallowed and reported as the default result.
                return result;
            }
        }
    }
}

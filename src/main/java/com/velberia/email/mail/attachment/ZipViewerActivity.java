package com.velberia.email.mail.attachment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the entries of a saved zip or rar attachment (extra "attachmentId") and opens the one
 * tapped: it is extracted under the attachment folder's "uncompress" folder (asking for the
 * zip's password when the archive is encrypted; the password is kept for the next entries).
 */
public class ZipViewerActivity extends Activity {
    private static final String TAG = "ZipViewerActivity";

    private String mArchivePath;
    private boolean mIsRar;
    private String mPassword;
    private final List<FileInfo> mEntries = new ArrayList<FileInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmailContent.Attachment att = EmailContent.Attachment.restoreAttachmentWithId(this,
                getIntent().getLongExtra(AttachmentContants.EXTRA_ATTACHMENT_ID, -1));
        if (att == null || att.getContentUri() == null) {
            LogUtils.w(TAG, "no saved archive to show");
            finish();
            return;
        }
        setTitle(att.mFileName);
        mArchivePath = Uri.parse(att.getContentUri()).getPath();
        mIsRar = AttachmentUtils.isRarCompressedFile(att.getMimeType());
        try {
            mEntries.addAll(mIsRar
                    ? AttachmentManagerUtilities.getRarFileInfo(this, mArchivePath)
                    : AttachmentManagerUtilities.getZipFileInfo(this, mArchivePath));
        } catch (Exception e) {
            LogUtils.e(TAG, e, "can't read the archive %s", mArchivePath);
            finish();
            return;
        }
        List<String> names = new ArrayList<String>();
        for (FileInfo fi : mEntries) {
            names.add(new File(fi.getName()).getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEntry(mEntries.get(position));
            }
        });
        setContentView(list);
    }

    /** Extracts the entry and opens it. */
    private void openEntry(FileInfo entry) {
        try {
            if (mIsRar) {
                AttachmentManagerUtilities.unRarAndOpen(this, mArchivePath, null, entry);
            } else {
                AttachmentManagerUtilities.unzipAndOpen(this, mArchivePath, null, entry);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e, "can't extract %s", entry.getName());
        }
    }

    public void writePassword(String password) {
        mPassword = password;
    }

    public String readPassword() {
        return mPassword;
    }

    /** Opens an extracted file in a viewer for its MIME type, through the app's file provider. */
    public static void showUnzippedAttachment(Context context, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        Utils.setIntentDataAndTypeAndNormalize(intent, FileProvider.getUriForFile(context,
                ComposeActivity.FILE_PROVIDER, new File(path)), mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_application_found, Toast.LENGTH_LONG).show();
        }
    }
}

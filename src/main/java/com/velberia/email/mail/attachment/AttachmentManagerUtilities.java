/*
 * Lists, extracts and opens single entries of zip and rar attachments, and adds helpers for MIME
 * types, share intents, conversation previews and storage directories. getZipFileInfo and
 * getRarFileInfo build a FileInfo for each non-empty file entry, named as a path under the unzip
 * folder (the external attachment directory plus "uncompress") inside a subfolder named after the
 * archive. unzipAndOpen and unRarAndOpen later take one such FileInfo, open the archive and call
 * unzipAndOpenFile or unRarAndOpenFile. Those rebuild the same path for each entry, extract only
 * the entry whose path equals the FileInfo name, and pass it to ZipViewerActivity for display. An
 * encrypted zip with no saved password goes through PasswordFragment, which sets the password and
 * retries; the password is kept and cleared through ZipViewerActivity's readPassword and
 * writePassword.
 */
package com.velberia.email.mail.attachment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.ConversationSelectionSet;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Static helpers only; the lint suppression covers the two nested dialog fragments, which take
 * their state through non-default constructors.
 */
@SuppressLint("ValidFragment")
public class AttachmentManagerUtilities {

    /**
     * Name of the subfolder of the external attachment directory that receives extracted entries;
     * listing and extraction both use it, so the paths they build line up.
     */
    public static final String UNZIP_FOLDER_NAME = "uncompress";
    /**
     * Encodings tried in this order by detectCharSet, with GBK also used as the fallback.
     */
    public static final String ENCODING_GBK = "GBK";
    public static final String ENCODING_UTF8 = "UTF-8";

    /**
     * When bFolder is true the whole directory chain is created. Otherwise only the missing parent
     * directories are created, not the file itself, so pathName must have a parent, or
     * getParentFile() returns null.
     */
    public static File buildFile(String pathName, boolean bFolder) {
        File file = new File(pathName);
        if(bFolder)
            file.mkdirs(); // Create folder
        else if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
            // In this branch the returned File carries the absolute path; in the other branches it
            // keeps pathName exactly as given.
            file = new File(file.getAbsolutePath());
        }

        return file;
    }

    /**
     * Get file list of zipped file
     */
    public static ArrayList<String> getZipFileDetails(final Context context, String zipFile)
            throws IOException {
        // Paths are built from the archive's own location, not the unzip folder:
        // "/sd/att/docs.zip" with entry "a/b.txt" gives "/sd/att/docs/a/b.txt".
        ArrayList<String> strFileList = new ArrayList<String>();
        ZipFile zip = null;
        String fname = "";
        try {
            // Entry names are always decoded as GBK here, without calling detectCharSet.
            zip = new ZipFile(zipFile,ENCODING_GBK);
            Enumeration<ZipArchiveEntry> e = zip.getEntries();
            if (e != null) {
                while (e.hasMoreElements()) {

                    ZipArchiveEntry zipEntry = e.nextElement();
                    if (zipEntry.isDirectory()) {
                        // Append sub-directory name to folder list
                        fname += File.separator+zipEntry.getName();
                    } else {

                        // Empty entries are left out of the list.
                        if (zipEntry.getSize() > 0) {
                            // To access zip data, pass extracted file path
                            int end = zipFile.lastIndexOf(".");
                            // A dot that is not after the last separator belongs to a directory
                            // name, so the whole path is kept: "/sd/v1.0/archive" gives
                            // "/sd/v1.0/archive/entry".
                            if (end <= zipFile.lastIndexOf(File.separator))
                                end = zipFile.length();
                            strFileList.add(zipFile.substring(0,end)+File.separator+zipEntry.getName());

                        }
                    }
                }
            }
        } catch (IOException e) {
            // The finally block still closes the zip before the exception reaches the caller.
            throw e;
        } finally {
            if (zip != null) {
                zip.close();
            }
        }

        return strFileList;
    }

    /**
     * Returns the first encoding under which commons-compress can open the archive without an
     * IOException. Because GBK is tried first, UTF-8 is returned only when the GBK open fails, and
     * GBK is returned again when both fail.
     */
    private static String detectCharSet(String zipFile) {
        for (String coder : new String[] { ENCODING_GBK, ENCODING_UTF8 }) {
            try {
                ZipFile zip = new ZipFile(zipFile, coder);
                if (zip != null) {
                    zip.close();
                }
                return coder;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ENCODING_GBK;
    }

    /**
     * Get file list of zipped file
     */
    public static ArrayList<FileInfo> getZipFileInfo(final Context context, String zipFile)
            throws IOException {
        // Each FileInfo name must match, character for character, the path that unzipAndOpenFile
        // later builds for the same entry, or that entry is never extracted.
        ArrayList<FileInfo> strFileInfoList = new ArrayList<FileInfo>();
        ZipFile zip = null;
        String fname = "";
        try {
            // The archive is scanned a first time just to choose the name encoding, then opened
            // again with it.
            String szCharSet = detectCharSet(zipFile);
            zip = new ZipFile(zipFile, szCharSet);
            String path = AttachmentUtilities.getAttachmentDirectoryExternal().getPath();
            String folder = path+ File.separator+UNZIP_FOLDER_NAME;
            Enumeration<ZipArchiveEntry> e = zip.getEntries();
            if (e != null) {
                while (e.hasMoreElements()) {
                    ZipArchiveEntry zipEntry = e.nextElement();
                    // fname is reset for every entry, so each name starts from the unzip folder
                    // and no entry's name carries over into the next.
                    fname = path + File.separator + UNZIP_FOLDER_NAME;
                    if(!zipEntry.isDirectory()){
                        if(zipEntry.getSize()>0){
                            // fname is never empty here, so this only appends a separator when the
                            // folder path lacks one at its end.
                            if(fname.length() == 0 || !fname.substring(fname.length()-1).equals(File.separator))
                                fname += File.separator;
                            // Example: external directory "/ext/att", zipFile "/x/y/docs.zip",
                            // entry "a/b.txt" gives start at the last "/", end at ".zip", and a
                            // name of "/ext/att/uncompress/docs/a/b.txt".
                            int start = zipFile.lastIndexOf(File.separator);
                            int end = zipFile.lastIndexOf(".");
                            if(end==-1)
                                end = zipFile.length();
                            // The subfolder is skipped when the base name would be empty or the
                            // dot sits before the last separator, as in "/x/.zip" (start+1 equals
                            // end) or "/x.d/archive".
                            if (start+1 < end) {
                                fname += zipFile.substring(start+1, end);
                                fname +=File.separator;
                            }

                            fname +=zipEntry.getName();

                            // Get file size
                            long size = zipEntry.getSize();
                            // Get file modification date
                            Date date = zipEntry.getLastModifiedDate();

                            // MIME type comes from the built path's extension; an unknown type is
                            // stored as an empty string, never null.
                            String mimeType = AttachmentUtilities.inferMimeType(fname, null);
                            if(mimeType==null)
                                mimeType = "";

                            // Only non-directory entries with a positive uncompressed size get
                            // here, so empty files and folders never appear in the list.
                            FileInfo fi = new FileInfo(mimeType, fname, date, size);
                            strFileInfoList.add(fi);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (zip != null) {
                zip.close();
            }
        }

        return strFileInfoList;
    }

    /**
     * Get file list of rar file
     */
    public static ArrayList<FileInfo> getRarFileInfo(final Context context, String zipFile)
            throws Exception {
        // Mirrors getZipFileInfo step by step, using the rar library's file headers, data size and
        // modification time.
        ArrayList<FileInfo> strFileInfoList = new ArrayList<FileInfo>();
        Archive archive = null;
        String fname = "";
        try {
            // Opened with a null password, so only names and sizes are read here; header-encrypted
            // archives may fail in this constructor and propagate to the caller.
            archive = new Archive(new File(zipFile),null, Boolean.FALSE.booleanValue());
            String path = AttachmentUtilities.getAttachmentDirectoryExternal().getPath();
            String folder = path+ File.separator+UNZIP_FOLDER_NAME;
            List<FileHeader> lstFileHeader = archive.getFileHeaders();
            if (lstFileHeader != null) {
                for (FileHeader fileHeader : lstFileHeader) {
                    // Same naming rule as getZipFileInfo, so unRarAndOpenFile can match the
                    // FileInfo name against the path it rebuilds.
                    fname = path + File.separator + UNZIP_FOLDER_NAME;
                    if(!fileHeader.isDirectory()){
                        if(fileHeader.getDataSize()>0){
                            if(fname.length() == 0 || !fname.substring(fname.length()-1).equals(File.separator))
                                fname += File.separator;
                            int start = zipFile.lastIndexOf(File.separator);
                            int end = zipFile.lastIndexOf(".");
                            if(end==-1)
                                end = zipFile.length();
                            if (start+1 < end) {
                                fname += zipFile.substring(start+1, end);
                                fname +=File.separator;
                            }

                            fname +=fileHeader.getFileNameString();

                            // Get file size
                            long size = fileHeader.getDataSize();
                            // Get file modification date
                            Date date = fileHeader.getMTime();

                            String mimeType = AttachmentUtilities.inferMimeType(fname, null);
                            if(mimeType==null)
                                mimeType = "";

                            FileInfo fi = new FileInfo(mimeType, fname, date, size);
                            strFileInfoList.add(fi);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Rethrown after the finally block closes the archive.
            throw e;
        } finally {
            if (archive != null) {
                archive.close();
            }
        }

        return strFileInfoList;
    }

    /**
     * Extracts the single entry whose rebuilt path equals fileInfo's name, then opens fileInfo's
     * path. context must be an Activity, since every error path casts it to one.
     */
    public static void unzipAndOpenFile(final Context context, net.lingala.zip4j.core.ZipFile zippedFile, String zippedFileName, String targetFileName, FileInfo fileInfo) throws ZipException, IOException{
        // Records a statistics event for a zip entry being opened.
        KingsoftAgent.onEventHappened("WPSMAIL_Z_01");
        int start, end;
        OutputStream os = null;
        String unzippedFileName;
        String dirPath = getUnzipFolderName();
        // The unzip folder is first handed to DeleteByTotalSizeStrategy, then recreated below if
        // that left it missing.
        new DeleteByTotalSizeStrategy().delete(new File(dirPath));
        if(!new File(dirPath).exists()) // create dir if missing
            buildFile(dirPath, true);
        // A non-empty targetFileName replaces the whole extraction directory; otherwise the
        // archive's base name is added under the unzip folder with the same rule getZipFileInfo
        // uses.
        if (targetFileName != null && !"".equals(targetFileName)) {
            dirPath = targetFileName;
        } else {
            start = zippedFileName.lastIndexOf(File.separator);
            end = zippedFileName.lastIndexOf(".");
            if(end==-1)
                end = zippedFileName.length();
            if(start+1 < end) {
                dirPath += File.separator;
                dirPath += zippedFileName.substring(start+1, end);
            }
        }

        List<net.lingala.zip4j.model.FileHeader> allFileHeaders = zippedFile.getFileHeaders();
        for(net.lingala.zip4j.model.FileHeader fh : allFileHeaders){
            // Uses compressed size to skip empty entries, while getZipFileInfo filters on the
            // uncompressed size.
            if(fh != null&&!fh.isDirectory() && fh.getCompressedSize() > 0){
                unzippedFileName = dirPath + File.separator + fh.getFileName();
                // Only exact string equality selects the entry, so any difference in separators,
                // charset decoding or base-folder rule between the two name builders means no
                // entry is written.
                if(!unzippedFileName.equals(fileInfo.getName())) {
                    continue;
                }
                // Both paths are made canonical first: with dirPath "/ext/att/uncompress/docs", an
                // entry named "../../f" resolves to "/ext/att/f" and is skipped.
                if (!isInsideFolder(dirPath, new File(unzippedFileName))) {
                    continue;
                }
                File targetFile = buildFile(unzippedFileName, false);
                // Opening the stream creates or truncates the target file before any data is read
                // from the archive.
                os = new BufferedOutputStream(new FileOutputStream(targetFile));
                InputStream is = null;
                try {
                    is = zippedFile.getInputStream(fh);
                    byte[] buffer = new byte[4096];
                    int readlen = 0;
                    // read returns -1 only at the end of the stream; a zero-byte read writes
                    // nothing and the loop goes on.
                    while ( (readlen = is.read(buffer, 0, 4096) ) >= 0 )
                        os.write(buffer, 0, readlen );

                } catch (ZipException e) {
                    // 5 is zip4j's wrong password code
                    if (e.getCode() == 5) {
                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(((Activity) context).getApplicationContext(), com.velberia.email.R.string.wrong_password, Toast.LENGTH_LONG).show();
                            }
                        });

                        // Clearing the saved password makes the next unzipAndOpen call show the
                        // password dialog again instead of reusing the rejected one.
                        if (context instanceof ZipViewerActivity) {
                            ((ZipViewerActivity) context).writePassword(null);
                        }
                    } else {
                        // Other zip4j errors show the library's own message, read here so the
                        // runnable can capture it as a final local.
                        final String msg = e.getMessage();
                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(((Activity) context).getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    e.printStackTrace();
                    // Returns before showUnzippedAttachment, so nothing is opened after a failed
                    // extraction; the finally block still closes both streams.
                    return ;
                } catch (IOException e) {

                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(((Activity) context).getApplicationContext(), com.velberia.email.R.string.wrong_password, Toast.LENGTH_LONG).show();
                        }
                    });

                    if (context instanceof ZipViewerActivity) {
                        ((ZipViewerActivity) context).writePassword(null);
                    }
                    e.printStackTrace();
                    return ;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // os is non-null here because it is assigned just before this try, within the
                    // same loop pass.
                    os.flush();
                    os.close();
                }
            }
        }
        // Reached after the loop ends whether or not any entry matched; the viewer is given
        // fileInfo's path, not a path built in the loop.
        String unzippedFilePath=fileInfo.getName();
        String mimeType = AttachmentUtilities.inferMimeType(unzippedFilePath, null);
        ZipViewerActivity.showUnzippedAttachment(context, unzippedFilePath, mimeType);
    }


    /**
     * Rar counterpart of unzipAndOpenFile with the same folder pruning, directory choice and entry
     * matching; context must again be an Activity.
     */
    public static void unRarAndOpenFile(final Context context, Archive archive, String zippedFileName, String targetFileName, FileInfo fileInfo) throws ZipException, IOException{
        // Records a separate statistics event for the rar case.
        KingsoftAgent.onEventHappened("WPSMAIL_Z_02");
        int start, end;
        OutputStream os = null;
        String unzippedFileName;
        String dirPath = getUnzipFolderName();
        new DeleteByTotalSizeStrategy().delete(new File(dirPath));
        if(!new File(dirPath).exists()) // create dir if missing
            buildFile(dirPath, true);
        if (targetFileName != null && !"".equals(targetFileName)) {
            dirPath = targetFileName;
        } else {
            start = zippedFileName.lastIndexOf(File.separator);
            end = zippedFileName.lastIndexOf(".");
            if(end==-1)
                end = zippedFileName.length();
            if(start+1 < end)
                dirPath += File.separator + zippedFileName.substring(start+1, end);
        }
        // Both the FileInfo name and each rebuilt entry path go through
        // AttachmentUtils.adjustFilePath, so they are compared in the same form.
        String unzippedFilePath=AttachmentUtils.adjustFilePath(fileInfo.getName());
        List<FileHeader> allFileHeaders = archive.getFileHeaders();
        for(FileHeader fh : allFileHeaders){
            // Entries are filtered on their packed size here, while getRarFileInfo filters on data
            // size.
            if(fh != null&&!fh.isDirectory() && fh.getFullPackSize() > 0){
                unzippedFileName = AttachmentUtils.adjustFilePath(dirPath + File.separator + fh.getFileNameString());
                if(!unzippedFileName.equals(unzippedFilePath)) {
                    continue;
                }
                if (!isInsideFolder(dirPath, new File(unzippedFileName))) {
                    continue;
                }
                File targetFile = buildFile(unzippedFileName, false);
                os = new BufferedOutputStream(new FileOutputStream(targetFile));
                try {
                    // The library writes the decompressed entry straight into os; any exception it
                    // throws is reported as a wrong password below.
                    archive.extractFile(fh, os);
                } catch (Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(((Activity) context).getApplicationContext(), com.velberia.email.R.string.wrong_password, Toast.LENGTH_LONG).show();
                        }
                    });

                    if (context instanceof ZipViewerActivity) {
                        ((ZipViewerActivity) context).writePassword(null);
                    }
                    e.printStackTrace();
                    // Returns without opening anything; the finally block still flushes and closes
                    // the output file.
                    return ;
                } finally {
                    os.flush();
                    os.close();
                }
            }
        }
        // As in the zip case, this runs after the loop even if no header matched.
        String mimeType = AttachmentUtilities.inferMimeType(unzippedFilePath, null);
        ZipViewerActivity.showUnzippedAttachment(context, unzippedFilePath, mimeType);
    }

    /**
     * Extracts the given entry of a zip file and opens it, asking for a
     * password if the archive is encrypted. Always returns null.
     */
    public static ArrayList<String> unzipAndOpen(Activity activity, String zipFile, String targetFile, FileInfo fi) throws IOException{
        // Create dir
        String dirPath = getUnzipFolderName();
        // Only creates the unzip folder; pruning happens later inside unzipAndOpenFile.
        if(!new File(dirPath).exists()) // create dir if missing
            buildFile(dirPath, true);

        String password = null;
        if (activity instanceof ZipViewerActivity) {
            // A password saved by an earlier successful attempt is reused, so the dialog only
            // appears when none is stored.
            password = ((ZipViewerActivity) activity).readPassword();
        }

        // commons-compress probes the encoding, and the result is then applied to zip4j's
        // file-name decoding so its entry names match the ones getZipFileInfo produced.
        String szCharSet = detectCharSet(zipFile);
        try {
            net.lingala.zip4j.core.ZipFile zipFile4j = new net.lingala.zip4j.core.ZipFile(
                    zipFile);
            zipFile4j.setFileNameCharset(szCharSet);
            if (zipFile4j.isEncrypted()) {
                KingsoftAgent.onEventHappened("WPSMAIL_Z_04");
                if (password != null) {
                    zipFile4j.setPassword(password);
                    unzipAndOpenFile(activity, zipFile4j, zipFile, targetFile, fi);
                } else {
                    // The same zip4j instance and FileInfo are passed to the dialog, which sets
                    // the entered password on that instance and retries the extraction.
                    DialogFragment dlg =new PasswordFragment(zipFile, targetFile, zipFile4j, fi);
                    dlg.show(activity.getFragmentManager(), "password");
                }

            } else {
                unzipAndOpenFile(activity, zipFile4j, zipFile, targetFile, fi);
            }

        } catch (ZipException e1) {
            // zip4j errors from opening or reading the archive are logged here and not passed on;
            // IOExceptions from extraction still propagate.
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Extracts the given entry of an unencrypted rar file and opens it.
     * Always returns null.
     */
    public static ArrayList<String> unRarAndOpen(Activity activity, String zipFile, String targetFile, FileInfo fi) throws IOException{
        // Create dir
        String dirPath = getUnzipFolderName();
        if(!new File(dirPath).exists()) // create dir if missing
            buildFile(dirPath, true);

        // Calling readPassword here has no effect on the rar path, since its result is not used.
        if (activity instanceof ZipViewerActivity) {
            ((ZipViewerActivity) activity).readPassword();
        }
        Archive archive = null;
        try {
            archive = new Archive(new File(zipFile),null,Boolean.FALSE.booleanValue());
            // Refused both when the archive flags itself encrypted and when any single file header
            // is encrypted; the user gets a toast and nothing is extracted.
            if(archive.isEncrypted() || isEncrypted(archive)){//不支持密码方式
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity.getApplicationContext(), com.velberia.email.R.string.file_rar_not_support, Toast.LENGTH_LONG).show();
                    }
                });
            }else{
                unRarAndOpenFile(activity, archive, zipFile, targetFile, fi);
            }
        } catch (Exception e1) {
            // Any failure, including from unRarAndOpenFile, is logged and swallowed, and the
            // method still returns null.
            e1.printStackTrace();
        } finally {
            // The archive is closed only after unRarAndOpenFile has finished with it, since that
            // call extracts synchronously from this instance.
            if (archive != null) {
                try {
                    archive.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Adding the trailing separator stops a sibling such as "/a/docs2/x" from passing as inside
     * "/a/docs"; canonical paths resolve ".." and symbolic links before the prefix test.
     */
    private static boolean isInsideFolder(String folder, File file) throws IOException {
        String base = new File(folder).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * True as soon as one header is encrypted; an empty header list gives false.
     */
    private static boolean isEncrypted(final Archive archive) {
        List<FileHeader> lstFileHeader = archive.getFileHeaders();
        for (FileHeader fileHeader : lstFileHeader) {
            if(fileHeader.isEncrypted())
                return true;
        }
        return false;
    }

    /**
     * Returns MIME-type of file name extension. If type can't be determined
     * returns null.
     * @param extension - file extension, eg "png".
     *
     */
	public static String getMimeType(String extension) {
		String type = null;
		// Null or empty input returns null without a lookup; the extension is lowercased, so "GZ"
		// and "gz" give the same result.
		if (!TextUtils.isEmpty(extension)) {
			extension = extension.toLowerCase();

			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension);
			// The fallbacks apply only when the platform map has no type for the extension.
			if (TextUtils.isEmpty(type)) {
				if (extension.equals("gz")) {
					type = "application/x-gzip";
				} else if (extension.equals("bz")) {
					type = "application/x-bzip";
				} else if (extension.equals("bz2")) {
					type = "application/x-bzip2";
				} else if (extension.matches("java|php|c|cpp|xml|py|log")) {
					type = "text/plain";
				}
			}
		}
		return type;
	}

    public static Intent buildSendFile(Context context, ArrayList<Uri> fileUris) {
        // No intent is built for a null or empty list.
        if (fileUris == null || fileUris.size() ==0) return null;

        Intent intent = null;
        HashSet<String> types = new HashSet<String>();
        String type = "*/*";
        for (Uri uri : fileUris) {
            // Infer new file type.
            type = AttachmentUtilities.inferMimeType(uri.toString(), null);
            types.add(type);
        }
        // More than one URI sends the whole list under ACTION_SEND_MULTIPLE; a single URI goes
        // under ACTION_SEND.
        if (fileUris.size() > 1) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
        }
        if (types.size() > 1) {
            intent.setType("*/*");
        } else {
            intent.setType(type);
        }
        return intent;
    }

    /**
     * Returns silently, adding nothing, when the context or container is null or when the folder
     * or account cannot be found for the given keys.
     */
    public static void drawMail(Context context, ViewGroup mailContent, int mAttMailboxKey, int mAttAccountKey, int mAttMessageKey) {
        if (context == null || mailContent == null) return;
        Folder mFolder = AttachmentUtils.getFolder(context, mAttMailboxKey);
        if (mFolder == null) return;
        Account mAccount = AttachmentUtils.getAccount(context, mAttAccountKey);
        if (mAccount == null) return;
        Intent intent = AttachmentUtils.getViewConversationIntent(context, mFolder, mAttMessageKey, mAccount);
        // The conversation row is added only when a view intent exists.
        if (intent != null) {
            ConversationItemView view = new ConversationItemView(context, mAccount);
            Conversation conv = AttachmentUtils.getViewConversation(context, mFolder, mAttMessageKey, mAccount);

            View convView = AttachmentManagerUtilities.createConversationItemView(view, context, conv,
                    mFolder, mAccount);
            mailContent.addView(convView);
            // The intent is stored as the tag of both the container and the new row, so code
            // holding either view can read it back with getTag.
            mailContent.setTag(intent);
            convView.setTag(intent);
        }
    }

    public static View createConversationItemView(ConversationItemView view, Context context, Conversation conv, Folder mFolder, Account mAccount) {
        // Binds with a fresh, empty selection set, so the row is drawn unselected; the account and
        // global preferences decide attachment previews and the parallax options.
        view.bind(conv, null, null, new ConversationSelectionSet(), mFolder, 2, getAttachmentPreviewsSetting(mAccount),
                getParallaxSpeedAlternativeSetting(context),
                getParallaxDirectionAlternativeSetting(context), false,
                false, null, null, false);
        // Returns the same view instance that was passed in, now bound.
        return view;
    }

    // Account Settings.
    private static boolean getAttachmentPreviewsSetting(Account mAccount) {
        // A null account counts as previews enabled.
        return mAccount == null || mAccount.settings.convListAttachmentPreviews;
    }

    // General Settings.
    private static boolean getParallaxSpeedAlternativeSetting(Context context) {
        // Read from the global mail preferences, not from any account.
        return MailPrefs.get(context).getParallaxSpeedAlternative();
    }

    private static boolean getParallaxDirectionAlternativeSetting(Context context) {
        return MailPrefs.get(context).getParallaxDirectionAlternative();
    }


    /**
     * Gets the location of the per account directory in internal or external storage
     *
     * @param context
     * @param dirName
     *            Per account directory name
     * @return The directory to use
     */
    public static File getMappedAppStorageDirectoryPerAccount(Context context,
            String dirName) {

        // The default is a path beside the app's databases and is not created here; the external
        // one, when chosen, is created through buildFile.
        File bestDir = context.getDatabasePath(dirName);

        // External storage is used only when the resource flag is set, storage is mounted and the
        // platform returns an external files directory.
        if (context.getResources().getBoolean(
                R.bool.att_mgr_map_cache_to_external)) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File activeExternal = context.getExternalFilesDir("");
                if (activeExternal != null) {
                    String extPath = activeExternal.getAbsolutePath();
                    bestDir = buildFile(extPath + File.separator + dirName, true);
                }
            }
        }

        return bestDir;
    }

    /**
     * @param context
     * @return The cache directory to be used for making attachment previews
     */
    public static File getMappedAppStorageDirectory(Context context) {
        // Falls back to the internal cache directory; the external choice follows the same three
        // conditions as the per-account version but returns the external files root itself.
        File bestDir = context.getCacheDir();

        if (context.getResources().getBoolean(
                R.bool.att_mgr_map_cache_to_external)) {
            // Device is NOT in sleep state, is available now and is not mounted
            // onto PC via USB cable.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File activeExternal = context.getExternalFilesDir("");
                if (activeExternal != null) {
                    return activeExternal;
                }
            }
        }
        return bestDir;
    }

    /**
     * @return The unzip cache folder
     */
    public static String getUnzipFolderName() {
        // Example: an external attachment directory "/ext/att" gives "/ext/att/uncompress".
        String path = AttachmentUtilities.getAttachmentDirectoryExternal().getPath();
        return path+ File.separator+UNZIP_FOLDER_NAME;
    }

    /**
     * @return The unzip cache folder root
     */
    public static String getUnzipFolderRoot() {
        return AttachmentUtilities.getAttachmentDirectoryExternal().getPath();
    }

    /**
     * Dialog that asks for a rar password, reopens the archive with it and extracts the chosen
     * entry; unRarAndOpen only shows a toast for encrypted rar files, so it is not shown by the
     * code here.
     */
    @SuppressLint("ValidFragment")
    public static class RarPasswordFragment extends DialogFragment {

        private String mZippedFileName;
        private Archive archive;
        private FileInfo mFileInfo;
        private String mTargetFileName;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the fields set by the constructor across configuration
            // changes.
            setRetainInstance(true);
        }

        public RarPasswordFragment(String zippedFileName, String targetFilePath,
                                   Archive zippedFile, FileInfo fi) {
            mZippedFileName = zippedFileName;
            this.archive = zippedFile;
            mFileInfo = fi;
            mTargetFileName = targetFilePath;
        }

        @Override
        public void onDestroyView() {
            // Clearing the dismiss message keeps the retained dialog from being dismissed when its
            // view is torn down during a configuration change.
            if (getDialog() != null && getRetainInstance())
                getDialog().setDismissMessage(null);
            super.onDestroyView();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LinearLayout ll = (LinearLayout) ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.velberia.email.R.layout.password_input_dialog, null);
            final EditText password = (EditText)ll.findViewById(com.velberia.email.R.id.unzpipped_password);
            builder.setTitle(mZippedFileName)
                    .setView(ll)
                    .setMessage(com.velberia.email.R.string.input_password_prompt)
                    .setPositiveButton(com.velberia.email.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String pwd = password.getText().toString();
                                    // An empty entry does nothing, and the AlertDialog closes
                                    // itself after any button press, so the user must start again.
                                    if (pwd.length() > 0) {
                                        try {
                                            // A new Archive is opened with the password, replacing
                                            // the one given to the constructor, and the password
                                            // is saved before extraction is tried.
                                            archive =new Archive(new File(mZippedFileName), pwd, Boolean.FALSE.booleanValue());
                                            if (getActivity() instanceof ZipViewerActivity) {
                                                ((ZipViewerActivity) getActivity()).writePassword(pwd);
                                            }

                                            unRarAndOpenFile(getActivity(), archive, mZippedFileName, mTargetFileName, mFileInfo);
                                        } catch (Exception e) {
                                            // Any failure, from opening the archive or from
                                            // extraction, is shown as a wrong password.
                                            Toast.makeText(getActivity(), com.velberia.email.R.string.wrong_password, Toast.LENGTH_LONG).show();
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            })
                    .setNegativeButton(com.velberia.email.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                }
                            });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

    /**
     * Password prompt used by unzipAndOpen for encrypted zips with no saved password; it retries
     * extraction on the zip4j instance it was given.
     */
    @SuppressLint("ValidFragment")
    public static class PasswordFragment extends DialogFragment {

        private String mZippedFileName;
        private net.lingala.zip4j.core.ZipFile mZippedFile;
        private FileInfo mFileInfo;
        private String mTargetFileName;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained for the same reason as in the rar dialog, so the zip4j instance and
            // FileInfo survive a configuration change.
            setRetainInstance(true);
        }

        public PasswordFragment(String zippedFileName, String targetFilePath,
                net.lingala.zip4j.core.ZipFile zippedFile, FileInfo fi) {
            mZippedFileName = zippedFileName;
            mZippedFile = zippedFile;
            mFileInfo = fi;
            mTargetFileName = targetFilePath;
        }

        @Override
        public void onDestroyView() {
            // Same guard as in the rar dialog against dismissal when the view is recreated.
            if (getDialog() != null && getRetainInstance())
                getDialog().setDismissMessage(null);
            super.onDestroyView();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // This dialog type does not close itself on a button press, so both listeners call
            // dismiss explicitly.
            BaseDialog builder = new BaseDialog(getActivity());

            LinearLayout ll = (LinearLayout) ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.velberia.email.R.layout.password_input_dialog, null);
            final EditText password = (EditText)ll.findViewById(com.velberia.email.R.id.unzpipped_password);
            builder.setTitleText(new File(mZippedFileName).getName())
                    .setCustomView(ll)
                    .setMessage(com.velberia.email.R.string.input_password_prompt)
                    .setPositiveButton(com.velberia.email.R.string.ok,
                            new View.OnClickListener() {
                                public void onClick(View view) {

                                    String pwd = password.getText().toString();
                                    // An empty password skips the retry but still reaches dismiss
                                    // below.
                                    if (pwd.length() > 0) {
                                        try {
                                            // The password is set on the same zip4j instance
                                            // opened in unzipAndOpen, so the charset chosen there
                                            // still applies.
                                            mZippedFile.setPassword(pwd);
                                            if (getActivity() instanceof ZipViewerActivity) {
                                                ((ZipViewerActivity) getActivity()).writePassword(pwd);
                                            }

                                            // Wrong-password errors during the copy are handled
                                            // inside unzipAndOpenFile, which toasts, clears the
                                            // saved password and returns; the catches below see
                                            // exceptions thrown outside that copy.
                                            unzipAndOpenFile(getActivity(), mZippedFile, mZippedFileName, mTargetFileName, mFileInfo);
                                        } catch (ZipException e) {
                                            // 5 is zip4j's wrong password code
                                            if (e.getCode() == 5) {
                                                Toast.makeText(getActivity(), com.velberia.email.R.string.wrong_password, Toast.LENGTH_LONG).show();
                                            }
                                            e.printStackTrace();
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The dialog closes after every press of OK, whether or not
                                    // the extraction worked.
                                    dismiss();
                                }
                            })
                    .setNegativeButton(com.velberia.email.R.string.cancel,
                            new View.OnClickListener() {
                                public void onClick(View view) {
                                    // Cancel only closes the dialog; no password is stored and
                                    // nothing is extracted.
                                    dismiss();
                                }
                            });
            // Return the dialog
            return builder;
        }
    }
}

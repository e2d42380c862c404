package com.velberia.email.mail.attachment;

import com.velberia.email.statistics.KingsoftAgent;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DeleteByTotalSizeStrategy implements IFileDeleteStrategy {

    /**
     * Default limit is 200 MB, 209,715,200 bytes.
     */
    private long mMaxSize = 200L * 1024L * 1024L;

    public DeleteByTotalSizeStrategy() {

    }

    public DeleteByTotalSizeStrategy(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public int delete(final File f) {
        KingsoftAgent.onEventHappened("WPSMAIL_Z_05");
        
        // Only directories are checked. Anything else, or a failed move, returns 1.
        if (f.isDirectory()) {
            long totalSize = FileUtils.sizeOfDirectory(f);
            // Reaching the limit clears the whole directory, not just enough files to fall below
            // it.
            if (totalSize < mMaxSize) {
                // Below the limit, nothing to delete
                return 0;
            } else {
                final String filePath = f.getPath();
                final String tmpFilePath = filePath + ".tmp";
                try {
                    final File tmpFile = new File(tmpFilePath);
                    // Move the directory aside, then delete it in the background
                    if (!tmpFile.exists()) {
                        FileUtils.moveDirectory(f, tmpFile);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FileUtils.deleteDirectory(tmpFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    return 0;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 1;
    }
}

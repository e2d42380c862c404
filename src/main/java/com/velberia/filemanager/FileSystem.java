/*
 * Acts as an XSystem over the local file system that tracks a current directory for listing.
 * connect and disconnect record a connection type, chdir validates and stores the current
 * directory, and getcwd returns its path. FileLoader reads that path through getcwd. execute maps
 * numeric commands onto connect, disconnect, chdir and a directory refresh.
 */
package com.velberia.filemanager;

import com.velberia.filemanager.engine.ConnectionType;
import com.velberia.filemanager.engine.DIR;
import com.velberia.filemanager.engine.DirEnt;
import com.velberia.filemanager.engine.SymLinkInfo;
import com.velberia.filemanager.engine.UTimeInfo;
import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.utils.LogUtils;

import java.io.File;

public class FileSystem implements XSystem {
    private static final String TAG = "AndroidSystem";

    /**
     * LOCAL after connect with a null or empty id, UNKNOWN after disconnect; a non-empty id leaves
     * it as it was.
     */
    private ConnectionType mConnectionType;
    /**
     * Null until chdir succeeds, which makes getcwd return null.
     */
    private File mCurrentFile;

    /**
     * Returns 0 whether or not the id was accepted; callers can't tell from the result that a
     * non-empty id was refused.
     */
    @Override
    public int connect(String userId) {
        if (userId == null || userId.isEmpty()) {
            // Local File system !
            LogUtils.d(TAG, "connection to local file system");
            mConnectionType = ConnectionType.LOCAL;
        } else {
            LogUtils.w(TAG, "AndroidSystem is only for a local file system, using RemoteSystem instead!");
        }
        return 0;
    }

    @Override
    public int disconnect() {
        LogUtils.d(TAG, "disconnect from AndroidSystem");
        mConnectionType = ConnectionType.UNKNOWN;
        return 0;
    }

    @Override
    public void sync() {
    }

    @Override
    public int fsync(int fd) {
        return 0;
    }

    @Override
    public int access(String pathname, int mode) {
        return 0;
    }

    @Override
    public int umask(int mask) {
        return 0;
    }

    @Override
    public int chmode(String pathname, int mode) {
        return 0;
    }

    @Override
    public int fchmode(int fd, int mode) {
        return 0;
    }

    @Override
    public int chown(String pathname, long owner, long group) {
        return 0;
    }

    @Override
    public int fchown(int fd, long owner, long group) {
        return 0;
    }

    @Override
    public int lchown(String pathname, long owner, long group) {
        return 0;
    }

    @Override
    public int truncate(String path, long length) {
        return 0;
    }

    @Override
    public int ftruncate(int fd, long length) {
        return 0;
    }

    @Override
    public int link(String oldpath, String newpath) {
        return 0;
    }

    @Override
    public int unlink(String pathname) {
        return 0;
    }

    @Override
    public int remove(String pathname) {
        return 0;
    }

    @Override
    public int rename(String oldname, String newname) {
        return 0;
    }

    @Override
    public int symlink(String actualpath, String sympath) {
        return 0;
    }

    @Override
    public int readlink(String pathname, SymLinkInfo ifno) {
        return 0;
    }

    @Override
    public int utime(String pathname, UTimeInfo dateInfo) {
        return 0;
    }

    @Override
    public int mkdir(String pathname, int mode) {
        return 0;
    }

    @Override
    public int rmdir(String pathname) {
        return 0;
    }

    @Override
    public DIR opendir(String pathname) {
        return null;
    }

    @Override
    public DirEnt readdir(DIR dp) {
        return null;
    }

    @Override
    public int closedir(DIR dp) {
        return 0;
    }

    /**
     * Returns 0 on success and -1 on failure. Null, empty or non-directory paths fail and leave
     * the previous directory in place, so a failed chdir after a good one still lists the old
     * folder.
     */
    @Override
    public int chdir(String pathname) {
        if(pathname != null && !pathname.isEmpty()) {
            File temp = new File(pathname);
            if(temp.isDirectory() && temp.exists()) {
                mCurrentFile = temp;
                LogUtils.d(TAG, "change dir to: " + mCurrentFile);
                return 0;
            } else {
                LogUtils.w(TAG, "invalid directory: " + pathname);
            }
        } else {
            LogUtils.w(TAG, "invalid directory path!");
        }
        return -1;
    }

    /**
     * Directory changes by descriptor are refused with an exception rather than an error code.
     */
    @Override
    public int fchdir(int fd) throws Exception {
        throw new Exception("Not supported!");
    }

    @Override
    public String getcwd() {
        if(mCurrentFile != null) {
            return mCurrentFile.getPath();
        } else {
            LogUtils.w(TAG, "current directory is null");
        }
        return null;
    }

    /**
     * Recognised command codes are 0 (connect), 1 (disconnect), 24 (chdir) and 25 (refresh); any
     * other code is ignored. The result is 0 in every case, even when chdir fails.
     */
    @Override
    public int execute(int cmd, String... params) {
        switch (cmd) {
        case 0: // connect
            String username = null;
            // connect runs only with exactly one parameter, so a call with no parameters does not
            // connect, even though connect itself would accept a null id.
            if (params != null && params.length == 1) {
                username = params[0];
                connect(username);
            }
            break;
        case 1: // disconnect
            disconnect();
            break;
        case 24: // change directory
            if (params != null && params.length == 1) {
                String pathname = params[0];
                chdir(pathname);
            }
            break;
        case 25: // refresh current directory
            String cwd = getcwd();
            if (cwd != null) {
                // Rebuilds the File from the same path, so later getcwd calls keep returning that
                // path.
                mCurrentFile = new File(cwd);
            }
        // Case 25 falls through to here, which only breaks.
        default:
            break;
        }
        return 0;
    }
}

package com.velberia.filemanager.engine;

/**
 * A file system the picker browses, in the form of the POSIX calls. Each call returns 0 on success
 * and -1 on failure unless it says otherwise.
 */
public interface XSystem {
    int connect(String userId);

    int disconnect();

    void sync();

    int fsync(int fd);

    int access(String pathname, int mode);

    int umask(int mask);

    int chmode(String pathname, int mode);

    int fchmode(int fd, int mode);

    int chown(String pathname, long owner, long group);

    int fchown(int fd, long owner, long group);

    int lchown(String pathname, long owner, long group);

    int truncate(String path, long length);

    int ftruncate(int fd, long length);

    int link(String oldpath, String newpath);

    int unlink(String pathname);

    int remove(String pathname);

    int rename(String oldpath, String newpath);

    int symlink(String oldpath, String newpath);

    int readlink(String path, SymLinkInfo info);

    int utime(String filename, UTimeInfo times);

    int mkdir(String pathname, int mode);

    int rmdir(String pathname);

    DIR opendir(String pathname);

    DirEnt readdir(DIR dp);

    int closedir(DIR dp);

    int chdir(String pathname);

    int fchdir(int fd) throws Exception;

    /** The working directory, or null when none is set. */
    String getcwd();

    int execute(int cmd, String... params);
}

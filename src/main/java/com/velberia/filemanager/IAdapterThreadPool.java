package com.velberia.filemanager;

/**
 * An adapter that loads thumbnails on its own thread pool, which its owner stops when done.
 */
public interface IAdapterThreadPool {
    void releasePool();
}

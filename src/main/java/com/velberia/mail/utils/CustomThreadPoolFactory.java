package com.velberia.mail.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the threads of a pool after its owner: "name #1", "name #2", ... */
public class CustomThreadPoolFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger(1);
    private final String mName;

    public CustomThreadPoolFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, mName + " #" + mCount.getAndIncrement());
    }
}

package com.velberia.emailcommon.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/** Runs the mail code's background tasks on a shared pool, several at a time. */
public class EmailAsyncTask {
    private static final ExecutorService PARALLEL = Executors.newCachedThreadPool();

    public static void runAsyncParallel(FutureTask<String> task) {
        PARALLEL.execute(task);
    }
}

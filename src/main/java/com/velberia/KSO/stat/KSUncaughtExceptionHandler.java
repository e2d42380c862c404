package com.velberia.KSO.stat;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

/**
 * Writes each uncaught exception to a properties file in the app's files directory (KSOStat moves
 * them into the database on the next start), then hands it on to the handler it replaced.
 */
public class KSUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String CRASH_FILE_PREFIX = "kso_crash_";
    private static final String CRASH_FILE_SUFFIX = ".properties";

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mPrevious;

    public KSUncaughtExceptionHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        mContext = context;
        mPrevious = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        long time = System.currentTimeMillis();
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        Properties properties = new Properties();
        properties.setProperty(MailError.TIME, String.valueOf(time));
        properties.setProperty(MailError.THREAD, thread.getName());
        properties.setProperty(MailError.STACK, stack.toString());
        try (FileOutputStream out = mContext.openFileOutput(CRASH_FILE_PREFIX + time + CRASH_FILE_SUFFIX,
                Context.MODE_PRIVATE)) {
            properties.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }

    /** The names of the crash files not yet collected, or null when the directory can't be read. */
    public static String[] getCrashFiles(Context context) {
        return context.getFilesDir().list((dir, name) ->
                name.startsWith(CRASH_FILE_PREFIX) && name.endsWith(CRASH_FILE_SUFFIX));
    }
}

/*
 * Installs a singleton as the process-wide default handler for uncaught exceptions. On a crash it
 * logs the thread name, the thread id and the full stack trace through MidLog, then kills the
 * process.
 */
package com.hy.mid;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

class MidCrash implements Thread.UncaughtExceptionHandler {

    private static Context context;
    private static MidCrash instance;

    public synchronized static MidCrash getInstance() {
        if (instance == null) {
            instance = new MidCrash();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;

        // This replaces any earlier default handler, and that handler is not called afterwards.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        MidLog.dumpD("--------------------");
        MidLog.dumpD("name: " + t.getName());
        MidLog.dumpD("id: " + t.getId());

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.close();
        String error = sw.toString();
        MidLog.dumpD("exception: " + error);
        MidLog.dumpD("--------------------");

        // The process ends right after logging, so the crashed thread never continues.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

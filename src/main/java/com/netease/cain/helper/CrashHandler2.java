/*
 * Records uncaught exceptions to a file and then passes them on to the handler that was the
 * default when this object was constructed. Each file holds the app version, SDK level and local
 * time, followed by the stack trace.
 */
package com.netease.cain.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;
    private String crashTag = null;
    private String logDir;

    public CrashHandler2(Context context, String logDir) {
        this.context = context;
        this.logDir = logDir;
        // The previous default is read here, so the crash still reaches that handler after being
        // logged.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        th.printStackTrace(pw);
        String versionName = "unknown";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The first line holds the version, SDK_INT and date separated by tabs, and the full trace
        // follows on the next lines.
        String stackTrace = String.format("%s\t%s\t%s\n%s", versionName,
                Build.VERSION.SDK_INT, new Date().toLocaleString(),
                writer.toString());
        pw.close();

        if (logDir != null) {
            // The file name is the current time in milliseconds plus ".stacktrace". scanFile asks
            // the media scanner to index the file so it can be found from outside the app.
            String path = logDir + "/" + System.currentTimeMillis()
                    + ".stacktrace";
            writeToFile(stackTrace, path);
            MediaScannerConnection.scanFile(context, new String[] { path },
                    null, null);
        }

        th.printStackTrace();

        defaultHandler.uncaughtException(thread, th);
    }

    private void writeToFile(String stackTrace, String path) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(stackTrace.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

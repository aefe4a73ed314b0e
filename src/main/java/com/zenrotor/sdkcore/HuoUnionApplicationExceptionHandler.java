/*
 * Installs itself once as the default uncaught-exception handler, first saving the handler already
 * in place. On a crash it writes the stack trace as text to LocalApi, then passes the same thread
 * and throwable to the saved handler, so the crash otherwise runs as it would have.
 */
package com.zenrotor.sdkcore;

import com.zenrotor.sdkjar.util.local.LocalApi;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理：保存崩溃日志（次日首次初始化时上报），再交给原来的处理器。
 */
public class HuoUnionApplicationExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final HuoUnionApplicationExceptionHandler instance = new HuoUnionApplicationExceptionHandler();

    private Thread.UncaughtExceptionHandler previous;
    private boolean installed = false;

    public static HuoUnionApplicationExceptionHandler getInstance() {
        return instance;
    }

    private HuoUnionApplicationExceptionHandler() {
    }

    /**
     * Installs once; later calls (every init and re-init calls it) do nothing.
     */
    public synchronized void init() {
        if (installed) {
            return;
        }
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        installed = true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            LocalApi.getInstance().setUncaughtExceptionLog(writer.toString());
        } catch (Throwable e) {
            // A failure while saving must not stop the hand-off below.
            e.printStackTrace();
        }
        // With no earlier handler, only the log is saved.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}

package log;

/** Writes an uncaught exception to the log file, then hands it to the handler that was set before. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        Logger.error("CrashHandler", thread.getName(), error);
        if (this.defaultHandler != null) this.defaultHandler.uncaughtException(thread, error);
    }
}

// Stand-in for WorkManager's logger (WorkManager is not a dependency): its debug lines go to logcat.
package androidx.work;

import android.util.Log;

public abstract class Logger {
    private static Logger logger;

    public static synchronized Logger get() {
        if (logger == null) {
            logger = new LogcatLogger();
        }
        return logger;
    }

    public abstract void debug(String tag, String message);

    public static class LogcatLogger extends Logger {
        @Override
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }
    }
}

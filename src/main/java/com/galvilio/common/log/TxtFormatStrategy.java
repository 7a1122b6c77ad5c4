package com.galvilio.common.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats each log call as one text line, "date time level tag message", and hands it to a
 * TxtLogStrategy that appends it, on a thread of its own, to a .txt file under LOG_PATH. The log
 * web server (UserController) lists and serves the files there.
 */
public class TxtFormatStrategy implements FormatStrategy {
    /**
     * The log folder, set by build(): "log" in the app's files folder.
     */
    public static String LOG_PATH = "";

    private static final String NEW_LINE = System.getProperty("line.separator");
    private static final String SEPARATOR = " ";

    private final Date date = new Date();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private final LogStrategy logStrategy;

    private TxtFormatStrategy(LogStrategy logStrategy) {
        this.logStrategy = logStrategy;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String tag, String message) {
        date.setTime(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append(dateFormat.format(date));
        builder.append(SEPARATOR);
        builder.append(logLevel(priority));
        builder.append(SEPARATOR);
        builder.append(tag == null ? "" : tag);
        builder.append(SEPARATOR);
        builder.append(message);
        builder.append(NEW_LINE);
        logStrategy.log(priority, tag, builder.toString());
    }

    private static String logLevel(int priority) {
        switch (priority) {
            case android.util.Log.VERBOSE:
                return "V";
            case android.util.Log.DEBUG:
                return "D";
            case android.util.Log.INFO:
                return "I";
            case android.util.Log.WARN:
                return "W";
            case android.util.Log.ERROR:
                return "E";
            case android.util.Log.ASSERT:
                return "A";
            default:
                return "?";
        }
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * Sets LOG_PATH for this context and starts the thread that writes the files.
         */
        public TxtFormatStrategy build(Context context) {
            LOG_PATH = context.getFilesDir().getAbsolutePath() + File.separator + "log";
            HandlerThread handlerThread = new HandlerThread("TxtLogger");
            handlerThread.start();
            Handler handler = new TxtLogStrategy.WriteHandler(handlerThread.getLooper(), LOG_PATH, context);
            return new TxtFormatStrategy(new TxtLogStrategy(handler));
        }
    }
}

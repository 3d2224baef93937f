/*
 * Appends tagged lines to one shared log file and also sends errors to Android's log. Writing to
 * the file does nothing until open has created the writer.
 */
package log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class Logger {
    public static Writer writer;

    private Logger() {
    }

    /** Opens the app's log file (in its cache folder, java.io.tmpdir on Android) for appending. */
    public static synchronized void open() throws IOException {
        // A second open keeps the existing writer, so the file is opened once and appended to,
        // never truncated.
        if (writer == null) {
            writer = new FileWriter(new File(System.getProperty("java.io.tmpdir"), "log.txt"), true);
        }
    }

    public static synchronized void log(char level, String tag, String message) {
        if (writer != null) {
            try {
                writer.write(level + "/" + tag + ": " + message + '\n');
                // Flushing after each line puts it in the file even if the process dies later.
                // Write failures are dropped without notice.
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
        // The stack trace follows the message on new lines, so one error spans several lines in
        // the file.
        log('E', tag, message + '\n' + Log.getStackTraceString(error));
    }
}

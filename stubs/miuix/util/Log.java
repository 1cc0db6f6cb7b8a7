// Stand-in for miuix.util.Log: logging to logcat (b_2.a) and to a log file in the app's files (a_2.b).
package miuix.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import miuix.internal.log.Level;

public class Log {
    private static volatile File sFile;

    /** A log sink. */
    public abstract static class Facade {
        public abstract void a(Level level, String tag, String message, Throwable t);
    }

    /** The logcat sink. */
    public static class b_2 {
        public static final Facade a = new Facade() {
            @Override
            public void a(Level level, String tag, String message, Throwable t) {
                String text = t == null ? message : message + '\n' + android.util.Log.getStackTraceString(t);
                android.util.Log.println(level.priority, tag, text == null ? "" : text);
            }
        };
    }

    /** The file sink: files/logs/app.log once {@link #a(Object)} has named the context. */
    public static class a_2 {
        public static final Facade b = new Facade() {
            @Override
            public void a(Level level, String tag, String message, Throwable t) {
                File file = sFile;
                if (file == null) {
                    return;
                }
                synchronized (Log.class) {
                    try (PrintWriter w = new PrintWriter(new FileWriter(file, true))) {
                        w.println(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date())
                                + ' ' + level.name().charAt(0) + '/' + tag + ": " + message);
                        if (t != null) {
                            t.printStackTrace(w);
                        }
                    } catch (IOException e) {
                        // the file sink is best effort
                    }
                }
            }
        };
    }

    /** Sets up the file sink under the given context (an application or anything that is a Context). */
    public static void a(Object config) {
        if (sFile == null && config instanceof Context) {
            File dir = new File(((Context) config).getFilesDir(), "logs");
            if (dir.isDirectory() || dir.mkdirs()) {
                sFile = new File(dir, "app.log");
            }
        }
    }

    public static int i(String tag, String message) {
        return android.util.Log.i(tag, message);
    }
}

// Stand-in for the miuix stream helper (n): closes a stream, ignoring failures.
package miuix.core.util;

import java.io.Closeable;
import java.io.IOException;

public class n_2 {
    public static void a(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // closing quietly
            }
        }
    }
}

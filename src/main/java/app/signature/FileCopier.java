/*
 * Copies a stream into a private app file named destFilename, overwriting it with mode 0, and
 * returns that file's path.
 */
package app.signature;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopier {
    public static File copyStreamToFile(Context context, InputStream inputStream, String destFilename) throws IOException {
        InputStream bufferedInputStream = new BufferedInputStream(inputStream);
        OutputStream bufferedOutputStream = new BufferedOutputStream(context.openFileOutput(
                destFilename, 0));
        try {
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int lengthRead;
            while ((lengthRead = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, lengthRead);
            }
            bufferedOutputStream.flush();
        } finally {
            try {
                // The output is flushed and closed even when copying throws, and errors from these
                // calls are swallowed; the caller's input stream stays open.
                bufferedOutputStream.flush();
            } catch (IOException ignored) {
            }
            try {
                bufferedOutputStream.close();
            } catch (IOException ignored) {
            }
        }
        return context.getFileStreamPath(destFilename);
    }

}

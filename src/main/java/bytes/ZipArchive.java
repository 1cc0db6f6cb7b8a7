package bytes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A zip archive held in memory: every file entry with its uncompressed bytes, in archive order.
 */
public final class ZipArchive {
    public final List<FileEntry> entries = new ArrayList<>();

    public ZipArchive(ByteBuffer buffer) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new ByteBufferInputStream(buffer))) {
            ZipEntry ze;
            byte[] buf = new byte[8192];
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int n;
                while ((n = zin.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                FileEntry entry = new FileEntry();
                entry.name = ze.getName();
                entry.data = out.toByteArray();
                entry.length = entry.data.length;
                entry.modifyTime = ze.getTime();
                entries.add(entry);
            }
        }
    }

    public InputStream getInputStream(FileEntry entry) {
        return new ByteArrayInputStream(entry.data);
    }
}

package com.norsabex.android.sdk.dex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import bytes.ExposedByteArrayOutputStream;
import bytes.FileEntry;
import bytes.ZipArchive;
import config2.SortedItemHolder;

/**
 * Turns raw dex bytes, or the next unloaded .dex entry of a zip or jar, into a DexInfo.
 */
public final class DexFileLoader {

    /**
     * Returns null for input that matches neither magic, or for an archive with no readable new
     * .dex entry. Other failures, such as input that is too short, are rethrown unchecked.
     */
    public static DexInfo openDexFile(byte[] dexOrJar, SortedItemHolder options) {
        try {
            // The "dex" check below reads three bytes, so shorter input is rejected before any
            // slicing.
            if (dexOrJar.length < 3) {
                throw new IOException("File too small to be a dex/zip");
            }
            // ISO_8859_1 maps each byte to exactly one char, so this string comparison matches the
            // bytes exactly.
            if ("dex"
                    .equals(new String(dexOrJar, 0, 3, StandardCharsets.ISO_8859_1))) {
                ByteBuffer buf = ByteBuffer.wrap(dexOrJar);
                return new DexInfo(buf);
            }

            if ("PK"
                    .equals(new String(dexOrJar, 0, 2, StandardCharsets.ISO_8859_1))) {
                try {
                    ZipArchive zip = new ZipArchive(ByteBuffer.wrap(dexOrJar));
                    if (options.sortedItems.size() == 0) {
                        for (FileEntry entry : zip.entries) {
                            entry.name.endsWith(".dex");
                        }
                    }

                    for (FileEntry entry : zip.entries) {
                        String entryName = entry.name;
                        if (!entryName.endsWith(".dex")) {
                            continue;
                        }
                        // Entries already in options.sortedItems are skipped, so repeated calls
                        // with the same options step through the archive's dex files one per call.
                        if (options.sortedItems.contains(entryName)) {
                            continue;
                        }

                        // The entry is recorded before it is read, so one that fails to read is
                        // not retried on later calls.
                        options.sortedItems.add(entryName);

                        try (InputStream in = zip.getInputStream(entry)) {
                            ExposedByteArrayOutputStream out =
                                    new ExposedByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int l;
                            while ((l = in.read(buffer)) > 0) {
                                out.write(buffer, 0, l);
                            }
                            ByteBuffer buf =
                                    ByteBuffer.wrap(out.toByteArray());
                            return new DexInfo(buf);
                        } catch (Throwable ignored) {
                            // unreadable entry: try the next one
                        }
                    }
                } catch (Throwable ignored) {
                    // unreadable archive: nothing to load
                }
            }
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}

package packagechange;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import app.pending.TrackingState;
import app.upload.PickerUploader;

/**
 * Collects the packages PackageChangedReceiver hears about (added, replaced, removed) and handles
 * them together when its delayed message 1 arrives: the added and replaced packages join the
 * pending widget list, removed ones leave it, and the picker's pending upload is started.
 */
public final class PackageChangeHub implements Handler.Callback {
    public static volatile PackageChangeHub sInstance;

    public Context context;
    public HashSet<PackageEntry> addedPackages;
    public HashSet<PackageEntry> removedPackages;
    public HashSet<PackageEntry> replacedPackages;
    public Handler handler;
    /** Set while message 1 is posted, so further changes only join the sets. */
    public boolean scheduled;

    /** One changed package; entries of the same package are equal, so a set holds it once. */
    public static final class PackageEntry {
        public String packageName;

        @Override
        public boolean equals(Object o) {
            return o instanceof PackageEntry && Objects.equals(packageName, ((PackageEntry) o).packageName);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(packageName);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        if (msg.what != 1) {
            return false;
        }
        scheduled = false;
        ArrayList<String> pending = (ArrayList<String>) TrackingState.widgetQueue;
        synchronized (pending) {
            for (PackageEntry entry : removedPackages) {
                pending.remove(entry.packageName);
            }
            for (HashSet<PackageEntry> changed : java.util.Arrays.asList(addedPackages, replacedPackages)) {
                for (PackageEntry entry : changed) {
                    if (!pending.contains(entry.packageName)) {
                        pending.add(entry.packageName);
                    }
                }
            }
        }
        addedPackages.clear();
        removedPackages.clear();
        replacedPackages.clear();
        PickerUploader.startUploadWorker(2, context);
        return true;
    }
}

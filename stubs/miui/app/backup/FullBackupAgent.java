// Stand-in for miui.app.backup.FullBackupAgent: a platform BackupAgent whose backup/restore go through versioned hooks.
package miui.app.backup;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class FullBackupAgent extends BackupAgent {
    protected int onFullBackup(ParcelFileDescriptor data, int extraFlag) throws IOException {
        return 0;
    }

    protected int onDataRestore(BackupMeta meta, ParcelFileDescriptor data) throws IOException {
        return 0;
    }

    protected int getVersion(int extraFlag) {
        return 0;
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        onFullBackup(newState, 0);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        BackupMeta meta = new BackupMeta();
        meta.version = appVersionCode;
        meta.packageName = getPackageName();
        onDataRestore(meta, newState);
    }
}

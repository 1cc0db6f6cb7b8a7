// Stand-in for miui.app.backup.BackupMeta: what is known about a backup being restored.
package miui.app.backup;

public class BackupMeta {
    public int version;
    public String packageName;
}

// Stand-in for miui.process.RunningProcessInfo: a running process (pid, uid, name).
package miui.process;

public class RunningProcessInfo {
    public int mPid;
    public int mUid;
    public String mProcessName;
}

// Stand-in for miui.process.ProcessConfig: what a process kill request covers (policy and spared packages).
package miui.process;

import java.util.ArrayList;
import java.util.List;

public class ProcessConfig {
    public final int policy;
    private List<String> mWhiteList = new ArrayList<>();

    public ProcessConfig(int policy) {
        this.policy = policy;
    }

    public void setWhiteList(List<String> whiteList) {
        mWhiteList = whiteList == null ? new ArrayList<>() : whiteList;
    }

    public List<String> getWhiteList() {
        return mWhiteList;
    }
}

// Stand-in for miuix.transition.MiuixTransition: a fade restricted to the view ids collected in b.
package miuix.transition;

import java.util.ArrayList;
import java.util.List;

public class MiuixTransition extends android.transition.Fade {
    /** Ids of the views the transition runs on. */
    public final ArrayList<Integer> b = new ArrayList<>();

    @Override
    public List<Integer> getTargetIds() {
        List<Integer> ids = new ArrayList<>(super.getTargetIds());
        ids.addAll(b);
        return ids;
    }
}

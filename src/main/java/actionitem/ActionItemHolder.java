package actionitem;

import android.content.Context;
import android.view.View;

/** One item view of an action bar menu and the context it was inflated in. */
public class ActionItemHolder {
    public final View view;
    public final Context context;

    public ActionItemHolder(View view) {
        this.view = view;
        this.context = view.getContext();
    }
}

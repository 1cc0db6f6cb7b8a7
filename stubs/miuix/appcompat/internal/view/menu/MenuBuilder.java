// Stand-in for miuix.appcompat.internal.view.menu.MenuBuilder: the androidx menu model.
package miuix.appcompat.internal.view.menu;

import android.content.Context;

public class MenuBuilder extends androidx.appcompat.view.menu.MenuBuilder {
    public MenuBuilder(Context context) {
        super(context);
    }
}

// Stand-in for miuix.internal.widget.c_2: a list popup whose list (j) sits in a spring-back
// container (P).
package miuix.internal.widget;

import android.widget.ListView;
import miuix.springback.view.SpringBackLayout;

public class c_2 {
    public ListView j;
    public SpringBackLayout P;

    public c_2(ListView list, SpringBackLayout container) {
        this.j = list;
        this.P = container;
    }
}

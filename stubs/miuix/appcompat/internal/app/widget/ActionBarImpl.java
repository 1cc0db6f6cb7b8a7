// Stand-in for miuix.appcompat.internal.app.widget.ActionBarImpl: the action bar of a miuix AppCompatActivity.
package miuix.appcompat.internal.app.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import miuix.appcompat.app.ActionBar;

public class ActionBarImpl extends ActionBar {
    public ActionBarImpl(AppCompatActivity activity) {
        super(activity);
    }
}

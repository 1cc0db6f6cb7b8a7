package app.fab;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabHolder {
    @NonNull
    public final View view;

    /**
     * A new holder starts not shown, with icon id 0, which is never a valid resource id.
     */
    public boolean shown = false;

    @IdRes
    public int iconId = 0;

    public FabHolder(FloatingActionButton view) {
        this.view = view;
    }
}

/*
 * Holder whose whole item view is the hot word name text, so the inflated root must be a TextView;
 * a touch animation at scale 1.0 is attached to it.
 */
package app.picker.hotword;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import miuix.animation.Folme;

public final class HotWordViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;

    public HotWordViewHolder(@NonNull View view) {
        super(view);
        this.nameView = (TextView) view;
        Folme.useAt(this.nameView).touch().setScale(1.0F).handleTouchOf(this.nameView);
    }
}

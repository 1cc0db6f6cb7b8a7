package miui.personalassistant.lib.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController dialog;
    public final AlertController.AlertParams params;

    public ItemClickListener(AlertController.AlertParams params, AlertController dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is passed as the choice, and onClickListener must be non-null. The
        // dialog is always dismissed after any item click.
        params.onClickListener.onClick(dialog.dialog, position);
        dialog.dialog.dismiss();
    }
}

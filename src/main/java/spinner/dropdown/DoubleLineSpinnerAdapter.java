/*
 * Adapter that feeds a spinner dropdown from parallel arrays: titles decide the item count, and
 * each row shows the title, summary and icon at the same index. Rows are inflated once and given a
 * ViewHolder stored under a view tag, and a recycled view is reused only when it carries that tag.
 * The showIcons flag switches rows into icon-only mode, hiding both text lines and using the title
 * as the icon's content description.
 */
package spinner.dropdown;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.R;

/**
 * 下拉框支持多行布局
 */
public class DoubleLineSpinnerAdapter extends ArrayAdapter {

    /**
     * Drives getCount and getItem; a null array means an empty list.
     */
    public CharSequence[] titles;
    /**
     * Read at the same index as titles; it may be null or shorter, which leaves that row's summary
     * hidden.
     */
    public CharSequence[] summaries;
    public Drawable[] icons;
    public boolean showIcons = false;
    public final LayoutInflater inflater;

    public DoubleLineSpinnerAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stable because getItemId returns the position itself.
     */
    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Nullable
    @Override
    public final Object getItem(int position) {
        return titles != null && position >= 0 && position < titles.length ? titles[position] : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view without the holder tag came from a different layout, so a fresh
        // double-line row is inflated instead.
        if (convertView == null || convertView.getTag(R.id.tag_spinner_dropdown_view_double_line) == null) {
            convertView = inflater.inflate(
                    R.layout.miuix_appcompat_spiner_dropdown_view_double_line, parent, false);
            ViewHolder mHolder = new ViewHolder();
            mHolder.icon = convertView.findViewById(android.R.id.icon);
            mHolder.title = convertView.findViewById(android.R.id.title);
            mHolder.summary = convertView.findViewById(android.R.id.summary);
            convertView.setTag(R.id.tag_spinner_dropdown_view_double_line, mHolder);
        }

        // The bounds checks fall back to null, so arrays of different lengths do not throw; a null
        // entry then hides its view.
        CharSequence title = titles != null && position < titles.length ? titles[position] : null;
        CharSequence summary = summaries != null && position < summaries.length ? summaries[position] : null;
        Drawable icon = icons != null && position < icons.length ? icons[position] : null;

        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_spinner_dropdown_view_double_line);
        if (holder != null) {
            // The title shows only when it has text and icon mode is off; otherwise it is cleared
            // and set GONE, so a reused row keeps no old text.
            if (!TextUtils.isEmpty(title) && !showIcons) {
                holder.title.setText(title);
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setText("");
                holder.title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(summary) && !showIcons) {
                holder.summary.setText(summary);
                holder.summary.setVisibility(View.VISIBLE);
            } else {
                holder.summary.setText("");
                holder.summary.setVisibility(View.GONE);
            }

            // Whether the icon shows depends only on whether a drawable exists, not on showIcons.
            if (icon != null) {
                holder.icon.setImageDrawable(icon);
                holder.icon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(title) && showIcons) {
                    holder.icon.setContentDescription(title);
                }
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public static final class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView summary;
    }
}

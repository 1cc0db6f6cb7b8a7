/*
 * Tags each adapter position with a card-group shape code and applies that shape to bound item
 * views as a rounded outline, margins and a themed foreground. updateGroupPositions derives the
 * codes from the subclass's getGroupType by comparing each position with the one before it, and
 * stores them in groupPositions. The data observer recomputes the codes on every change and
 * rebinds the neighbours of each touched range, because an insert, move or removal can change the
 * shape of the item next to it. onBindViewHolder reads the stored code and consults the
 * RecyclerView's first item decoration, so binding relies on onAttachedToRecyclerView having set
 * recyclerView and filled the codes first.
 */
package app.cardgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.support.drawable.CardStateDrawable;

import widget.outline.RoundedOutlineHelper;

public abstract class CardGroupAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    /**
     * Maps adapter position to a shape code: 0 none, 1 single, 2 begin, 3 middle, 4 end. Keys that
     * were never written read as 0.
     */
    public final SparseIntArray groupPositions = new SparseIntArray(64);
    public final int highlightPosition = -1;
    public final boolean foregroundEnabled = true;
    public final int headPosition = -1;
    /**
     * The ranges this observer rebinds come back through its own onItemRangeChanged, so the codes
     * are computed once more, but no further rebind follows from that.
     */
    public final RecyclerView.AdapterDataObserver dataObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public final void onChanged() {
                    super.onChanged();
                    updateGroupPositions();
                }

                @Override
                public final void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    updateGroupPositions();
                }

                @Override
                public final void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateGroupPositions();
                    // The range is widened by one item on each side and clamped at 0. Example:
                    // inserting 2 items at 3 gives begin 2 and count 2 + 3 - 2 + 1 = 4, rebinding
                    // 2..5; inserting 2 at 0 gives begin 0 and count 3, rebinding 0..2.
                    int beginPosition = positionStart > 0 ? positionStart - 1 : 0;
                    CardGroupAdapter.this.notifyItemRangeChanged(beginPosition, itemCount + positionStart - beginPosition + 1);
                }

                @Override
                public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    updateGroupPositions();
                    // Both the source and the destination neighbourhoods are rebound, each widened
                    // the same way as an insert.
                    int fromBegin = fromPosition > 0 ? fromPosition - 1 : 0;
                    CardGroupAdapter.this.notifyItemRangeChanged(fromBegin, itemCount + fromPosition - fromBegin + 1);
                    int toBegin = toPosition > 0 ? toPosition - 1 : 0;
                    CardGroupAdapter.this.notifyItemRangeChanged(toBegin, itemCount + toPosition - toBegin + 1);
                }

                @Override
                public final void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateGroupPositions();
                    // Same widening as an insert; removing 2 items at 3 rebinds 2..5, which now
                    // holds the item before the gap and the items that slid into it.
                    int beginPosition = positionStart > 0 ? positionStart - 1 : 0;
                    CardGroupAdapter.this.notifyItemRangeChanged(beginPosition, itemCount + positionStart - beginPosition + 1);
                }
            };
    public RecyclerView recyclerView;
    public float cardCornerRadius;
    public long itemAnimDuration;

    public CardGroupAdapter() {
        initDecoration();
    }

    /**
     * Returns true only when the decoration at index 0 is a CardGroupDecoration that reports a
     * single-span layout for the current layout manager. recyclerView must be set, so this holds
     * only while the adapter is attached.
     */
    public final boolean hasCardGroupDecoration() {
        if (recyclerView.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecoration = recyclerView.getItemDecorationAt(0);
            if (itemDecoration instanceof CardGroupDecoration) {
                CardGroupDecoration cardGroupDecoration = (CardGroupDecoration) itemDecoration;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                return cardGroupDecoration.isSingleSpanLayout(layoutManager);
            }
        }
        return false;
    }

    /**
     * Makes one pass over the items. A type change starts a group with BEGIN and closes the
     * previous position, turning BEGIN into SINGLE or MIDDLE into END, and Integer.MIN_VALUE
     * forces NONE. Example: types A, A, B, MIN, MIN, C give 2, 4, 1, 0, 0, 1.
     */
    public final void updateGroupPositions() {
        int itemCount = getItemCount();
        // Starting from MIN_VALUE means a leading ungrouped item matches it, takes the MIDDLE
        // branch and is then overridden to NONE below.
        int typeLast = Integer.MIN_VALUE;
        for (int i = 0; i < itemCount; i++) {
            int typeCur = getGroupType(i);
            if (typeCur != typeLast) {
                groupPositions.put(i, 2); // BEGIN
                int prev = i - 1;
                if (prev >= 0) {
                    int lastPosition = groupPositions.get(prev);
                    if (lastPosition == 2) {
                        groupPositions.put(prev, 1); // SINGLE
                    } else if (lastPosition == 3) {
                        groupPositions.put(prev, 4); // END
                    }
                }
            } else {
                groupPositions.put(i, 3); // MIDDLE
            }
            if (typeCur == Integer.MIN_VALUE) {
                groupPositions.put(i, 0); // NONE
            }
            typeLast = typeCur;
        }
        // The loop cannot close the final group, so it is closed here. With no items, last is -1,
        // the lookup returns 0 and nothing is written.
        int last = getItemCount() - 1;
        int lastPosition = groupPositions.get(last);
        if (lastPosition == 2) {
            groupPositions.put(last, 1); // SINGLE
        } else if (lastPosition == 3) {
            groupPositions.put(last, 4); // END
        }
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        Context context = recyclerView.getContext();
        cardCornerRadius = (float) context.getResources().getDimensionPixelSize(R.dimen.miuix_recyclerview_card_group_radius);
        // The observer is registered before the first computation, so every later change keeps the
        // codes current.
        registerAdapterDataObserver(dataObserver);
        updateGroupPositions();
        RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // itemAnimDuration stays 0 when no animator is set, in which case the delayed outline
            // in onBindViewHolder waits 100 ms.
            itemAnimDuration = itemAnimator.c;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int groupType = groupPositions.get(position);

        // Corners are rounded only when hasCardGroupDecoration() holds; otherwise the outline gets
        // radius 0.
        float radius = 0.0F;
        if (hasCardGroupDecoration()) {
            radius = cardCornerRadius;
        }
        if (position == highlightPosition) {
            float finalRadius = radius;
            long duration = itemAnimDuration;
            // The outline is applied after itemAnimDuration, or after 100 ms when that value is 0
            // or less. The lambda captures the radius and group code as they were at bind time.
            holder.itemView.postDelayed(() -> RoundedOutlineHelper.applyRoundedOutline(holder.itemView, groupType, finalRadius), duration > 0 ? duration : 100);
        } else {
            RoundedOutlineHelper.applyRoundedOutline(holder.itemView, groupType, radius);
        }

        if (hasCardGroupDecoration()) {
            // Only the first item takes vertical margins, copied from the decoration's padding
            // rect.
            if (position == 0) {
                if (recyclerView.getItemDecorationCount() > 0) {
                    RecyclerView.ItemDecoration itemDecoration = recyclerView.getItemDecorationAt(0);
                    if (itemDecoration instanceof CardGroupDecoration) {
                        Rect r = ((CardGroupDecoration) itemDecoration).getPaddingRect(this, position);
                        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                        ViewGroup.MarginLayoutParams mlp;
                        // Params that are not margin params are wrapped so their width and height
                        // carry over; with no params at all, both dimensions are wrap_content.
                        if (lp instanceof ViewGroup.MarginLayoutParams) {
                            mlp = (ViewGroup.MarginLayoutParams) lp;
                        } else if (lp != null) {
                            mlp = new ViewGroup.MarginLayoutParams(lp);
                        } else {
                            mlp = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        mlp.topMargin = r.top;
                        mlp.bottomMargin = r.bottom;
                        holder.itemView.setLayoutParams(mlp);
                    }
                }
            } else {
                // Other positions clear their top and bottom margins, since a recycled view may
                // still carry the first item's margins. Views without MarginLayoutParams are left
                // as they are.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.topMargin = 0;
                    mlp.bottomMargin = 0;
                    holder.itemView.setLayoutParams(mlp);
                }
            }
        }

        if (foregroundEnabled) {
            int version = Build.VERSION.SDK_INT;
            // The themed foreground is loaded once per view; later binds only reconfigure the
            // drawable already set.
            if (holder.itemView.getForeground() == null) {
                View itemView = holder.itemView;
                Context context = itemView.getContext();
                int[] attr = new int[]{R.attr.cardGroupItemForegroundEffect};
                TypedArray ta = context.getTheme().obtainStyledAttributes(attr);
                Drawable foreground = ta.getDrawable(0);
                // On SDK 31 and below a CardStateDrawable is mutated so the change does not reach
                // other drawables loaded from the same resource. It is then configured with the
                // corner radius (0 without the decoration) and the shape code, with NONE (0)
                // passed as 3.
                if (version <= 31 && foreground instanceof CardStateDrawable) {
                    CardStateDrawable d = (CardStateDrawable) foreground.mutate();
                    int shape = groupPositions.get(position);
                    d.d(hasCardGroupDecoration() ? (int) cardCornerRadius : 0, shape != 0 ? shape : 3);
                }

                holder.itemView.setForeground(foreground);
                // The TypedArray is recycled only after the drawable has been read from it and
                // set.
                ta.recycle();
            } else {
                Drawable foreground = holder.itemView.getForeground();
                int shapex = groupPositions.get(position);
                if (version <= 31 && foreground instanceof CardStateDrawable) {
                    CardStateDrawable d = (CardStateDrawable) foreground.mutate();
                    // The drawable is reconfigured only when its d field differs from the current
                    // code, so rebinding the same shape does no work.
                    if (shapex != d.d) {
                        d = (CardStateDrawable) foreground.mutate();
                        d.d(hasCardGroupDecoration() ? (int) cardCornerRadius : 0, shapex != 0 ? shapex : 3);
                        holder.itemView.setForeground(foreground);
                    }
                }
            }
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.unregisterAdapterDataObserver(this.dataObserver);
        // Once this is null, binding must not run until the adapter is attached again, because
        // hasCardGroupDecoration() reads recyclerView.
        this.recyclerView = null;
    }

    /**
     * Adjacent positions with equal values form one group; Integer.MIN_VALUE means the item
     * belongs to no group.
     */
    public abstract int getGroupType(int position);

    /**
     * Called from the constructor, before any subclass field initializers have run, so
     * implementations must not depend on their own fields.
     */
    public abstract void initDecoration();
}

/*
 * Draws rounded card backgrounds behind runs of RecyclerView items that a CardGroupAdapter marks
 * as grouped, and adds item insets so the cards have room. The constructor reads the paddings,
 * margins, corner radius and background drawable from the theme once. On each overlay pass,
 * drawOverlay walks the laid-out positions near the viewport. It opens a GroupBounds at the first
 * grouped item, stretches it over the items that follow, and closes it at a tail or single item.
 * computeGroupEdge pulls edges toward neighbouring items before painting, and it shares
 * getPaddingRect with getItemOffsets so the space drawn matches the space reserved. Only
 * single-span layouts are handled.
 */
package app.cardgroup;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miui.personalassistant.R;

import java.util.ArrayList;

import widget.outline.ClipDrawableDecoration;

public final class CardGroupDecoration extends ClipDrawableDecoration {
  /**
   * Rectangles from the last drawOverlay pass, cleared at its start and refilled in
   * adapter-position order, one entry per group seen.
   */
  public final ArrayList<GroupBounds> groups = new ArrayList<>();
  public int paddingBottom = 0;
  public int paddingEnd = 0;
  public int paddingStart = 0;
  public int marginTop = 0;
  public int marginBottom = 0;
  public int paddingTop = 0;
  public final Drawable background;
  /**
   * Adapter-position range scanned by drawOverlay, recomputed each pass; the end may pass the last
   * item, and those positions simply find no holder.
   */
  public int visibleStart;
  public int visibleEnd;

  public CardGroupDecoration(FragmentActivity activity) {
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = activity.getTheme();
    // With resolveRefs true this yields the style resource the theme points at; a zero resourceId
    // means the theme sets none, so the day/night card style is used.
    theme.resolveAttribute(R.attr.recyclerViewCardStyle, typedValue, true);
    int dynamicResId = typedValue.resourceId;
    if (dynamicResId == 0) {
      dynamicResId = R.style.RecyclerViewCardStyle_DayNight;
    }

    // With force false the card style is layered onto the activity's own theme without overriding
    // attributes it already defines, and every lookup below reads from that combined theme.
    theme.applyStyle(dynamicResId, false);
    Resources resources = activity.getResources();
    paddingTop = ThemeDimens.resolveDimensionPixelSize(resources, R.attr.cardGroupPaddingTop, theme);
    paddingBottom = ThemeDimens.resolveDimensionPixelSize(resources, R.attr.cardGroupPaddingBottom, theme);
    paddingStart = ThemeDimens.resolveDimensionPixelSize(resources, R.attr.cardGroupPaddingStart, theme);
    paddingEnd = ThemeDimens.resolveDimensionPixelSize(resources, R.attr.cardGroupPaddingEnd, theme);
    // startOffset, endOffset, mode, paint and clipPath are inherited; here mode holds the corner
    // radius in pixels.
    startOffset = ThemeDimens.resolveDimensionPixelSize(resources, R.attr.cardGroupMarginStart, theme);
    endOffset = ThemeDimens.resolveDimensionPixelSize(resources, R.attr.cardGroupMarginEnd, theme);
    marginTop = ThemeDimens.resolveDimensionPixelSize(resources, R.attr.cardGroupMarginTop, theme);
    marginBottom = ThemeDimens.resolveDimensionPixelSize(resources, R.attr.cardGroupMarginBottom, theme);
    mode = ThemeDimens.resolveDimensionPixelSize(resources, R.attr.cardGroupRadius, theme);
    // This paint is only used for the ColorDrawable path in drawOverlay.
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setDither(true);
    // A null background turns off drawing in drawOverlay, while getItemOffsets still reserves the
    // space.
    TypedArray a = activity.obtainStyledAttributes(new int[]{R.attr.cardGroupBackground});
    Drawable drawable = a.getDrawable(0);
    a.recycle();
    background = drawable;
  }

  /**
   * A GridLayoutManager or StaggeredGridLayoutManager passes only with exactly one span, and any
   * other LinearLayoutManager passes. Grid is tested first because it is itself a
   * LinearLayoutManager and would otherwise pass at any span count. A null manager fails every
   * instanceof check and returns false.
   */
  public static boolean isSingleSpanLayout(RecyclerView.LayoutManager layoutManager) {
    if (layoutManager instanceof GridLayoutManager) {
      return ((GridLayoutManager) layoutManager).getSpanCount() == 1;
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      return ((StaggeredGridLayoutManager) layoutManager).getSpanCount() == 1;
    } else {
      return layoutManager instanceof LinearLayoutManager;
    }
  }

  @Override
  public final void drawOverlay(@NonNull Canvas c, @NonNull RecyclerView parent, RecyclerView.Adapter adapter) {
    Drawable background  = this.background;
    int paddingBottom = this.paddingBottom;
    // With any other adapter nothing is drawn and groups keeps the previous pass's entries.
    if (adapter instanceof CardGroupAdapter) {
      ArrayList<GroupBounds> groups = this.groups;
      groups.clear();
      CardGroupAdapter<?> cardAdapter = (CardGroupAdapter<?>) adapter;
      RecyclerView.LayoutManager manager = parent.getLayoutManager();
      // These returns come after clear, so a missing or multi-span manager leaves groups empty.
      if (manager == null ) return;
      if (!isSingleSpanLayout(manager)) return;
      // The scanned range reaches two items beyond the visible ones on each side.
      if (manager instanceof GridLayoutManager) {
        // The Grid branch must come before the Linear one. For example, first visible 5 and last
        // visible 12 scan positions 3 through 14, while first visible 1 clamps the start to 0.
        if (((GridLayoutManager)manager).getSpanCount() == 1) {
          int first = ((GridLayoutManager)manager).findFirstVisibleItemPosition();
          int last = ((GridLayoutManager)manager).findLastVisibleItemPosition();
          visibleStart = Math.max(first - 2, 0);
          visibleEnd = last + 2;
        }
      } else if (manager instanceof LinearLayoutManager) {
        int first = ((LinearLayoutManager)manager).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager)manager).findLastVisibleItemPosition();
        visibleStart = Math.max(first - 2, 0);
        visibleEnd = last + 2;
      } else if (manager instanceof StaggeredGridLayoutManager) {
        StaggeredGridLayoutManager staggeredManager = (StaggeredGridLayoutManager)manager;
        int spanCount = staggeredManager.getSpanCount();
        if (spanCount == 1) {
          // With one span each array has a single entry, the first or last visible position of
          // that span.
          int[] firstStarts = staggeredManager.findFirstVisibleItemPositions(null);
          int[] lastEnds = staggeredManager.findLastVisibleItemPositions(null);
          if (spanCount > 0 && lastEnds.length > 0) {
            visibleStart = Math.max(firstStarts[0] - 2, 0);
            visibleEnd = lastEnds[0] + 2;
          }
        }
      }
      // scrap is the group currently open; null means the next grouped item starts a new one.
      GroupBounds scrap = null;
      int groupIndex = 0;

      // Positions with no laid-out holder return null and are skipped, so a group cut off by the
      // scan covers only its visible items unless computeGroupEdge moves an edge.
      for (int i = visibleStart; i <= visibleEnd; ++i) {
        RecyclerView.ViewHolder vh = parent.findViewHolderForAdapterPosition(i);
        if (vh != null) {
          View child = vh.itemView;
          int absoluteAdapterPosition = parent.getChildAdapterPosition(child);
          // Type codes as used here: 0 is not grouped, 2 a head with rounded top, 4 a tail with
          // rounded bottom, 1 a single-item group rounded at both ends; other nonzero values open
          // or extend a group with square corners.
          int type = cardAdapter.groupPositions.get(absoluteAdapterPosition);
          if (type != 0) {
            float y = child.getY();
            if (scrap == null) {
              if (groupIndex < groups.size()) {
                scrap = groups.get(groupIndex);
              } else {
                scrap = new GroupBounds();
                groups.add(scrap);
              }

              // Paddings push the card past the child: a child at y 200 with height 100,
              // paddingTop 16 and paddingBottom 24 gives top 184 and bottom 324.
              scrap.bounds.top = y - (float) paddingTop;
              scrap.bounds.bottom = y + (float) child.getHeight() + (float) paddingBottom;
              // In right-to-left layout the start and end offsets swap sides, so the card keeps
              // its inset from the start edge.
              scrap.bounds.left = ViewCompat.getLayoutDirection(parent) == View.LAYOUT_DIRECTION_RTL ? endOffset : startOffset;
              scrap.bounds.right = ViewCompat.getLayoutDirection(parent) == View.LAYOUT_DIRECTION_RTL ? parent.getWidth() - startOffset : parent.getWidth() - endOffset;
              scrap.roundTop = type == 2;
              scrap.roundBottom = type == 4;
              // Only a head or single item pulls its top toward the previous laid-out item;
              // passing 0 as itemCount stops the backward scan at position 0.
              if (type == 2 || type == 1) {
                computeGroupEdge(scrap, parent, i, 0, false, cardAdapter);
              }
            } else {
              // Later items only move the bottom down, and it is rounded only when the item is a
              // tail.
              scrap.bounds.bottom = y + (float) child.getHeight() + (float) paddingBottom;
              scrap.roundBottom = type == 4;
            }

            // A single-item group closes at once; groupIndex advances and scrap is released so the
            // next grouped item starts a fresh entry.
            if (type == 1) {
              scrap.roundTop = true;
              scrap.roundBottom = true;
              scrap.bounds.bottom = y + (float) child.getHeight() + (float) paddingBottom;
              computeGroupEdge(scrap, parent, i, manager.getItemCount(), true, cardAdapter);
              ++groupIndex;
              scrap = null;
            }

            // A tail closes the group even if its head has scrolled out; in that case this tail
            // opened the group and the top stays square.
            if (type == 4) {
              computeGroupEdge(scrap, parent, i, manager.getItemCount(), true, cardAdapter);
              ++groupIndex;
              scrap = null;
            }
          }
        }
      }

      for (int i = 0; i < groups.size(); ++i) {
        GroupBounds bounds = groups.get(i);
        float heightC = bounds.bounds.bottom - bounds.bounds.top;
        // Groups whose bottom ended above their top are skipped.
        if (!(heightC < 0.0F) && background != null) {
          float radiusTop = bounds.roundTop ? mode : 0.0F;
          float radiusBottom = bounds.roundBottom ? mode : 0.0F;
          // Path.addRoundRect takes x,y radius pairs clockwise from top-left, so the first four
          // values round the top corners and the last four the bottom ones.
          float[] radius = new float[]{radiusTop, radiusTop, radiusTop, radiusTop, radiusBottom, radiusBottom, radiusBottom, radiusBottom};
          // A plain colour is filled directly with the shared paint; other drawables go to
          // drawClipped with the same rounded path.
          if (background instanceof ColorDrawable) {
            paint.setColor(((ColorDrawable) background).getColor());
            Path.Direction dir = Path.Direction.CW;
            clipPath.reset();
            clipPath.addRoundRect(bounds.bounds, radius, dir);
            c.drawPath(clipPath, paint);
          } else {
            clipPath.reset();
            clipPath.addRoundRect(bounds.bounds, radius, Path.Direction.CW);
            ClipDrawableDecoration.drawClipped(c, bounds.bounds, clipPath, background);
          }
        }
      }
    }
  }

  // Moves the group's bottom (or top) edge to the nearest laid-out neighbour, minus the margins between them.
  public final void computeGroupEdge(
          GroupBounds bounds,
          RecyclerView parent,
          int currentPosition,
          int itemCount,
          boolean isBottom,
          CardGroupAdapter<?> adapter
  ) {
    // Edges move only when getGroupType for this position equals the adapter's headPosition.
    if (adapter.getGroupType(currentPosition) != adapter.headPosition) return;

    int target = -1;
    if (isBottom) {
      int next = currentPosition + 1;
      RecyclerView.ViewHolder current;
      // The bottom target is the y of the first laid-out item after this one. Only when this is
      // the last item and its holder exists is the target that holder's own bottom. If neither
      // finds a holder, target stays -1 and the bounds are untouched.
      if (next < itemCount || (current = parent.findViewHolderForAdapterPosition(currentPosition)) == null) {
        for (int i = next; i < itemCount; ++i) {
          RecyclerView.ViewHolder vh = parent.findViewHolderForAdapterPosition(i);
          if (vh != null) {
            target = (int) vh.itemView.getY();
            break;
          }
        }
      } else {
        target = current.itemView.getTop() + current.itemView.getHeight();
      }
    } else {
      int prev = currentPosition - 1;
      RecyclerView.ViewHolder current;
      // The first item uses its own top. Otherwise the scan walks back from prev, stopping at
      // itemCount, which the callers pass as 0, and takes the bottom of the nearest laid-out item.
      if (prev < 0 && (current = parent.findViewHolderForAdapterPosition(currentPosition)) != null) {
        target = current.itemView.getTop();
      } else {
        for (int i = prev; i >= itemCount; --i) {
          RecyclerView.ViewHolder vh = parent.findViewHolderForAdapterPosition(i);
          if (vh != null) {
            target = (int) vh.itemView.getY() + vh.itemView.getHeight();
            break;
          }
        }
      }
    }

    // The gap is this item's margin plus the neighbour's space from getPaddingRect. For example, a
    // tail with marginBottom 8 before a head with marginTop 8 and paddingTop 12 gives 8 + 20 = 28,
    // so a next item at y 500 puts the bottom at 472.
    if (target != -1) {
      int groupType = adapter.groupPositions.get(currentPosition);
      int offset = 0;
      if (isBottom) {
        int nextStart = currentPosition + 1;
        if (nextStart < itemCount) {
          Rect margin = getMarginRect(groupType);
          Rect nextPadding = getPaddingRect(adapter, nextStart);
          offset = margin.bottom + nextPadding.top;
        }

        bounds.bounds.bottom = (float) target - (float) offset;
      } else {
        int prevEnd = currentPosition - 1;
        if (prevEnd >= 0) {
          Rect margin = getMarginRect(groupType);
          Rect prevPadding = getPaddingRect(adapter, prevEnd);
          offset = margin.top + prevPadding.bottom;
        }

        bounds.bounds.top = (float) target + (float) offset;
      }
    }
  }

  /**
   * Type 0 and unknown types leave the rect all zero, since a new Rect starts empty; left and
   * right always stay 0.
   */
  public final Rect getMarginRect(int groupType) {
    Rect rect = new Rect();
    if (groupType == 2) {
      rect.top = marginTop;
    } else if (groupType == 4) {
      rect.bottom = marginBottom;
    } else if (groupType == 1) {
      rect.top = marginTop;
      rect.bottom = marginBottom;
    } else if (groupType == 0) {
      rect.top = 0;
      rect.bottom = 0;
    }

    return rect;
  }

  /**
   * This combines margin and padding on the group's open ends. A negative position, such as
   * RecyclerView.NO_POSITION for a detached view, yields an empty rect.
   */
  public final Rect getPaddingRect(CardGroupAdapter<?> adapter, int currentPosition) {
    Rect rect = new Rect();
    if (currentPosition >= 0) {
      int groupType = adapter.groupPositions.get(currentPosition);
      if (groupType == 2) {
        rect.top = this.marginTop + this.paddingTop;
      } else if (groupType == 4) {
        rect.bottom = this.marginBottom + this.paddingBottom;
      } else if (groupType == 1) {
        rect.top = this.marginTop + this.paddingTop;
        rect.bottom = this.marginBottom + this.paddingBottom;
      } else if (groupType == 0) {
        rect.top = 0;
        rect.bottom = 0;
      }
    }

    return rect;
  }

  @Override
  public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // Applies only to a single-span layout with a CardGroupAdapter; otherwise outRect is left as
    // passed in.
    int paddingEnd = this.paddingEnd;
    int paddingStart = this.paddingStart;
    if (isSingleSpanLayout(parent.getLayoutManager())) {
      RecyclerView.Adapter<?> adapt = parent.getAdapter();
      if (adapt instanceof CardGroupAdapter) {
        CardGroupAdapter<?> cardAdapter = (CardGroupAdapter<?>) adapt;
        int absoluteAdapterPosition = parent.getChildAdapterPosition(view);
        Rect rect = getPaddingRect(cardAdapter, absoluteAdapterPosition);

        // The first item gets no vertical space even when it heads a group.
        if (absoluteAdapterPosition == 0) {
          rect.top = 0;
          rect.bottom = 0;
        }

        // Each side's inset is the card's outer offset plus its inner padding, swapped for
        // right-to-left.
        if (ViewCompat.getLayoutDirection(parent) == View.LAYOUT_DIRECTION_RTL) {
          outRect.right = startOffset + paddingStart;
          outRect.left = endOffset + paddingEnd;
        } else {
          outRect.left = startOffset + paddingStart;
          outRect.right = endOffset + paddingEnd;
        }

        outRect.top = rect.top;
        outRect.bottom = rect.bottom;
      }
    }
  }

  /**
   * One drawn card: its rectangle in parent coordinates and which ends get the corner radius;
   * drawOverlay overwrites both flags when it opens a group.
   */
  public static final class GroupBounds {
    public final RectF bounds;
    public boolean roundTop;
    public boolean roundBottom;

    public GroupBounds() {
      bounds = new RectF();
      roundTop = true;
      roundBottom = true;
    }
  }
}

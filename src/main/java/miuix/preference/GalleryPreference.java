/*
 * A preference that shows either a horizontally swipeable set of page layouts with a page
 * indicator, or one inflated layout, above an outer title and summary. The constructor reads the
 * layout resource, the card flag, the page layout ids and the per-page titles and summaries from
 * styled attributes. onBindViewHolder builds the view tree only once, on the first bind while
 * rootLayout is still null. The pager's adapter inflates each page into a shared item layout, and
 * two page-change callbacks keep the pager and the indicator in step in both directions. When
 * accessibilityEnabled is set, rootLayout is exposed as a single accessibility node that speaks
 * pageDescription and turns scroll actions into page moves, and v() unregisters both callbacks.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.OriginalViewPager2;

import miuix.core.util.DeviceUtils2;
import miuix.miuixbasewidget.widget.PageIndicator;
import miuix.viewpager2.widget.ViewPager2;

public class GalleryPreference extends BasePreference {
    /**
     * Layout inflated as the first child of rootLayout when no page layouts are configured; 0
     * means none, and then only the title and summary show.
     */
    @LayoutRes
    public final int layoutRes;

    /**
     * Returned by isCardStyle; read from styled attribute index 2's neighbour at index 1,
     * defaulting to false.
     */
    public final boolean circular;

    public final LayoutInflater inflater;

    public ViewPager2 viewPager;

    /**
     * One resource id per pager page; null when no page-layout array is given, which selects the
     * single-layout path in onBindViewHolder instead of the pager.
     */
    public final int[] pageLayoutIds;

    public PageIndicator pageIndicator;

    public TextView titleView;

    public TextView summaryView;

    public CharSequence title;

    public CharSequence summary;

    /**
     * Per-page titles indexed by page position; may be shorter than pageLayoutIds, and pages past
     * its end then show no title.
     */
    public final CharSequence[] titles;

    public final CharSequence[] summaries;

    /**
     * Text the root node reports to accessibility; set to the outer title and summary on bind,
     * then replaced with the page's text on each page selection.
     */
    public String pageDescription;

    /**
     * Found on the first bind and kept; being non-null also marks the view tree as built, so later
     * binds leave the views unchanged.
     */
    public LinearLayout rootLayout;

    public final Context context;

    /**
     * Stores the summary and mirrors it to summaryView, creating a detached TextView when nothing
     * is bound yet so the call works before binding; null or empty text hides the view.
     */
    @Override
    public final void G(@Nullable CharSequence summary) {
        this.summary = summary;
        if (summaryView == null) {
            summaryView = new TextView(context);
        }
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        summaryView.setText(summary);
    }

    /**
     * Same as G but for the title: the value is kept in title so the first bind can copy it onto
     * the real view.
     */
    @Override
    public final void I(@Nullable String title) {
        this.title = title;
        if (titleView == null) {
            titleView = new TextView(context);
        }
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
    }

    @Override
    public final boolean isMarginEnabled() {
        return false;
    }

    @Override
    public final boolean isCardStyle() {
        return circular;
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // Everything below runs once; a later bind with another holder keeps the views found on
        // the first bind.
        if (rootLayout == null) {
            rootLayout = (LinearLayout) holder.findViewById(com.miui.personalassistant.R.id.miuix_gallery_preference_layout_root);

            titleView = (TextView) holder.findViewById(com.miui.personalassistant.R.id.miuix_gallery_preference_external_title);
            summaryView = (TextView) holder.findViewById(com.miui.personalassistant.R.id.miuix_gallery_preference_external_summary);
            if (summaryView != null) {
                summaryView.addOnLayoutChangeListener(new LayoutChangeListener(summaryView));
            }

            View internalView = null;
            // Page layouts take precedence: when both pageLayoutIds and layoutRes are set, only
            // the pager is built.
            if (pageLayoutIds != null) {
                viewPager = new ViewPager2(context);
                viewPager.setAdapter(new GalleryPreferenceAdapter());
                viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                if (accessibilityEnabled) {
                    // On each selection pageDescription becomes the page title, then a space and
                    // the page summary when one exists, and is announced only while the root has
                    // accessibility focus. With titles {"A","B"} and summaries {"x"}, position 0
                    // gives "A x" and position 1 gives "B"; with no titles it starts from an empty
                    // string, giving " x".
                    selectedCallback = new OriginalViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                            if (titles != null && position >= 0 && position < titles.length) {
                                pageDescription = (String) titles[position];
                            } else {
                                pageDescription = "";
                            }
                            if (summaries != null && position >= 0 && position < summaries.length) {
                                pageDescription = pageDescription + " " + summaries[position];
                            }
                            if (rootLayout.isAccessibilityFocused()) {
                                rootLayout.announceForAccessibility(pageDescription);
                            }
                        }
                    };
                    viewPager.registerOnPageChangeCallback(selectedCallback);
                }
                // The pager goes in as the first child, ahead of the views already in the layout,
                // while the indicator is appended after them as the last child.
                rootLayout.addView(viewPager, 0);
                pageIndicator = new PageIndicator(context);
                // The indicator gets one dot per entry of pageLayoutIds, since that is the
                // adapter's item count.
                pageIndicator.setIndicatorCount(viewPager.getAdapter().getItemCount());
                // Taps on the indicator move the pager; the scroll callback below moves the
                // indicator, so each follows the other.
                pageIndicator.setOnPageChangeListener(new PageIndicator.OnPageChangeListener() {
                    @Override
                    public final void onPageChanged(int position) {
                        viewPager.setCurrentItem(position);
                    }
                });
                // The null check keeps a second indicator callback from being registered on the
                // pager.
                if (indicatorCallback == null) {
                    indicatorCallback = new OriginalViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                            // Both the page index and the fractional offset are passed so the
                            // indicator can follow a swipe in progress; halfway from page 1 to
                            // page 2 gives position 1 and offset 0.5.
                            pageIndicator.setCurrentPosition(position);
                            pageIndicator.setCurrentPositionOffset(positionOffset);
                        }
                    };
                    viewPager.registerOnPageChangeCallback(indicatorCallback);
                }
                rootLayout.addView(pageIndicator);
            } else if (layoutRes != 0) {
                // rootLayout is passed only to supply layout params; attachToRoot is false so the
                // view can be inserted at index 0 by hand.
                internalView = inflater.inflate(layoutRes, rootLayout, false);
                rootLayout.addView(internalView, 0);
            }

            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }

            if (TextUtils.isEmpty(summary)) {
                summaryView.setVisibility(View.GONE);
            } else {
                summaryView.setText(summary);
            }
            // With no per-page summaries and no outer title or summary, the indicator gets a 4dp
            // top margin; it is applied only when its layout params are LinearLayout params.
            if (summaries == null && TextUtils.isEmpty(title) && TextUtils.isEmpty(summary) && pageIndicator != null) {
                int gap = DeviceUtils2.dp2px(context, 4);
                ViewGroup.LayoutParams layoutParams = pageIndicator.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).setMargins(0, gap, 0, 0);
                    pageIndicator.setLayoutParams(layoutParams);
                }
            }

            // This path runs only while the outer title is visible: the children are hidden from
            // accessibility and rootLayout becomes the one node that speaks pageDescription.
            if (accessibilityEnabled && titleView.getVisibility() == View.VISIBLE) {
                rootLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                summaryView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // Joins title and summary with a single space only when both are non-empty; title
                // "Theme" with an empty summary gives "Theme".
                StringBuilder description = new StringBuilder();
                if (titleView != null) {
                    CharSequence text = titleView.getText();
                    if (!TextUtils.isEmpty(text)) {
                        description.append(text);
                    }
                }
                if (summaryView != null) {
                    CharSequence text = summaryView.getText();
                    if (!TextUtils.isEmpty(text)) {
                        if (description.length() > 0) {
                            description.append(" ");
                        }
                        description.append(text);
                    }
                }
                pageDescription = description.toString();
                if (internalView != null) {
                    internalView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
                if (pageIndicator != null) {
                    pageIndicator.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
                ViewCompat.setAccessibilityDelegate(rootLayout, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // While the indicator is visible, SeekBar's class name is passed to the
                        // node and a roleDescription extra is put into its bundle.
                        if (pageIndicator != null && pageIndicator.getVisibility() == View.VISIBLE) {
                            info.k(SeekBar.class.getName());
                            info.a.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", "\u200b");
                        }
                        info.n(pageDescription);
                        // Scroll forward and backward are offered on every page, including the
                        // first and last, where performAccessibilityAction moves nothing but still
                        // returns true.
                        info.b(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, (String) null));
                        info.b(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, (String) null));
                        info.b(AccessibilityNodeInfoCompat.AccessibilityActionCompat.p);
                    }

                    @Override
                    public boolean performAccessibilityAction(@NonNull View host, int action, Bundle args) {
                        // The default handling runs first; only actions it does not consume reach
                        // the paging logic.
                        if (super.performAccessibilityAction(host, action, args)) {
                            return true;
                        }
                        // Scrolling backward moves to the previous page, scrolling forward to the next one.
                        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                            if (viewPager != null && viewPager.getCurrentItem() > 0) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                            }
                        } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
                            // Forward moves only when a next page exists: with 3 items and current
                            // item 2 nothing moves, yet the action still reports handled.
                            if (viewPager != null && viewPager.getAdapter() != null) {
                                int count = viewPager.getAdapter().getItemCount();
                                if (count > 0 && viewPager.getCurrentItem() < count - 1) {
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                }
                            }
                        } else {
                            // Any action other than the two scroll actions is reported as not
                            // handled.
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public final void v() {
        // Runs M() first, then unregisters and clears both pager callbacks; the pager and
        // indicator stay in the layout.
        M();
        if (viewPager != null && selectedCallback != null) {
            viewPager.unregisterOnPageChangeCallback(selectedCallback);
            selectedCallback = null;
        }

        if (viewPager != null && indicatorCallback != null) {
            viewPager.unregisterOnPageChangeCallback(indicatorCallback);
            indicatorCallback = null;
        }
    }

    /**
     * Holds the per-page title and summary views from the pager item layout; the page content
     * itself is swapped in on each bind.
     */
    public final class GalleryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TextView summaryView;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * One item per entry of pageLayoutIds; each item is the shared item layout with that page's
     * layout inserted as its first child.
     */
    public final class GalleryPreferenceAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = inflater.inflate(com.miui.personalassistant.R.layout.miuix_gallery_preference_viewpager_layout, parent, false);
            GalleryViewHolder viewHolder = new GalleryViewHolder(v);

            viewHolder.titleView = (TextView) v.findViewById(com.miui.personalassistant.R.id.miuix_gallery_preference_internal_title);
            viewHolder.summaryView = (TextView) v.findViewById(com.miui.personalassistant.R.id.miuix_gallery_preference_internal_summary);
            if (viewHolder.summaryView != null) {
                viewHolder.summaryView.addOnLayoutChangeListener(new LayoutChangeListener(viewHolder.summaryView));
            }
            // With neither titles nor summaries, both text views start hidden; binding hides them
            // again because its per-position checks fail.
            if (titles == null && summaries == null) {
                viewHolder.titleView.setVisibility(View.GONE);
                viewHolder.summaryView.setVisibility(View.GONE);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GalleryViewHolder viewHolder = (GalleryViewHolder) holder;
            ViewGroup holderRoot = (ViewGroup) viewHolder.itemView;
            // A child count of three marks a recycled item that already carries an inserted page
            // at index 0; removing it keeps pages from stacking up when items are reused.
            if (holderRoot.getChildCount() == 3) {
                holderRoot.removeViewAt(0);
            }
            View pageView = inflater.inflate(pageLayoutIds[position], (ViewGroup) viewHolder.itemView, false);
            holderRoot.addView(pageView, 0);

            // Titles and summaries may be shorter than the page list; with 3 pages and 2 titles,
            // page 2 shows no title.
            if (titles != null && position < titles.length) {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(titles[position]);
            } else {
                viewHolder.titleView.setVisibility(View.GONE);
            }

            if (summaries != null && position < summaries.length) {
                viewHolder.summaryView.setVisibility(View.VISIBLE);
                viewHolder.summaryView.setText(summaries[position]);
            } else {
                viewHolder.summaryView.setVisibility(View.GONE);
            }


            // When a page title is visible, the page's views are hidden from accessibility and
            // rootLayout gets a new AccessibilityDelegate, which replaces the one set in the outer
            // bind, so the last bound page decides the root's delegate.
            if (accessibilityEnabled && viewHolder.titleView.getVisibility() == View.VISIBLE) {
                rootLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                viewHolder.titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                viewHolder.summaryView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                if (pageView != null) {
                    pageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
                if (pageIndicator != null) {
                    pageIndicator.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
                ViewCompat.setAccessibilityDelegate(rootLayout, new AccessibilityDelegate(this));
            }
        }

        @Override
        public int getItemCount() {
            return pageLayoutIds.length;
        }
    }

    /**
     * Kept so v() can unregister the same instance that was registered.
     */
    public OriginalViewPager2.OnPageChangeCallback indicatorCallback;

    public OriginalViewPager2.OnPageChangeCallback selectedCallback;

    /**
     * Delegates with defStyleAttr 0, so the default style resource alone supplies unset
     * attributes.
     */
    public GalleryPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the attributes with the gallery preference style as the default style, then loads the
     * referenced arrays; the typed array is recycled before the arrays are read.
     */
    public GalleryPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, com.miui.personalassistant.R.style.Miuix_Preference_GalleryPreference);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        TypedArray galleryPreferenceTypedArray = context.obtainStyledAttributes(
                attrs, PreferenceStyleable.GALLERY_PREFERENCE, defStyleAttr,
                com.miui.personalassistant.R.style.Miuix_Preference_GalleryPreference);
        this.layoutRes = galleryPreferenceTypedArray.getResourceId(2, 0);
        circular = galleryPreferenceTypedArray.getBoolean(1, false);
        title = h;
        summary = n();
        // Page layouts come from index 3, page titles from index 5 and page summaries from index
        // 4; 0 means the attribute was not set.
        int pageLayoutArrayId = galleryPreferenceTypedArray.getResourceId(3, 0);
        int pageTitleArrayId = galleryPreferenceTypedArray.getResourceId(5, 0);
        int pageSummaryArrayId = galleryPreferenceTypedArray.getResourceId(4, 0);
        galleryPreferenceTypedArray.recycle();
        // With no page-layout array, pageLayoutIds stays null and binding takes the single-layout
        // path.
        if (pageLayoutArrayId == 0) {
            this.pageLayoutIds = null;
        } else {
            // Each array entry is resolved to a resource id, and an entry that is not a resource
            // becomes 0.
            final TypedArray pageLayoutArray = context.getResources().obtainTypedArray(pageLayoutArrayId);
            final int count = pageLayoutArray.length();
            this.pageLayoutIds = new int[count];
            for (int i = 0; i < count; ++i) {
                this.pageLayoutIds[i] = pageLayoutArray.getResourceId(i, 0);
            }
            pageLayoutArray.recycle();
        }
        // Titles and summaries are loaded as string arrays; an unset id leaves them null, which
        // binding treats as no per-page text.
        this.titles = pageTitleArrayId == 0 ? null : this.context.getResources().getStringArray(pageTitleArrayId);
        this.summaries = pageSummaryArrayId == 0 ? null : this.context.getResources().getStringArray(pageSummaryArrayId);
    }
}

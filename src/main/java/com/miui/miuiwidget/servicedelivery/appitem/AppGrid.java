/*
 * Shows a vertical grid of app icons: a column of row layouts, each holding equally weighted
 * ImageViews, built once by init. onDataSetChanged runs AppFilter on the background executor,
 * stores the result in appItems, and posts back to the view to bind the cells. Each cell's icon is
 * loaded on the executor, and the drawable is applied with post. While the view is attached, a
 * package broadcast receiver swaps a removed package's items for installed built-in apps and
 * refreshes every icon. init must run before data or package events arrive, because it supplies
 * the executor, sizes, tracker and layout host.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;


import com.miui.miuiwidget.R;
import com.miui.miuiwidget.servicedelivery.animation.AnimationLog;
import com.miui.miuiwidget.servicedelivery.model.AppItem;
import com.miui.miuiwidget.servicedelivery.model.AppItemDataSet;
import com.miui.miuiwidget.servicedelivery.track.ServiceDeliveryTracker;
import com.miui.miuiwidget.servicedelivery.utils.IconScaleUtils;
import com.miui.miuiwidget.servicedelivery.utils.LauncherContentProviderHelper;
import com.miui.miuiwidget.servicedelivery.utils.PackageUtils;
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

public class AppGrid extends LinearLayout {
    private static final String TAG = "AppGrid";
    private Executor backgroundExecutor;
    /**
     * colCount and rowCount stay 0 until init, so traversal visits nothing before then.
     */
    private int colCount = 0;
    /**
     * Replaced as a whole by onDataSetChanged on a background thread. replaceChangedApp changes
     * its entries in place.
     */
    private List<AppItem> appItems = new ArrayList();
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getData() == null) {
                return;
            }
            // An update is not a removal: the package stays installed.
            if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()) || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            // For a package URI, the scheme-specific part is the package name.
            String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
            Log.i(AppGrid.TAG, "appChanged, packageName: " + schemeSpecificPart);
            handleAppChanged(AppGrid.this, schemeSpecificPart);
        }
    };
    private Context mContext;
    private boolean isReceiverRegister = false;
    private final AppIconLoader iconLoader = new AppIconLoader();
    private final OnClickListener itemClickListener = new OnClickListener() {
        private final AppRoute appRoute = new AppRoute.NativeRoute(new AppRoute.GeneralRoute());

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // applyLoadedIcon sets the tag to the item and resetIconPlaceholder clears it, so taps
            // on placeholder cells are ignored.
            if (!(view.getTag() instanceof AppItem)) {
                return;
            }
            AppItem appItem = (AppItem) view.getTag();
            boolean route = this.appRoute.route(view.getContext(), appItem);
            // The tracked position is the first index of the item in appItems, or -1 if that list
            // no longer holds it.
            AppGrid.this.tracker.trackAppItemClick(appItem, AppGrid.this.appItems.indexOf(appItem), route);
        }
    };
    private boolean initialized = false;
    private int rowCount = 0;
    private ServiceDeliveryTracker tracker = null;
    private ServiceDeliveryLayoutHost layoutHost = null;

    public AppGrid(Context context) {
        super(context);
        this.mContext = context;
        setOrientation(1);
    }

    private void addCol(int col, LinearLayout rowLayout, int spacing) {
        ImageView imageView = new ImageView(getContext());
        setColLayoutParams(imageView, col, spacing);
        rowLayout.addView(imageView);
    }

    private LinearLayout addRow(int row, int spacing) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        setRowLayoutParams(linearLayout, row, spacing);
        addView(linearLayout);
        return linearLayout;
    }

    // Replaces the items of a removed package with installed built-in apps.
    private void replaceChangedApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        HashMap indicesByPackage = new HashMap();
        int replaced = 0;
        for (int index = 0; index < this.appItems.size(); index++) {
            AppItem appItem = this.appItems.get(index);
            if (appItem != null) {
                String itemPackage = appItem.packageName;
                if (indicesByPackage.containsKey(itemPackage)) {
                    ((List) indicesByPackage.get(itemPackage)).add(Integer.valueOf(index));
                } else {
                    ArrayList indices = new ArrayList();
                    indices.add(Integer.valueOf(index));
                    indicesByPackage.put(itemPackage, indices);
                }
            }
        }
        if (indicesByPackage.containsKey(packageName)) {
            int builtInIndex = 0;
            for (Integer position : (List<Integer>) indicesByPackage.get(packageName)) {
                int intValue = position.intValue();
                while (true) {
                    List<AppItem> list = AppFilter.BUILT_IN_APP_ITEMS;
                    if (builtInIndex >= list.size()) {
                        break;
                    }
                    int nextIndex = builtInIndex + 1;
                    AppItem builtInItem = list.get(builtInIndex);
                    if (!indicesByPackage.containsKey(builtInItem.packageName) && PackageUtils.checkInstall(this.mContext, builtInItem.packageName)) {
                        this.appItems.set(intValue, builtInItem);
                        AnimationLog.appendAndLog(new StringBuilder("onAppChanged replace index:").append(intValue).append(", packageName: "), builtInItem.packageName, TAG);
                        replaced = 1;
                        builtInIndex = nextIndex;
                        break;
                    }
                    builtInIndex = nextIndex;
                }
            }
        }
        // The icons are redrawn only if at least one position changed, and the redraw is posted to
        // the view's thread.
        if (replaced != 0) {
            post(() -> refreshAllIcons(this));
        }
    }

    public static void refreshAllIcons(AppGrid appGrid) {
        // Rebinds every cell from the current appItems.
        appGrid.traversal((row, col) -> appGrid.setAppIconData(appGrid.appItems, row, col));
    }

    public static void resetIconPlaceholder(ImageView imageView) {
        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.app_item_icon_placeholder));
        imageView.setTag(null);
    }

    public static void applyLoadedIcon(ImageView imageView, Drawable drawable, AppItem appItem) {
        imageView.setImageDrawable(drawable);
        imageView.setTag(appItem);
    }

    private ImageView getItemViewAt(int row, int col) {
        return (ImageView) ((LinearLayout) getChildAt(row)).getChildAt(col);
    }

    /**
     * Looks up the app name and the icon, then posts both back with post, so it can run off the
     * view's thread. If the icon is missing, it logs and returns without touching the image.
     */
    public static void loadIconInto(final AppGrid appGrid, final ImageView imageView, AppItem appItem, int index) {
        final String appName = PackageUtils.getAppName(imageView.getContext(), appItem.packageName);
        appGrid.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                imageView.setContentDescription(appName);
            }
        });
        Drawable load = appGrid.iconLoader.load(imageView.getContext(), appItem.packageName, appItem.localIconPath, index);
        if (load == null) {
            Log.e(TAG, "drawable == null, index : " + index);
            return;
        }
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        int intrinsicWidth = load.getIntrinsicWidth();
        int intrinsicHeight = load.getIntrinsicHeight();
        int max = Math.max(width, height);
        // Only square drawables larger than the view's longer side are scaled down. Example: in a
        // 120x100 view, a 192x192 icon is scaled to 120, while a 96x96 icon is left alone. A view
        // that has not been laid out reports 0 and is never scaled for.
        if (max != 0 && intrinsicWidth == intrinsicHeight && intrinsicHeight != 0 && max < intrinsicHeight) {
            load = IconScaleUtils.scaleIconDrawable(imageView.getContext(), load, max);
        }
        appGrid.post(new ActionRunnable(imageView, 0, load, appItem));
    }

    private void initializeGrid(int colSpacing, int rowSpacing) {
        // Rows are created lazily. traversal goes row by row, so the first column of each row
        // finds no child at that row index and adds the row before its cells.
        traversal((row, col) -> {
            LinearLayout rowLayout = (LinearLayout) getChildAt(row);
            if (rowLayout == null) {
                rowLayout = addRow(row, rowSpacing);
            }
            addCol(col, rowLayout, colSpacing);
        });
    }

    /**
     * Returns true only when the package is both on the given screen and in the dock. With a
     * negative screen index the screen list is empty, so the result is false.
     */
    private boolean isAppInSameScreen(String packageName, int screenIndex, boolean isFoldDevice) {
        List<String> emptyList = Collections.emptyList();
        if (screenIndex >= 0) {
            emptyList = LauncherContentProviderHelper.getAppsAtScreen(this.mContext, screenIndex, isFoldDevice);
        }
        return emptyList.contains(packageName) && LauncherContentProviderHelper.getAppsInDocker(this.mContext).contains(packageName);
    }

    public static void applyAppItems(AppGrid appGrid, List list) {
        // Binds the given list to the cells, not appItems.
        appGrid.traversal((row, col) -> appGrid.setAppIconData(list, row, col));
    }

    public static List getItemList(AppGrid appGrid) {
        return appGrid.appItems;
    }

    public static ServiceDeliveryTracker getTracker(AppGrid appGrid) {
        return appGrid.tracker;
    }

    public static void handleAppChanged(AppGrid appGrid, String packageName) {
        appGrid.onAppChanged(packageName);
    }

    private void onAppChanged(String packageName) {
        // The replacement checks package installation, so it runs on the background executor.
        this.backgroundExecutor.execute(() -> replaceChangedApp(packageName));
    }

    /**
     * The flag stops a second registration on re-attach. It is set only after registration
     * succeeds, so a failed attempt is tried again on the next attach.
     */
    private void registerReceiver() {
        if (!this.isReceiverRegister) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
                intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
                intentFilter.addDataScheme("package");
                // Newer API levels take the overload that carries a receiver flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this.mContext.registerReceiver(this.mReceiver, intentFilter, 2);
                } else {
                    this.mContext.registerReceiver(this.mReceiver, intentFilter);
                }
                this.isReceiverRegister = true;
            } catch (Exception e) {
                Log.e(TAG, "registerReceiver", e);
            }
        }
    }

    private void setAppIconData(List<AppItem> list, int row, int col) {
        try {
            // Cells map to list positions row by row. Example: in a grid with 4 columns, row 1
            // column 2 is index 6. An index beyond the list throws, and the exception is caught
            // and logged below.
            int index = (this.colCount * row) + col;
            AppItem appItem = list.get(index);
            ImageView itemViewAt = getItemViewAt(row, col);
            if (itemViewAt == null) {
                Log.w(TAG, "setAppIconData, imageView == null, index : " + index);
            } else if (appItem == null) {
                Log.w(TAG, "setAppIconData, appItem == null, index : " + index);
                // An empty slot gets its cell update posted and keeps no new click listener.
                post(new UiActionRunnable(itemViewAt, 0));
            } else {
                // The icon load runs on the executor, and the click listener is attached at once,
                // so a tap before the icon arrives is ignored until the tag is set.
                this.backgroundExecutor.execute(new ItemActionRunnable(this, itemViewAt, appItem, index, 0));
                itemViewAt.setOnClickListener(this.itemClickListener);
            }
        } catch (Exception e) {
            Log.e(TAG, "onDataSetChanged", e);
        }
    }

    private void setColLayoutParams(ImageView imageView, int col, int marginStart) {
        // Zero width with weight 1 makes the columns share the row's width equally. The start
        // margin from the second column on puts the spacing only between cells.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1);
        layoutParams.weight = 1.0f;
        if (col > 0) {
            layoutParams.setMarginStart(marginStart);
        }
        imageView.setLayoutParams(layoutParams);
    }

    private void setRowLayoutParams(LinearLayout linearLayout, int row, int topMargin) {
        // Rows split the grid's height the same way, with the top margin only between rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0);
        layoutParams.weight = 1.0f;
        if (row > 0) {
            layoutParams.topMargin = topMargin;
        }
        linearLayout.setLayoutParams(layoutParams);
    }

    private void traversal(BiConsumer<Integer, Integer> biConsumer) {
        for (int row = 0; row < this.rowCount; row++) {
            for (int col = 0; col < this.colCount; col++) {
                biConsumer.accept(Integer.valueOf(row), Integer.valueOf(col));
            }
        }
    }

    private void unRegisterReceiver() {
        // If unregistering throws, the flag stays set, so the next detach tries again.
        if (this.isReceiverRegister) {
            try {
                this.mContext.unregisterReceiver(this.mReceiver);
                this.isReceiverRegister = false;
            } catch (Exception e) {
                Log.e(TAG, "unRegisterReceiver: mReceiver, " + e.getMessage());
            }
        }
    }

    public List<AppItem> getAppItems() {
        return this.appItems;
    }

    public int getColCount() {
        return this.colCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public void init(int rowCount, int colCount, int colSpacing, int rowSpacing, ServiceDeliveryLayoutHost serviceDeliveryLayoutHost, ServiceDeliveryTracker serviceDeliveryTracker, Executor executor) {
        // Only the first call takes effect. Later calls with other sizes or collaborators are
        // ignored.
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        this.tracker = serviceDeliveryTracker;
        this.layoutHost = serviceDeliveryLayoutHost;
        this.backgroundExecutor = executor;
        this.rowCount = rowCount;
        this.colCount = colCount;
        initializeGrid(colSpacing, rowSpacing);
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
    }

    public void onDataSetChanged(final AppItemDataSet appItemDataSet, final boolean smallAd) {
        this.backgroundExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    // The slot count is the grid size, so the filter returns exactly one entry,
                    // possibly null, per cell.
                    AppFilter appFilter = new AppFilter(appItemDataSet, AppGrid.this.rowCount * AppGrid.this.colCount);
                    List<AppItem> result = appFilter.getResult(AppGrid.this.getContext(), AppGrid.this.layoutHost.screenIndex(), AppGrid.this.layoutHost.isFoldDevice(), smallAd);
                    // appItems is replaced before the binding is posted, so click tracking and
                    // package handling already see the new list.
                    AppGrid.this.appItems = result;
                    AppGrid.this.post(new AppItemActionRunnable(0, AppGrid.this, result));
                } catch (Exception e) {
                    Log.e(AppGrid.TAG, "onDataSetChanged ", e);
                }
            }
        });
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unRegisterReceiver();
    }

    /**
     * Reapplies spacing to the existing rows and cells without rebuilding them, keeping the equal
     * weights.
     */
    public void updateItemSpacing(int colSpacing, int rowSpacing) {
        for (int row = 0; row < getChildCount(); row++) {
            LinearLayout linearLayout = (LinearLayout) getChildAt(row);
            setRowLayoutParams(linearLayout, row, rowSpacing);
            for (int col = 0; col < linearLayout.getChildCount(); col++) {
                setColLayoutParams((ImageView) linearLayout.getChildAt(col), col, colSpacing);
            }
        }
    }
}

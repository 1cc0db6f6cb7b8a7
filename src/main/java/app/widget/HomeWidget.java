package app.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;

import com.miui.personalassistant.widget.entity.ItemInfo;

import app.cell.CellConfig;

import widget.WidgetEvent;

/**
 * A widget shown on the home page: a card of the cell layout (app widget, maml, placeholder,
 * loading view) or a tracker that follows one. It carries the item it shows and receives the
 * page's life-cycle, visibility and size events. A member a kind of widget has no use for does
 * nothing by default.
 */
public interface HomeWidget {

    ItemInfo getItemInfo();

    WidgetEvent getWidgetEvent();

    int getWidgetId();

    int getWidgetType();

    default void setWidgetId(int widgetId) {
    }

    default void setup(ViewGroup.LayoutParams layoutParams, ItemInfo itemInfo) {
    }

    default String getEditUri() {
        return null;
    }

    default Intent getEditIntent() {
        return null;
    }

    default Rect getBoundsOnScreen() {
        return new Rect();
    }

    default boolean touchIn(Rect rect) {
        return false;
    }

    default Bitmap getPreview() {
        return null;
    }

    default void setDrawingCacheStatus(boolean status) {
    }

    default boolean isPlaceHolder() {
        return false;
    }

    default boolean isVisible() {
        return false;
    }

    default boolean isCellCard() {
        return false;
    }

    default boolean clipRoundCorner() {
        return false;
    }

    /**
     * The corner radius a clipped card is rounded with: the cell content radius for its span.
     */
    default float getClipRoundCornerRadius() {
        ItemInfo itemInfo = getItemInfo();
        return itemInfo != null ? CellConfig.getContentRadius(itemInfo.spanX, itemInfo.spanY) : CellConfig.contentRadius;
    }

    default boolean getHostGlobalVisibleRect(Rect outRect) {
        return false;
    }

    default Bundle getTouchViewOptions(Rect inScreen) {
        return null;
    }

    default void onAdd() {
    }

    default void onDelete() {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onEnter(boolean animate) {
    }

    default void onLeave() {
    }

    default void onVisible() {
    }

    default void onInvisible() {
    }

    default void onExposure(Rect rect) {
    }

    default void onDestroy() {
    }

    default void onCardSizeChanged(int width, int height) {
    }

    default void onScreenSizeChanged(int screenSize) {
    }

    default void onWidgetClick() {
    }

    default void onClickDetected() {
    }

    default boolean onPushRefreshed(String payload) {
        return false;
    }

    default void exitPreStack() {
    }

    default void startDrawSnapShot() {
    }

    default void endDrawSnapShot() {
    }

    default void makeForceInvalidate() {
    }

    default void requestFirstMiuiUpdate() {
    }

    default void setSkipNextAutoLayoutAnimation(boolean skip) {
    }

    default boolean performLongClick(boolean triggerByTouch) {
        return false;
    }
}

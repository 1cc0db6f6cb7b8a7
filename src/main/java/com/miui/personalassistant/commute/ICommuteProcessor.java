package com.miui.personalassistant.commute;

import androidx.annotation.Nullable;

/**
 * The steps of one commute card run: {@link #start()} finds the start and end points, then the
 * card state picks which of the process*Card steps fill the card.
 */
public interface ICommuteProcessor {

    void start();

    void processDrivingCard(@Nullable GeoPoint start, @Nullable GeoPoint end);

    void processTransitCard(@Nullable GeoPoint start, @Nullable GeoPoint end);

    void processTaxiCard(@Nullable GeoPoint start, @Nullable GeoPoint end);

    void processGuideCard();

    void processPermissionCard();

    /** type is the scene: 0 going home, 1 going to the office. */
    void processCorrectionCard(@Nullable GeoPoint end, int type);

    void processArrivedCard();

    void processSelectedTab();
}

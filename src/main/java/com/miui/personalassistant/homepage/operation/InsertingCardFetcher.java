/*
 * Contract for loading cards to insert: runs on a worker thread and returns a non-null list.
 */
package com.miui.personalassistant.homepage.operation;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.List;

public interface InsertingCardFetcher {

    @WorkerThread
    @NonNull
    List<InsertingCard> fetch(Context context);
}

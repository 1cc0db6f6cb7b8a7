/*
 * Repository base that fetches the database instance and keeps the data-access object each
 * subclass picks.
 */
package com.miui.personalassistant.database.repository;

import android.content.Context;

public abstract class BaseRepository<T> {
    protected T mDao;

    public BaseRepository(Context context) {
        PADatabase database = PADatabase.getInstance(context);
        mDao = getDao(database);
    }

    /**
     * Runs inside the base constructor, before any subclass field initializers.
     */
    public abstract T getDao(PADatabase database);
}

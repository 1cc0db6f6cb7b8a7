/*
 * Keeps a list of strings, such as search history, in memory and persists it as a JSON array
 * string under one key of a private SharedPreferences file. The list is read lazily on first use.
 * Each change notifies a DataSetObservable, but nothing is written until syncData, which saves at
 * most mMaxNum entries from the front.
 */
package com.miui.personalassistant.service.express.search.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObservable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import storage.Storage;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPreferencesStorage implements Storage
{
    private static final String TAG = "SharedPrefProvider";

    private static final String DEFAULT_FN_SEARCH_PREFERENCE = "search";

    private static final String DEFAULT_PREFERENCE_KEY_HISTORY = "search_history";

    /**
     * Default count of entries kept when saving.
     */
    private static final int DEFAULT_MAX_HISTORY_NUM = 8;

    private SharedPreferences mPreferences;

    private List<CharSequence> mList;

    private int mMaxNum;

    private String mPrefKey;

    private DataSetObservable mObservable = new DataSetObservable();

    public SharedPreferencesStorage(Context context)
    {
        this(context, DEFAULT_MAX_HISTORY_NUM, DEFAULT_FN_SEARCH_PREFERENCE, DEFAULT_PREFERENCE_KEY_HISTORY);
    }

    /**
     * Preferences are opened here but read only on first access to the list.
     */
    public SharedPreferencesStorage(Context context, int maxNum, String fileName, String key)
    {
        mMaxNum = maxNum;
        mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        mPrefKey = key;
    }

    /**
     * Loads once; a missing or empty value gives an empty list, and on malformed JSON the entries
     * read before the error are kept and the rest dropped.
     */
    private void ensureDataLoaded()
    {
        if (mList == null)
        {
            // The wrapper synchronizes each single list call.
            mList = Collections.synchronizedList(new ArrayList<CharSequence>());
            String str = mPreferences.getString(mPrefKey, null);
            if (!TextUtils.isEmpty(str))
            {
                try
                {
                    JSONArray array = new JSONArray(str);
                    for (int id = 0; id < array.length(); ++id)
                    {
                        mList.add(array.getString(id));
                    }
                }
                catch (JSONException ex)
                {
                    Log.w(TAG, "read list failed. ", ex);
                }
            }
        }
    }

    private JSONArray listToJson(List<CharSequence> list)
    {
        JSONArray array = new JSONArray();
        // Entries past mMaxNum are skipped: with 10 entries and the default 8, only indexes 0 to 7
        // are saved, while the in-memory list keeps all 10.
        for (int id = 0; id < list.size() && id < mMaxNum; ++id)
        {
            array.put(list.get(id));
        }
        return array;
    }

    public void add(int position, CharSequence data)
    {
        ensureDataLoaded();
        mList.add(position, data);
        mObservable.notifyChanged();
    }

    public void clear()
    {
        ensureDataLoaded();
        mList.clear();
        mObservable.notifyChanged();
    }

    public CharSequence get(int id)
    {
        ensureDataLoaded();
        return mList.get(id);
    }

    public boolean isEmpty()
    {
        return size() == 0;
    }

    public void remove(int position)
    {
        ensureDataLoaded();
        mList.remove(position);
        mObservable.notifyChanged();
    }

    @Override
    public int size()
    {
        ensureDataLoaded();
        return mList.size();
    }

    /**
     * Changes live only in memory until this runs; apply then commits them to disk asynchronously.
     */
    public void syncData()
    {
        ensureDataLoaded();
        SharedPreferences.Editor edit = mPreferences.edit();
        edit.putString(mPrefKey, listToJson(mList).toString());
        edit.apply();
    }
}

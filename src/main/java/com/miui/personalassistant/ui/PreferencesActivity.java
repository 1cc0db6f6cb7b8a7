/*
 * Rows come from PrefModel.sNameArray, and each row is a ChoiceView whose icon and text colour
 * follow the four-entry mIsPress flags, indexed by row position. The saved mode from PrefModel
 * preselects a row. Tapping a row highlights only that row and saves its index at once. The
 * confirm button, shown only when the screen is opened with key_from_module, saves again, sets
 * RESULT_OK and finishes. MODE holds the selected index, and 1000 means nothing is chosen.
 */
package com.miui.personalassistant.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.model.PrefModel;
import com.miui.personalassistant.ui.widget.ChoiceView;
import com.miui.personalassistant.util.MiStatUtil;

import miui.app.Activity;

/**
 * Lets the user choose a preferred commute mode.
 */
public class PreferencesActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "PreferencesActivity";
    private TextView mTvConfirm;
    private SparseArray<String> mData;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private int[] mImage = {R.drawable.car, R.drawable.subway,
            R.drawable.bicycle, R.drawable.walk};
    private int [] mImagePress = {R.drawable.car_press, R.drawable.subway_press,
            R.drawable.bicycle_press, R.drawable.walk_press};
    /**
     * Parallel to mImage and mImagePress; the index is both the row position and the saved mode
     * value.
     */
    private boolean []mIsPress = {false,false,false,false};
    /**
     * The sentinel 1000 means no mode is chosen; setTranModeData and onResume act only when MODE <
     * 1000.
     */
    private int MODE = 1000;
    private boolean isFromModule = false;

    private static final String KEY_FROM_MODULE = "key_from_module";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences);
        initData();
        initView();
    }

    private void initData() {
        isFromModule = getIntent().getBooleanExtra(KEY_FROM_MODULE, false);
    }
    private void initView() {
        mTvConfirm = (Button)findViewById(R.id.tv_preference_confirm);
        mTvConfirm.setOnClickListener(this);

        if (isFromModule) {
            mTvConfirm.setVisibility(View.VISIBLE);
        } else {
            mTvConfirm.setVisibility(View.INVISIBLE);
        }

        mData = PrefModel.sNameArray;
        int mode = PrefModel.getPrefSaveMode(this);
        // A saved mode outside 0..3, such as -1 or 4, selects nothing. MODE then stays 1000 and
        // onResume disables confirm.
        if (mode < mIsPress.length && mode >= 0) {
            mIsPress[mode] = true;
            MODE = mode;
        }
        mListView = (ListView)findViewById(R.id.list_view);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new BaseAdapter() {
            public int getCount() {
                return mData.size();
            }

            public Object getItem(int i){
                return null;
            }

            public long getItemId(int i) {
                return i;
            }

            public View getView(int i, View view,ViewGroup viewGroup) {
                final ChoiceView choiceView;
                if (view == null) {
                    choiceView = new ChoiceView(PreferencesActivity.this);
                } else {
                    choiceView = (ChoiceView) view;
                }
                // SparseArray.get looks up by key, so the names must be keyed by row index 0, 1, 2
                // and so on.
                choiceView.setText(mData.get(i));
                // Both branches set the icon and colour, so a recycled view from a pressed row is
                // reset when it is reused.
                if (mIsPress[i]) {
                    choiceView.setImage(mImagePress[i]);
                    choiceView.setTextColor();
                }else {
                    choiceView.setImage(mImage[i]);
                    choiceView.restoreTextColor();
                }
                return choiceView;
            }
        };

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> adapterView,final View view,int p,final long l) {
                // All flags are cleared first so only the tapped row stays highlighted.
                for (int i = 0; i < mIsPress.length; i++) {
                    mIsPress[i] = false;
                }
                mIsPress[p] = true;
                MODE = p;
                mTvConfirm.setEnabled(true);
                mAdapter.notifyDataSetChanged();
                // The choice is saved on every tap, so it is kept even if the user leaves without
                // confirming.
                setTranModeData();
            }
        });

        MiStatUtil.recordCountEvent("Settings","settings_set_commute_pref_begin");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_preference_confirm:
                // setResult must come before finish for the caller to receive RESULT_OK.
                setResult(Activity.RESULT_OK);
                setTranModeData();
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so no menu selection reaches super.
        return true;
    }

    private void setTranModeData() {
        if (MODE < 1000) {
            PrefModel.setPrefSaveMode(this, String.valueOf(MODE));
            MiStatUtil.recordCountEvent("Settings","settings_set_commute_pref_complete");
        }
    }

    @Override
    protected void onResume() {
        // Syncs the list's checked row and the confirm button with MODE: if nothing is chosen,
        // confirm stays disabled until a tap enables it.
        if (MODE < 1000) {
            mListView.setItemChecked(MODE, true);
            mTvConfirm.setEnabled(true);
        } else {
            mTvConfirm.setEnabled(false);
        }
        super.onResume();
    }
}

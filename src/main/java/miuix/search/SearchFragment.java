package miuix.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.miui.personalassistant.R;

import miuix.internal.util.ViewUtils;
import miuix.transition.MiuixTransition;
import miuix.view.HapticCompat;
import miuix.view.f_2;

/**
 * SearchFragment provides a search page based on searchTheme.
 */
public abstract class SearchFragment extends Fragment {

    /**
     * These tags let onCreate find the children the fragment manager restored, so every add or
     * replace must use the matching tag.
     */
    private static final String TAG_RECOMMENDATION = "miuix:search:recommendation";
    private static final String TAG_RESULT = "miuix:search:result";

    /**
     * ModelType describe the SearchUI model, MODEL_BACK only supply backable SearchUI
     * MODEL_BACK_SEARCH supply search button display all of the time.
     */
    public enum ModelType {
        MODEL_BACK,
        MODEL_BACK_SEARCH
    }

    private ModelType mModel; // the searchUI ModelType
    private ViewGroup mSearchContainer;
    private EditText mInput;
    private View mBack;
    private View mEndView;
    private Fragment mRecommendation;
    private ResultFragment mResult;
    private View.OnLayoutChangeListener mBackSizeListener; //back view size change listener
    /**
     * onInputUpdate sets this just before setText so the watcher reports fromHistory. It is
     * cleared after every text change.
     */
    private boolean mInputFromHistory; // whether result fragment set the history record

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // not empty
            if (s.length() != 0) {
                setEndViewEnabled(true);
                // In MODEL_BACK_SEARCH, typing only toggles the end view. Results appear only when
                // a search runs.
                if (mModel == ModelType.MODEL_BACK) {
                    ensureResultFragment();
                    // The synchronous commit attaches mResult before it receives the text below.
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.container, mResult, TAG_RESULT)
                            .commitNowAllowingStateLoss();
                    mResult.onInputUpdate(s, mInputFromHistory);
                }
            } else {
                setEndViewEnabled(false);
                ensureRecommendationFragment();
                // Empty input goes back to recommendations. The state-loss commit variants keep
                // text changes made after onSaveInstanceState from throwing.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container, mRecommendation, TAG_RECOMMENDATION)
                        .commitAllowingStateLoss();
            }
            // This is reset here, so only the single change caused by onInputUpdate counts as
            // coming from history.
            mInputFromHistory = false;
        }
    };

    /**
     * The search button listener.
     */
    private View.OnClickListener mSearchListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            doSearchEvent();
        }
    };

    /**
     * The back listener.
     */
    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            onBack();
            HapticCompat.performHapticFeedback(v, f_2.g);
        }
    };

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        /**
         * In MODEL_BACK the "Search" action is passed to the result fragment,
         * in MODEL_BACK_SEARCH any editor action runs the search.
         * */
        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            //model is MODEL_BACK and hit the "Search" icon from the soft keyboard.
            if (mModel == ModelType.MODEL_BACK
                    && actionId == EditorInfo.IME_ACTION_SEARCH && mResult != null) {
                // In MODEL_BACK, the search key is forwarded only when a result fragment already
                // exists, and the container is not switched.
                mResult.onActionSearch(v.getText());
            }
            if (mModel == ModelType.MODEL_BACK_SEARCH) {
                doSearchEvent();
            }
            // The action is never consumed, so the editor's default handling still runs.
            return false;
        }
    };

    /**
     * Call this when call search
     */
    private void doSearchEvent() {
        String query = (mInput != null) ? mInput.getText().toString() : null;
        // Blank input does nothing: there is no fragment switch and the keyboard stays open.
        if (query != null && !TextUtils.isEmpty(query)) {
            ensureResultFragment();
            // This is committed synchronously so the result fragment is attached before
            // onActionSearch.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container, mResult, TAG_RESULT)
                    .commitNowAllowingStateLoss();
            mResult.onActionSearch(query);
            hideSoftIME(mInput);
        }
    }

    private void ensureRecommendationFragment() {
        if (mRecommendation == null) {
            mRecommendation = onCreateRecommendationView();
        }
    }

    private void ensureResultFragment() {
        if (mResult == null) {
            mResult = onCreateResultView();
        }
    }

    /**
     * Hide SoftInput when quit the input environment
     *
     * @param text the input EditText
     */

    private void hideSoftIME(View text) {
        Context context = getContext();
        // This is silently skipped when the fragment is detached or the view is gone.
        if (text == null || context == null) return;
        InputMethodManager imm = ContextCompat.getSystemService(context, InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
    }

    /**
     * Set the state of endView
     *
     * @param b state of endView
     */
    private void setEndViewEnabled(boolean b) {
        //judge if model is ModelTypeSearch and the visibility of endView is true before set it enabled.
        if (mEndView != null && mEndView.getVisibility() == View.VISIBLE
                && mModel == ModelType.MODEL_BACK_SEARCH
                && mEndView.isEnabled() != b) {
            mEndView.setEnabled(b);
        }
    }

    /**
     * Reset layout of search container view according to layout of screen
     *
     * @param context Context
     */
    private void setSearchContainerMargin(Context context) {
        // The margin is 0 unless the end view is GONE. ViewUtils.c(mSearchContainer) picks whether
        // the right or left margin takes it, and the other side keeps its value.
        int margin = 0;
        if (mEndView != null && mEndView.getVisibility() == View.GONE) {
            margin = context.getResources().getDimensionPixelSize(R.dimen.miuix_search_view_padding_horizontal);
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSearchContainer.getLayoutParams();
        if (ViewUtils.c(mSearchContainer) && lp.rightMargin != margin) {
            lp.rightMargin = margin;
        } else if (!ViewUtils.c(mSearchContainer) && lp.leftMargin != margin) {
            lp.leftMargin = margin;
        }
        mSearchContainer.setLayoutParams(lp);
    }

    /**
     * Called when back key is clicked
     */
    public void onBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Called to inflate the recommendation view on which the recommend list should display
     *
     * @return the recommend list view
     */
    @NonNull
    public abstract Fragment onCreateRecommendationView();

    /**
     * Called to inflate the result view on which the result list should display
     *
     * @return the result view
     */
    @NonNull
    public abstract ResultFragment onCreateResultView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedValue outValue = new TypedValue();
        // The theme must define searchTheme. applyStyle with force set to false keeps attributes
        // the theme already sets.
        if (!getContext().getTheme().resolveAttribute(R.attr.searchTheme, outValue, true)) {
            throw new IllegalStateException("no searchTheme found in the theme");
        }
        getContext().getTheme().applyStyle(outValue.resourceId, false);
        // The model is read once here, so a different result from onModelSelected is only seen
        // after the fragment is recreated.
        mModel = onModelSelected();
        if (savedInstanceState != null) {
            // The fragment manager has already restored the children, and adding again would
            // duplicate them. mResult stays null if no result was ever shown.
            mRecommendation = getChildFragmentManager().findFragmentByTag(TAG_RECOMMENDATION);
            mResult = (ResultFragment) getChildFragmentManager().findFragmentByTag(TAG_RESULT);
        } else {
            ensureRecommendationFragment();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container, mRecommendation, TAG_RECOMMENDATION)
                    .commit();
        }
    }

    /**
     * Called just create view of current fragment
     *
     * @return the view which this class create
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSearchContainer != null && mBackSizeListener != null) {
            mSearchContainer.removeOnLayoutChangeListener(mBackSizeListener);
            mBackSizeListener = null;
        }
        // This pairs with addTextChangedListener in onViewStateRestored, so a recreated view never
        // ends up with two watchers.
        mInput.removeTextChangedListener(mTextWatcher);
        mInput = null;
        mBack = null;
        mEndView = null;
        mSearchContainer = null;
    }

    /**
     * Called when input text update, input method call this
     *
     * @param s the input characters of search view
     */
    public void onInputUpdate(CharSequence s) {
        // This must be set before setText, which runs afterTextChanged right away.
        mInputFromHistory = true;
        // A null value clears the input, which switches the container back to recommendations.
        mInput.setText(s);
        if (s != null) {
            // The cursor is placed after the inserted text.
            mInput.setSelection(s.length());
        }
    }

    /**
     * Called to select the right model type
     *
     * @return the model type, MODEL_BACK by default
     */
    @NonNull
    public ModelType onModelSelected() {
        return ModelType.MODEL_BACK;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the end view's enabled state in line with whatever text the input holds on
        // resume.
        if (!TextUtils.isEmpty(mInput != null ? mInput.getText() : null)) {
            setEndViewEnabled(true);
        } else {
            setEndViewEnabled(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchContainer = view.findViewById(R.id.search_container);
        mInput = view.findViewById(android.R.id.input);
        mInput.setFocusable(true);
        mInput.requestFocus();
        mEndView = view.findViewById(R.id.endView);
        mEndView.setOnClickListener(mSearchListener);
        mBack = view.findViewById(R.id.back); // back icon, hidden in MODEL_BACK_SEARCH
        mBack.setOnClickListener(mBackListener);
        //set mBack size according to mSearchContainer automatically
        mBackSizeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // This keeps the back view square: a container height of 48px gives a back width
                // of 48px. A zero height before the first layout is ignored, and an unchanged
                // width skips setLayoutParams to avoid another layout pass.
                int height = bottom - top;
                if (mBack != null && (height > 0) && mBack.getLayoutParams().width != height) {
                    ViewGroup.LayoutParams lp = mBack.getLayoutParams();
                    lp.width = height;
                    mBack.setLayoutParams(lp);
                }
            }
        };
        mSearchContainer.addOnLayoutChangeListener(mBackSizeListener);
        // MODEL_BACK_SEARCH hides back, pins the end view to the parent end and lays the search
        // container out before it. The rule edits happen only for RelativeLayout params.
        if (mModel == ModelType.MODEL_BACK_SEARCH) {
            mEndView.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.GONE);
            if (mEndView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEndView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.removeRule(RelativeLayout.START_OF);
                mEndView.setLayoutParams(params);
            }
            if (mSearchContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSearchContainer.getLayoutParams();
                params.removeRule(RelativeLayout.START_OF);
                params.addRule(RelativeLayout.START_OF, R.id.endView);
                params.removeRule(RelativeLayout.END_OF);
                mSearchContainer.setLayoutParams(params);
            }
        }
        // getReturnTransition must be null or a MiuixTransition, because any other transition
        // throws ClassCastException here.
        MiuixTransition outTransition = (MiuixTransition) getReturnTransition();
        if (outTransition != null) {
            outTransition.b.add(R.id.endView);
            outTransition.b.add(R.id.search_container);
            outTransition.b.add(R.id.container);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This is added after super restored the EditText's saved text, so the restore does not
        // trigger fragment swaps. It is removed again in onDestroyView.
        mInput.addTextChangedListener(mTextWatcher);
        mInput.setOnEditorActionListener(mEditorActionListener);
    }
}

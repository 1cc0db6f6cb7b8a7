/*
 * Runs the picker's search page: it checks an installed-apps permission, builds the result list,
 * watches the view model's search results and switches several sibling layouts through one
 * page-state value. setPageState alone decides which of the permission view, search bar, result
 * list, error layout and initial layout are visible, and it stores the state in pageState for
 * onSearchStateSaved to copy into the view model's SavedState. onViewCreated runs first; once
 * permission is granted, initSearchList observes results and replays any saved state. Submitted
 * text reaches the view model through onSearchSubmitted, and item clicks come back through
 * handleItemAction.
 */
package com.miui.personalassistant.picker.business.home.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.q.r;

import core.assistant.app.picker.business.home.pages.SearchListListener;
import core.assistant.app.picker.business.home.pages.search.adapter.PickerSearchAdapter;
import core.assistant.app.picker.business.home.pages.search.holder.SearchAppViewHolder;
import core.assistant.app.picker.business.home.pages.search.holder.SearchCardViewHolder;
import core.assistant.app.picker.business.home.pages.search.holder.SearchExtensionViewHolder;
import core.assistant.app.picker.business.home.pages.search.holder.SearchWidgetViewHolder;
import core.assistant.app.picker.business.home.viewmodel.PickerSearchViewModel;
import core.assistant.app.picker.card.provider.CardDataProvider;
import core.assistant.app.picker.data.SearchDataProvider;
import core.assistant.app.picker.permission.controller.PermissionController;
import core.assistant.app.picker.track.stat.event.base.TrackEvent;
import core.assistant.app.picker.track.stat.event.cancel.CancelEvent;
import core.assistant.app.picker.track.stat.event.result.SearchResultEvent;
import core.assistant.app.picker.track.stat.exposure.SearchHelper;
import core.assistant.app.picker.track.stat.session.SearchTrackSession;
import core.assistant.app.picker.util.PickerUtils;
import core.assistant.app.picker.view.PickerErrorPage;
import core.assistant.app.picker.view.RecyclerStyleHelper;
import core.assistant.app.stat.Tracker;
import core.assistant.app.stat.exposure.listener.SearchCallback;
import core.assistant.app.util.CollectionUtils;
import core.assistant.app.util.HideSoftInputRunnable;
import core.assistant.app.util.KeyboardUtils;
import core.assistant.app.util.LogUtils;
import core.assistant.app.util.permission.PermissionUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.base.BasicMVVMFragment;
import com.miui.personalassistant.base.annotation.ContentView;
import com.miui.personalassistant.picker.bean.PickerSearchExtension;
import com.miui.personalassistant.picker.bean.ViewHolderUpdateListener;
import com.miui.personalassistant.picker.repository.response.SearchResponse;
import com.miui.personalassistant.picker.views.SearchLayout;
import com.miui.personalassistant.picker.views.recycler.PickerCompatRecyclerView;

import java.util.List;

import miuix.springback.view.SpringBackLayout;

import org.jetbrains.annotations.NotNull;

/**
 * The layout named here supplies every view looked up in onViewCreated; this instance registers
 * itself as the search-bar listener, the click listener, the item-action callback and the
 * view-holder update listener.
 */
@ContentView(R.layout.pa_picker_fragment_search)
public class PickerSearchFragment extends BasicMVVMFragment<PickerSearchViewModel> implements SearchLayout.OnSearchLayoutListener, View.OnClickListener,
        SearchCallback, ViewHolderUpdateListener {

    public static final String TAG = "PickerSearchFragment";

    /**
     * Page name attached to every SearchResultEvent built here, for both exposures and clicks.
     */
    private static final String LABEL_SEARCH_RESULT = "\u641c\u7d22\u7ed3\u679c\u9875";

    // Page states
    private static final int STATE_NONE = -1;
    /**
     * These values live in pageState and SavedState.pageState; a value with no case in
     * setPageState changes no view but is still stored, and STATE_NONE is the saved value that
     * skips the restore in initSearchList.
     */
    private static final int STATE_SEARCH_RESULT = 20;
    private static final int STATE_EMPTY = 30;
    private static final int STATE_EMPTY_ERROR = 40;
    private static final int STATE_NETWORK_ERROR = 41;
    private static final int STATE_NO_PERMISSION = 50;
    private static final int STATE_NET_INITIALIZED = 60;

    public FrameLayout rootLayout;
    public SearchLayout searchLayout;
    public PickerCompatRecyclerView searchRecyclerView;
    public SpringBackLayout springBackLayout;
    public TextView classicButton;
    public PickerSearchAdapter searchAdapter;
    public PickerSearchExtension searchExtension;

    public LinearLayoutManager layoutManager;
    public PickerErrorPage errorPage;
    public PermissionController permissionController;
    public View errorLayout;
    public FrameLayout initializedLayout;
    /**
     * Last known grant result; the grant listener compares against it, so a repeated report of the
     * same value does nothing.
     */
    public boolean permissionGranted;
    /**
     * Taken from the view model in onViewCreated; initSearchList and showSearchResults both read
     * it, so it must be set before either runs.
     */
    public PickerSearchViewModel.SavedState savedState;
    // Set once the user submits a search
    public boolean searchStarted;
    /**
     * Decided on each ACTION_DOWN over the list; true only when the search text and the list are
     * both empty, and then the gesture is consumed and ACTION_UP leaves the search.
     */
    public boolean searchTouchActive;
    /**
     * Set by onPause so the next onResume re-reports the classic entry exposure; an onResume with
     * no pause before it reports nothing.
     */
    public boolean resumePending;
    /**
     * Set when the page is hidden, so only a show that follows a hide reports the classic entry
     * exposure again.
     */
    public boolean hiddenByVisibility;
    /**
     * Created only in initSearchList, so null tells the grant listener the list was never set up.
     */
    public SearchHelper searchPresenter;

    // region State machine
    public int pageState;

    public static boolean isSearchStarted(PickerSearchFragment fragment) {
        return fragment.searchStarted;
    }

    public static View focusedOrSearchInput(PickerSearchFragment fragment) {
        return fragment.getFocusedOrSearchInput();
    }

    /**
     * Returns the value it stored, so a caller can set and test in one expression.
     */
    public static boolean setSearchStarted(PickerSearchFragment fragment, boolean started) {
        fragment.searchStarted = started;
        return started;
    }

    @Override
    public Class<PickerSearchViewModel> getViewModelClass() {
        return PickerSearchViewModel.class;
    }

    /**
     * Every case sets all five areas (permission view, search bar, spring-back container, error
     * layout, initial layout), so nothing from the previous state stays visible.
     */
    public final void setPageState(int state) {
        switch (state) {
            case STATE_NETWORK_ERROR:
                permissionController.setPermissionViewVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                errorPage.messageView.setText(R.string.pa_picker_search_error);
                springBackLayout.setVisibility(View.GONE);
                errorPage.actionView.setVisibility(View.VISIBLE);
                initializedLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                // When getOpenSource() returns 2 the error page shows its classic entry and an
                // exposure is reported at once; any other source hides the entry.
                if (getOpenSource() == 2) {
                    errorPage.setClassicEntryVisible(true);
                    SearchResultEvent event = new SearchResultEvent();
                    event.setAction(1);
                    event.setPageName(LABEL_SEARCH_RESULT);
                    event.build();
                    Tracker.trackExpose(event.params);
                } else {
                    errorPage.setClassicEntryVisible(false);
                }
                break;

            // The search bar stays visible so the query can be edited; the action view is
            // INVISIBLE, not GONE, so it keeps its space in the error page.
            case STATE_EMPTY:
                permissionController.setPermissionViewVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                errorPage.messageView.setText(R.string.pa_picker_search_empty);
                springBackLayout.setVisibility(View.GONE);
                errorPage.actionView.setVisibility(View.INVISIBLE);
                initializedLayout.setVisibility(View.GONE);
                break;

            case STATE_SEARCH_RESULT:
                permissionController.setPermissionViewVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                springBackLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                initializedLayout.setVisibility(View.GONE);
                break;

            // Sets the same views and text as STATE_NETWORK_ERROR; the two differ only in the
            // paths that pick them: a null or code-1 result here, no network, result code 2 or
            // search error type 1 there.
            case STATE_EMPTY_ERROR:
                permissionController.setPermissionViewVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorPage.messageView.setText(R.string.pa_picker_search_error);
                springBackLayout.setVisibility(View.GONE);
                errorPage.actionView.setVisibility(View.VISIBLE);
                initializedLayout.setVisibility(View.GONE);
                if (getOpenSource() == 2) {
                    errorPage.setClassicEntryVisible(true);
                    SearchResultEvent event = new SearchResultEvent();
                    event.setAction(1);
                    event.setPageName(LABEL_SEARCH_RESULT);
                    event.build();
                    Tracker.trackExpose(event.params);
                } else {
                    errorPage.setClassicEntryVisible(false);
                }
                break;

            // The state shown before any result arrives; here the classic button on the initial
            // layout takes the place of the error page's classic entry.
            case STATE_NET_INITIALIZED:
                permissionController.setPermissionViewVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                springBackLayout.setVisibility(View.GONE);
                initializedLayout.setVisibility(View.VISIBLE);
                if (getOpenSource() == 2) {
                    classicButton.setVisibility(View.VISIBLE);
                    SearchResultEvent event = new SearchResultEvent();
                    event.setAction(1);
                    event.setPageName(LABEL_SEARCH_RESULT);
                    event.build();
                    Tracker.trackExpose(event.params);
                } else {
                    classicButton.setVisibility(View.GONE);
                }
                break;

            // Only the permission view remains visible; the search bar is hidden along with
            // everything else.
            case STATE_NO_PERMISSION:
                permissionController.setPermissionViewVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                springBackLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                initializedLayout.setVisibility(View.GONE);
                break;
        }
        // Stored after the views change; onSearchStateSaved copies this value for a later restore.
        pageState = state;
    }

    // endregion

    public final void initSearchList() {
        // Called once permission is granted, from onViewCreated or the grant listener; the list,
        // exposure helper and result observer are set up before saved state is replayed, because
        // the replay calls showSearchResults on the configured list.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Example: an empty query over an empty list gives searchAvailable false and
                    // itemAvailable false, so the flag is true; any typed text or any row makes it
                    // false.
                    boolean searchAvailable = searchLayout != null && !TextUtils.isEmpty(searchLayout.getSearchText());
                    boolean itemAvailable = searchAdapter != null && searchAdapter.getItemCount() != 0;
                    // Touching an empty page with no search text leaves the search
                    searchTouchActive = !searchAvailable && !itemAvailable;
                    break;
                case MotionEvent.ACTION_UP:
                    if (searchTouchActive) {
                        dismissSearch();
                    }
                    break;
            }
            // Returning true for every event while the flag is set consumes the whole gesture, so
            // the list does not react to that touch.
            return searchTouchActive;
        });
        searchRecyclerView.a(new SearchListListener(this));
        // The helper is bound to this fragment's lifecycle, attached to the list and given this
        // fragment as its item-action listener; start() runs last, once all three are in place.
        searchPresenter = new SearchHelper();
        searchPresenter.bindLifecycle((r) this);
        searchPresenter.attachRecyclerView(searchRecyclerView);
        searchPresenter.setItemActionListener(this);
        searchPresenter.start();
        // Sets the initial page to STATE_NET_INITIALIZED or STATE_NETWORK_ERROR before any result
        // is observed; the saved-state replay below may replace it.
        refreshNetworkState();
        mViewModel.observeSearchResult(this,
                result -> {
                    // A null result is handled like a failed search and shows the generic error
                    // page.
                    if (result == null) {
                        setPageState(STATE_EMPTY_ERROR);
                        return;
                    }
                    // Code 0 carries data, 1 shows the generic error page, 2 shows the network
                    // error page; any other code changes nothing.
                    switch (result.resultCode) {
                        case 0:
                            List<List<SearchResponse.MatchInfo>> cards;
                            // The raw data serves only as an emptiness check; with a view model
                            // present, the list shown is re-read through
                            // getSearchResults(isNormalScreen) for the current screen mode, so it
                            // can still be empty and the second check below is needed.
                            if (result.data == null || ((List) result.data).isEmpty()) {
                                clearSearchResults();
                                setPageState(STATE_EMPTY);
                                navigateToSearchPage();
                            } else {
                                if (mViewModel != null) {
                                    cards = mViewModel.getSearchResults(isNormalScreen);
                                } else {
                                    cards = (List<List<SearchResponse.MatchInfo>>) result.data;
                                }
                                if (cards == null || cards.isEmpty()) {
                                    setPageState(STATE_EMPTY);
                                    navigateToSearchPage();
                                } else {
                                    setPageState(STATE_SEARCH_RESULT);
                                    navigateToSearchPage();
                                    showSearchResults(cards);
                                    int count = searchAdapter == null ? 0 : searchAdapter.getItemCount();
                                    // On the non-normal screen the first row is opened
                                    // automatically: a result of 3 rows posts a click on position
                                    // 0, while a count of 0 posts nothing.
                                    if (count > 0 && !isNormalScreen) {
                                        // Select the first item once its view is laid out
                                        searchRecyclerView.post(() -> {
                                            // findViewHolderForAdapterPosition gives null if row 0
                                            // is not laid out yet, and the instanceof test then
                                            // skips the click; any other failure only produces a
                                            // log line.
                                            try {
                                                RecyclerView.ViewHolder viewHolder = searchRecyclerView.findViewHolderForAdapterPosition(0);
                                                if (viewHolder instanceof SearchExtensionViewHolder) {
                                                    ((SearchExtensionViewHolder) viewHolder).onClick(viewHolder.itemView);
                                                }
                                            } catch (Exception e) {
                                                LogUtils.e(TAG, "onRestoreLastSearchPage.findViewHolderForAdapterPosition failed", e);
                                            }
                                        });
                                    }
                                    // The exposure task is reset before reporting, so the report
                                    // for the new result list starts from a fresh task state.
                                    if (searchPresenter != null) {
                                        if (searchPresenter.task != null) {
                                            searchPresenter.task.reset();
                                        }
                                        searchPresenter.reportExposure();
                                    }
                                }
                            }
                            break;
                        case 1:
                            // Clears the view model's results before showing the error page,
                            // unlike code 2, which keeps them.
                            clearSearchResults();
                            setPageState(STATE_EMPTY_ERROR);
                            navigateToSearchPage();
                            break;
                        case 2:
                            setPageState(STATE_NETWORK_ERROR);
                            navigateToSearchPage();
                            break;
                    }
                });
        // Replays what onSearchStateSaved stored; the search text is put back only when it is
        // non-empty.
        if (savedState.active) {
            if (searchLayout != null && !TextUtils.isEmpty(savedState.searchText)) {
                searchLayout.beginRestore();
                searchLayout.setSearchText(savedState.searchText);
            }
            if (savedState.pageState != STATE_NONE) {
                setPageState(savedState.pageState);
            }
            // Only STATE_SEARCH_RESULT and STATE_EMPTY have a list to redraw; the saved list is
            // picked for the current screen mode, so a page saved with results but restored in the
            // other mode with an empty list ends in STATE_EMPTY.
            boolean showResults = savedState.pageState == STATE_SEARCH_RESULT || savedState.pageState == STATE_EMPTY;
            if (searchRecyclerView != null && showResults) {
                List<List<SearchResponse.MatchInfo>> cards = isNormalScreen
                        ? savedState.normalResults
                        : savedState.classicResults;
                if (CollectionUtils.isNotEmpty(cards)) {
                    setPageState(STATE_SEARCH_RESULT);
                    showSearchResults(cards);
                    // Reopens the row selected when the state was saved; restoreSearchItem does
                    // nothing on the normal screen.
                    restoreSearchItem(savedState.selectedPosition);
                } else {
                    setPageState(STATE_EMPTY);
                }
                navigateToSearchPage();
            }
            // Cleared so the saved state is applied once; a later initSearchList skips this block
            // until onSearchStateSaved sets it again.
            savedState.active = false;
        }
    }

    @Override
    public boolean handleItemAction(@NotNull RecyclerView.ViewHolder viewHolder, int position) {
        // Without a view model no click is handled and false is returned.
        if (mViewModel == null) {
            return false;
        }
        // Dispatch by holder type: widget rows pass position and 1, card rows pass their item
        // index then position, app rows pass only position; any other holder returns false.
        return (viewHolder instanceof SearchWidgetViewHolder) ?
                mViewModel.handleItemClick(((SearchWidgetViewHolder) viewHolder).matchInfo, position, 1) :
            (viewHolder instanceof SearchCardViewHolder) ?
                mViewModel.handleItemClick(((SearchCardViewHolder) viewHolder).matchInfo,
                        ((SearchCardViewHolder) viewHolder).itemIndex, position) :
            (viewHolder instanceof SearchAppViewHolder) ?
                    mViewModel.handleItemClick(((SearchAppViewHolder) viewHolder).matchInfo, position) :
                false;
    }

    public final void restoreSearchItem(int position) {
        if (isNormalScreen) {
            return; // Nothing to restore on the normal screen
        }
        // Post so the item view is laid out before it is clicked
        searchRecyclerView.post(() -> {
            try {
                RecyclerView.ViewHolder viewHolder = searchRecyclerView.findViewHolderForAdapterPosition(position);
                // Only SearchExtensionViewHolder rows are reopened; a missing holder or another
                // holder type at that position is skipped without error.
                if (viewHolder instanceof SearchExtensionViewHolder) {
                    ((SearchExtensionViewHolder) viewHolder).onClick(viewHolder.itemView);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "onRestoreLastSearchPage.findViewHolderForAdapterPosition failed", e);
            }
        });
    }

    public final void navigateToSearchPage() {
        // On the normal screen this does nothing, so callers can call it in every branch without
        // checking the screen mode.
        if (!isNormalScreen) {
            getFragmentNavigator().navigateTo(1002);
        }
    }

    public final void clearSearchResults() {
        if (mViewModel != null) {
            mViewModel.clearSearchResults();
        }
    }

    public final View getFocusedOrSearchInput() {
        // Prefers whatever view holds focus in the activity, falling back to the search bar's
        // input; returns null when there is neither, e.g. with no activity and no search layout.
        Activity activity = getActivity();
        View activityFocus = activity == null ? null : activity.getCurrentFocus();
        EditText searchInput = searchLayout == null ? null : searchLayout.getEditInput();
        return activityFocus == null ? searchInput : activityFocus;
    }

    public final void dismissSearch() {
        // Results are cleared first so the view model holds none after the page is left; the
        // keyboard hide is posted on the target view, while onBackPressed runs at once without
        // waiting for it.
        clearSearchResults();
        // Hide the input method before leaving the page
        View target = getFocusedOrSearchInput();
        if (target != null) target.post(new HideSoftInputRunnable(target));
        onBackPressed();
    }

    // region Network state
    public boolean refreshNetworkState() {
        // Returns true when there is no network and false when connected; with no context it
        // returns false and leaves the page state unchanged.
        Context context = getContext();
        if (context == null) {
            return false;
        }
        boolean hasNetwork = PickerUtils.isNetworkConnected(context.getApplicationContext());
        if (hasNetwork) {
            setPageState(STATE_NET_INITIALIZED);
        } else {
            setPageState(STATE_NETWORK_ERROR);
        }
        return !hasNetwork;
    }
    // endregion

    @Override
    public void onCancel() {
        // Reports the cancel click, resets the selection to position 0 and clears results before
        // hiding the keyboard; the move to destination 1001 is posted on the content view, so it
        // runs after the current event.
        TrackEvent event = new CancelEvent();
        event.build();
        Tracker.trackClick(event.params);
        resetSelectedPosition();
        clearSearchResults();
        KeyboardUtils.INSTANCE.hideSoftInput(getActivity());
        mContentView.post(() -> getFragmentNavigator().navigateTo(1001));
    }

    // region OnClick listener
    @Override
    public void onClick(View view) {
        // Handles two view ids; the error page's action listener also calls this method, and
        // clicks on views with other ids are ignored.
        if (view.getId() == R.id.tv_search_classic || view.getId() == R.id.tv_classic) {
            SearchResultEvent event = new SearchResultEvent();
            // Action 2 is used with trackClick here, while the exposures elsewhere use action 1
            // with trackExpose.
            event.setAction(2);
            event.setPageName(LABEL_SEARCH_RESULT);
            event.build();
            Tracker.trackClick(event.params);
            PickerUtils.openClassicPicker(getPickerActivity());
        }
    }

    // endregion

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void onPageVisibleChange(boolean visible) {
        super.onPageVisibleChange(visible);
        // Hiding the page hides the keyboard and marks it; a show without a previous hide does not
        // report the exposure.
        if (!visible) {
            hiddenByVisibility = true;
            KeyboardUtils.INSTANCE.hideSoftInput(getActivity());
        } else if (hiddenByVisibility) {
            hiddenByVisibility = false;
            restoreClassicEntry();
        }
    }

    @Override
    public void onPause() {
        // Setting mCalled satisfies the fragment framework's check that the lifecycle method
        // completed; without it the framework throws.
        mCalled = true;
        resumePending = true;
        KeyboardUtils.INSTANCE.hideSoftInput(getActivity());
    }

    @Override
    public void onResume() {
        mCalled = true;
        if (resumePending) {
            // Only a resume that follows a pause reports the exposure; the flag is then cleared
            // either way.
            restoreClassicEntry();
        }
        resumePending = false;
    }

    // Reports the exposure of the classic entry while it is shown
    public final void restoreClassicEntry() {
        // Ready when the classic button is visible inside a visible initial layout, or when the
        // error page's error view is visible; when neither holds, no event is sent.
        boolean ready = (classicButton != null && classicButton.getVisibility() == View.VISIBLE
                        && initializedLayout != null && initializedLayout.getVisibility() == View.VISIBLE)
                        || (errorPage != null && errorPage.errorView.getVisibility() == View.VISIBLE);
        if (ready) {
            SearchResultEvent event = new SearchResultEvent();
            event.setAction(1);
            event.setPageName(LABEL_SEARCH_RESULT);
            event.build();
            Tracker.trackExpose(event.params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are found first, then the search bar's form is restored and listeners are set; the
        // permission check comes last because setPageState and initSearchList need every view and
        // the permission controller to exist.
        rootLayout = (FrameLayout) findViewById(R.id.root);
        searchLayout = (SearchLayout) findViewById(R.id.searchView);
        springBackLayout = (SpringBackLayout) findViewById(R.id.spring_back);
        searchRecyclerView = (PickerCompatRecyclerView) findViewById(R.id.searchList);
        errorLayout = findViewById(R.id.layout_error);
        initializedLayout = (FrameLayout) findViewById(R.id.page_initialized);
        // Tapping the initial layout leaves the search, as a tap on an empty list does.
        initializedLayout.setOnClickListener(v -> dismissSearch());
        classicButton = (TextView) findViewById(R.id.tv_search_classic);
        errorPage = new PickerErrorPage(errorLayout);
        // Hides the error page's content area; setPageState drives only its message, action view
        // and classic entry.
        errorPage.contentView.setVisibility(View.GONE);
        errorPage.setOnActionClickListener(this::onClick);

        searchLayout.bindActivity(getActivity());

        // Must be read before any restore; initSearchList and showSearchResults read this field.
        savedState = mViewModel.getSavedState();
        boolean restoreSearchPage = false;
        // With an active saved state the bar returns to its saved expanded or collapsed form;
        // otherwise it starts expanded.
        if (savedState.active && searchLayout != null) {
            restoreSearchPage = true;
            if (savedState.expanded) {
                searchLayout.expand();
            } else {
                searchLayout.collapse();
            }
        }
        if (!restoreSearchPage) {
            searchLayout.expand();
        }

        classicButton.setOnClickListener(this);
        searchLayout.setSearchLayoutListener(this);

        // region Permission check
        permissionController = new PermissionController(false, 1);
        permissionController.attach(mContentView, R.id.pa_picker_include_permission);
        // Repeats of the current value are ignored; a first grant builds the list, a grant after
        // the list exists only rechecks the network, and a revoke only updates the flag.
        permissionController.setOnGrantChangedListener(granted -> {
            if (granted == permissionGranted) {
                return;
            }
            permissionGranted = granted;
            if (granted && searchPresenter == null) {
                initSearchList();
            } else if (granted) {
                refreshNetworkState();
            }
        });
        // A failed check counts as not granted; the finally block shows the permission page both
        // for a false result and for an exception.
        try {
            permissionGranted = PermissionUtils.checkPermission(getActivity().getApplicationContext(),
                    "com.android.permission.GET_INSTALLED_APPS");
        } catch (Exception e) {
            LogUtils.e(TAG, "initPermissionGrant.checkPermissionForSecurity", e);
            permissionGranted = false;
        } finally {
            if (!permissionGranted) {
                setPageState(STATE_NO_PERMISSION);
            }
        }

        // Without the grant the list is built later by the grant listener.
        if (permissionGranted) {
            initSearchList();
        }
        // endregion
    }

    @Override
    public void refreshUIWhenDayNightModeChange(boolean notWhiteTheme) {
        super.refreshUIWhenDayNightModeChange(notWhiteTheme);
        if (rootLayout != null) {
            Context context = rootLayout.getContext();
            // The background color is read from the root's own context, falling back to 0 when
            // that context is null.
            rootLayout.setBackgroundColor(
                    context != null
                            ? context.getColor(R.color.pa_picker_activity_picker_smooth_container_bg)
                            : 0);
        }
        if (searchRecyclerView != null) {
            searchLayout.refreshDayNightMode(notWhiteTheme);
        }
        if (errorPage != null) {
            errorPage.refreshDayNightMode(notWhiteTheme);
        }
        if (permissionController != null) {
            permissionController.refreshDayNightMode(notWhiteTheme);
        }
        PickerUtils.setTextColor(classicButton, R.color.pa_text_color_light_black_60_night_white_50);
        PickerUtils.setTextDrawable(classicButton, R.drawable.pa_picker_ic_classic_more);
        RecyclerStyleHelper.refresh(searchRecyclerView);
    }

    @Override
    public void resizeUIWhenFoldStatusChange(boolean isExpanded) {
        super.resizeUIWhenFoldStatusChange(isExpanded);
        // Nothing happens until showSearchResults has created the adapter; the adapter then gets
        // the view model's result list for the new fold state, chosen by isExpanded.
        if (mViewModel != null && searchRecyclerView != null && searchAdapter != null) {
            List<List<SearchResponse.MatchInfo>> cards =
                    mViewModel.getSearchResults(isExpanded);
            searchAdapter.submitCards(cards);
            searchRecyclerView.setAdapter(searchAdapter); // re-attach the adapter so the items follow the fold state
        }
    }

    public void hideKeyboard() {
        KeyboardUtils.INSTANCE.hideSoftInput(getActivity());
    }

    public final void resetSelectedPosition() {
        // Position 0 is the reset value, the same default onSearchStateSaved stores when no
        // extension exists.
        if (searchExtension != null) {
            searchExtension.setSelectedPosition(0);
        }
    }

    public final void showSearchResults(List<List<SearchResponse.MatchInfo>> cards) {
        // The first call builds the adapter and its extension, which starts from the saved
        // selected position, and attaches it to the list; later calls replace the cards and redraw
        // every row. A null list is passed on as given, as onSearchSubmitted does for empty text.
        if (searchAdapter == null) {
            FragmentActivity activity = getActivity();
            CardDataProvider provider = new SearchDataProvider(activity);
            searchAdapter = new PickerSearchAdapter(activity, provider);
            searchExtension = new PickerSearchExtension(getOpenSource(), this,
                    savedState.selectedPosition, isNormalScreen, this);
            searchAdapter.extension = searchExtension;
            searchAdapter.setCards(cards, true);
            searchRecyclerView.setAdapter(searchAdapter);
        } else {
            searchAdapter.setCards(cards, true);
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewHolderUpdated(int viewType) {
        // Any holder update redraws the whole list; the view type is not used to narrow it.
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    // region SearchCallback
    @Override
    public void onSearchStateSaved(boolean restartLastSearch) {
        // When restartLastSearch is false the page is captured: state, query text, the result
        // lists of both screen modes and the selected row, then active is set so initSearchList
        // replays it; when true nothing is captured.
        this.searchStateSaved = restartLastSearch;
        if (!restartLastSearch) {
            savedState.pageState = pageState;
            savedState.searchText = searchLayout != null ? searchLayout.getSearchText() : null;
            // Both modes are stored so the restore can choose the list that matches isNormalScreen
            // at that time.
            savedState.classicResults = mViewModel != null ? mViewModel.getSearchResults(false) : null;
            savedState.normalResults = mViewModel != null ? mViewModel.getSearchResults(true) : null;
            savedState.selectedPosition = searchExtension != null ? searchExtension.getSelectedPosition() : 0;
            savedState.active = true;
        }
    }

    @Override
    public void onSearchSubmitted(int openSource, @Nullable String entranceText) {
        // Every submit starts a new tracking session with the keyword and open source.
        SearchTrackSession.INSTANCE.reset();
        SearchTrackSession.INSTANCE.setKeyword(entranceText);
        SearchTrackSession.INSTANCE.setOpenSource(openSource);
        resetSelectedPosition();
        searchStarted = true;
        // Empty text resets to the initial page with an emptied list and navigates at once;
        // non-empty text starts a view-model search whose result reaches the observer in
        // initSearchList, which does its own navigation.
        if (TextUtils.isEmpty(entranceText)) {
            clearSearchResults();
            setPageState(STATE_NET_INITIALIZED);
            showSearchResults(null);
        } else if (mViewModel != null) {
            mViewModel.clearSearchResults();
            mViewModel.search(entranceText);
        }
        if (TextUtils.isEmpty(entranceText)) {
            navigateToSearchPage();
        }
    }

    @Override
    public void onSearchError(int searchErrorType) {
        // Only error type 1 changes the page; every error resets the selected row.
        if (searchErrorType == 1) {
            setPageState(STATE_NETWORK_ERROR);
        }
        resetSelectedPosition();
    }
    // endregion
}

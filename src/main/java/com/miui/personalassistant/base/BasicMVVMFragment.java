/*
 * Base fragment that creates its view model in onCreate when an activity is attached. The type
 * comes from getViewModelClass, the view model is scoped to the activity or to the fragment as
 * isViewModelBindToActivity decides, and it is linked both ways through LiveData. When
 * shouldAcceptFragmentMessage returns true, the fragment also receives messages that a host
 * BasicMVVMActivity sends to fragments. onDestroy detaches both links and, unless disabled, calls
 * the view model's onDestroy before dropping it.
 */
package com.miui.personalassistant.base;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import com.miui.personalassistant.base.bean.ViewModelMessage;
import com.miui.personalassistant.picker.fragment.BasicFragment;
import com.miui.personalassistant.utils.AppLogger;

public abstract class BasicMVVMFragment<ViewModel extends BasicViewModel> extends BasicFragment implements Observer<ViewModelMessage> {
    /**
     * Argument key read in onCreate; a true value sets isShouldReuseViewModel.
     */
    public static final String REUSE_VIEW_MODEL_DATA = "reuse_view_model_data";
    /**
     * When false, onDestroy detaches the view model but does not call its onDestroy.
     */
    private boolean isClearViewModelWhenDestroy = true;
    private MutableLiveData<ViewModelMessage> mToViewModel;
    protected ViewModel mViewModel;
    protected boolean isShouldReuseViewModel = false;

    private void createViewModel() {
        FragmentActivity activity = getActivity();
        // Without an activity no view model is made, so both fields stay null and postToViewModel
        // does nothing.
        if (activity == null) {
            boolean debug = AppLogger.DEBUG;
            Log.e("BasicMVVMFragment", "createViewModel failed: parentActivity == null");
            return;
        }
        // Activity scope lets fragments of the same activity get the same instance of a class;
        // fragment scope gives each fragment its own.
        ViewModelProvider viewModelProvider = new ViewModelProvider(isViewModelBindToActivity() ? activity : this, new ViewModelProvider.AndroidViewModelFactory(activity.getApplication()));
        ViewModel viewModel = viewModelProvider.get(getViewModelClass());
        this.mViewModel = viewModel;
        viewModel.mToView.observe(this, this);
        MutableLiveData<ViewModelMessage> toViewModel = new MutableLiveData<>();
        this.mToViewModel = toViewModel;
        toViewModel.observe(this, this.mViewModel);
    }

    private void tryRegisterFragmentObserverIfNecessary() {
        if (shouldAcceptFragmentMessage()) {
            FragmentActivity activity = getActivity();
            // Only a BasicMVVMActivity host can relay messages; any other host is ignored without
            // notice.
            if (activity instanceof BasicMVVMActivity) {
                ((BasicMVVMActivity) activity).observeInterFragmentObserver(this);
            }
        }
    }

    @Override // com.miui.personalassistant.picker.fragment.BasicFragment
    public boolean canUseAnim(boolean enter) {
        // Refused only when enter is true and the view model is being reused.
        return !enter || !this.isShouldReuseViewModel;
    }

    public Observer<ViewModelMessage> getInterFragmentObserver() {
        // Each call returns a new method reference, so registering twice adds two distinct
        // observers.
        return BasicMVVMFragment.this::onFragmentMessageAccepted;
    }

    public abstract Class<ViewModel> getViewModelClass();

    public ViewModel getViewModel() {
        return this.mViewModel;
    }

    public boolean isViewModelBindToActivity() {
        return false;
    }

    public void onAcceptFromViewModel(int action, Object data) {
    }

    @Override
    public void onChanged(ViewModelMessage viewModelMessage) {
        if (viewModelMessage == null) {
            return;
        }
        onAcceptFromViewModel(viewModelMessage.action, viewModelMessage.data);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // With no arguments or no key, isShouldReuseViewModel stays false.
        if (getArguments() != null) {
            this.isShouldReuseViewModel = getArguments().getBoolean("reuse_view_model_data", false);
        }
        createViewModel();
        // Registered after createViewModel, with this fragment as lifecycle owner.
        tryRegisterFragmentObserverIfNecessary();
    }

    @Override
    public void onDestroy() {
        // Detached before mViewModel is cleared, because removeObserver needs that same observer
        // object.
        LiveData liveData = this.mToViewModel;
        if (liveData != null) {
            liveData.removeObserver(this.mViewModel);
            // From here on, postToViewModel calls are dropped.
            this.mToViewModel = null;
        }
        ViewModel viewmodel = this.mViewModel;
        if (viewmodel != null) {
            LiveData toView = viewmodel.mToView;
            if (toView != null) {
                toView.removeObserver(this);
            }
            if (this.isClearViewModelWhenDestroy) {
                this.mViewModel.onDestroy();
            }
            this.mViewModel = null;
        }
        super.onDestroy();
    }

    public void onFragmentMessageAccepted(ViewModelMessage viewModelMessage) {
    }

    public void postToViewModel(int action, Object data) {
        MutableLiveData<ViewModelMessage> toViewModel = this.mToViewModel;
        if (toViewModel == null) {
            return;
        }
        toViewModel.setValue(new ViewModelMessage(action, data));
    }

    public void setClearViewModelWhenDestroy(boolean isClearViewModelWhenDestroy) {
        this.isClearViewModelWhenDestroy = isClearViewModelWhenDestroy;
    }

    public boolean shouldAcceptFragmentMessage() {
        return false;
    }
}

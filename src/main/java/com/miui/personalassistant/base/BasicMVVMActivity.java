/*
 * Base activity that, when its class carries an enabled ViewModelSetting annotation, obtains a
 * view model of its generic argument type and links it both ways through LiveData. The view
 * model's mToView feeds onAcceptFromViewModel, and postToViewModel sends ViewModelMessage objects
 * that the view model observes. A separate, lazily created LiveData relays postToFragments
 * messages to fragments registered through observeInterFragmentObserver. Each observation is bound
 * to a lifecycle owner.
 */
package com.miui.personalassistant.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import com.miui.personalassistant.base.annotation.ViewModelSetting;
import com.miui.personalassistant.base.bean.ViewModelMessage;
import com.miui.personalassistant.base.exception.WrongParameterizeTypeException;

import java.lang.reflect.ParameterizedType;

public abstract class BasicMVVMActivity<ViewModel extends BasicViewModel> extends BasicActivity implements Observer<ViewModelMessage> {
    /**
     * Created only when a fragment registers; until then postToFragments drops messages.
     */
    private MutableLiveData<ViewModelMessage> mFragmentLiveData;
    /**
     * Set only by createViewModel; while it is null, postToViewModel does nothing.
     */
    private MutableLiveData<ViewModelMessage> mToViewModel;
    protected ViewModel mViewModel;

    private void createViewModel() {
        // The factory passes the Application to view models, and the provider keeps the instance
        // across configuration changes.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication()));
        ViewModel viewModel = viewModelProvider.get(getViewModelClass());
        this.mViewModel = viewModel;
        viewModel.mToView.observe(this, this);
        MutableLiveData<ViewModelMessage> toViewModel = new MutableLiveData<>();
        this.mToViewModel = toViewModel;
        // The view model itself is registered as the observer, so it must accept ViewModelMessage
        // values.
        toViewModel.observe(this, this.mViewModel);
    }

    private Class<ViewModel> getViewModelClass() {
        try {
            // Reads the first type argument of the direct superclass, so only a class declared as
            // extending BasicMVVMActivity with a concrete type argument works; a further subclass
            // fails the cast and gets the exception below.
            return (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        } catch (Exception e) {
            throw new WrongParameterizeTypeException("no parameterizeType: ViewModel found in " + getClass());
        }
    }

    private MutableLiveData<ViewModelMessage> obtainFragmentLiveData() {
        if (this.mFragmentLiveData == null) {
            this.mFragmentLiveData = new MutableLiveData<>();
        }
        return this.mFragmentLiveData;
    }

    private void tryCreateViewModel() {
        try {
            ViewModelSetting viewModelSetting = getClass().getAnnotation(ViewModelSetting.class);
            // A missing or disabled annotation leaves mViewModel and mToViewModel null.
            if (viewModelSetting == null || !viewModelSetting.enable()) {
                return;
            }
            createViewModel();
        } catch (Exception e) {
            // Errors such as a bad type argument are printed and swallowed, and the activity runs
            // on without a view model.
            e.printStackTrace();
        }
    }

    public ViewModel getViewModel() {
        return this.mViewModel;
    }

    public void observeInterFragmentObserver(BasicMVVMFragment basicMVVMFragment) {
        if (basicMVVMFragment == null) {
            return;
        }
        // The fragment is the lifecycle owner, so its observer is removed when the fragment is
        // destroyed.
        obtainFragmentLiveData().observe(basicMVVMFragment, basicMVVMFragment.getInterFragmentObserver());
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
        tryCreateViewModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewModel viewmodel = this.mViewModel;
        if (viewmodel != null) {
            viewmodel.onDestroy();
        }
    }

    public void postToFragments(int action, Object data) {
        MutableLiveData<ViewModelMessage> fragmentLiveData = this.mFragmentLiveData;
        if (fragmentLiveData == null) {
            return;
        }
        // setValue must run on the main thread. LiveData keeps the latest value, so a fragment
        // that registers later still receives the last message.
        fragmentLiveData.setValue(new ViewModelMessage(action, data));
    }

    public void postToViewModel(int action, Object data) {
        MutableLiveData<ViewModelMessage> toViewModel = this.mToViewModel;
        if (toViewModel == null) {
            return;
        }
        toViewModel.setValue(new ViewModelMessage(action, data));
    }
}

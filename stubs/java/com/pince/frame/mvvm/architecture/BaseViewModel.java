// Stand-in for the pince MVVM framework (not served): view model base with toast/loading live data.
package com.pince.frame.mvvm.architecture;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class BaseViewModel extends AndroidViewModel {
    private final MutableLiveData<String> showToastLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showLoadingLiveData = new MutableLiveData<>();

    /** data: the starting activity's intent extras (may be null). */
    public BaseViewModel(Application application, Bundle data) {
        super(application);
    }

    public <T> T getRepo(Class<T> cls) {
        return ReposityManager.get().getRepo(cls);
    }

    public MutableLiveData<String> getShowToastLiveData() {
        return showToastLiveData;
    }

    public MutableLiveData<Boolean> getShowLoadingLiveData() {
        return showLoadingLiveData;
    }
}

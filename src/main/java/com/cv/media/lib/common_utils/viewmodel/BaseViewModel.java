/*
 * AndroidViewModel base that exposes a loading flag as LiveData and maps onCleared to an
 * overridable onDestroy hook.
 */
package com.cv.media.lib.common_utils.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class BaseViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public BaseViewModel(Application application) {
        super(application);
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * postValue may be called from any thread; if several posts arrive before the main thread
     * runs, only the last value is delivered.
     */
    public void setLoading(boolean show) {
        loading.postValue(show);
    }

    /**
     * Runs from onCleared, when the ViewModel is cleared; empty by default.
     */
    public void onDestroy() {
    }

    @Override
    protected void onCleared() {
        onDestroy();
    }
}

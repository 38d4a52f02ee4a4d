/*
 * Base view model that wraps one MutableLiveData: setData publishes a value, and getData or
 * observe let lifecycle owners receive changes.
 */
package app.model;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

/**
 * 데이터 변경을 알림으로 받기 위한 뷰모델 클래스
 */
public abstract class ObservableViewModel<T> extends ViewModel {

    public final MutableLiveData<T> liveData = new MutableLiveData<>();

    public void setData(T data) {
        // LiveData.setValue must run on the main thread; postValue is the variant for background
        // threads.
        liveData.setValue(data);
    }

    public LiveData<T> getData() {
        return liveData;
    }

    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        liveData.observe(owner, observer);
    }

}

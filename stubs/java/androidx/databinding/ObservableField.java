// Replaces the androidx.databinding runtime's ObservableField: a value holder that notifies its callbacks on change.
package androidx.databinding;

import java.io.Serializable;

public class ObservableField<T> extends BaseObservable implements Serializable {
    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}

/*
 * Observer base that forwards each item to _onNext and each error to _onError, and ignores
 * subscription and completion. The Disposable is dropped, so subclasses cannot cancel.
 */
package com.cv.media.c.config.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RxObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        _onError(e);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(Throwable e);
}

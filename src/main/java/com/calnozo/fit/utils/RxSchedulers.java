/*
 * A reusable compose transformer moves subscription work to the io pool and delivery to the main
 * thread. SimpleSubscriber lets callers override only onNext.
 */
package com.calnozo.fit.utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Rx helpers: work on the io scheduler, results on the main thread.
 */
public class RxSchedulers {

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn decides where the source runs; observeOn moves onNext, onError and
                // onCompleted to the main looper.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * A subscriber that only needs onNext; completion is ignored and errors are logged.
     */
    public abstract static class SimpleSubscriber<T> extends Subscriber<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // An error ends the stream and is only logged, so subclasses get no failure signal in
            // onNext.
            LogUtils.warn("RxSchedulers", String.valueOf(e));
        }
    }
}

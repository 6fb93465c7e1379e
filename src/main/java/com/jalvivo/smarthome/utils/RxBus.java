/*
 * One shared PublishSubject relays each object given to sendEvent to the observers subscribed at
 * that moment. Events sent before an observer subscribes are not replayed.
 */
package com.jalvivo.smarthome.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxBus {
    private static final RxBus _instance = new RxBus();

    public static RxBus getInstance() {
        return _instance;
    }

    private final PublishSubject<Object> mBusSubject = PublishSubject.create();

    public void sendEvent(Object message) {
        mBusSubject.onNext(message);
    }

    public boolean hasObservers() {
        return mBusSubject.hasObservers();
    }

    public Observable<Object> toObservable() {
        return mBusSubject;
    }
}

/*
 * One eagerly made singleton wraps a PublishSubject in a SerializedSubject. Posts from several
 * threads reach subscribers one at a time, and a subscriber only gets events posted after it
 * subscribed.
 */
package com.belravel.common.android.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus: posted events go to every current subscriber of toObservable().
 */
public class RxBus {

	private static final RxBus instance = new RxBus();

	private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

	public static RxBus getInstance() {
		return instance;
	}

	public void post(Object event) {
		bus.onNext(event);
	}

	public Observable<Object> toObservable() {
		return bus;
	}
}

/*
 * Publish-subscribe hub with two shared instances chosen by getBus. post pushes an event into a
 * serialized subject, and toObservable gives subscribers that stream, moved onto the main thread
 * for the main-thread instance.
 */
package com.belravel.common.android.bus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus for app events such as push registration. getBus(true) delivers events on the main
 * thread, getBus(false) on the thread that posted them.
 */
public class Bus {

	private static final Bus mainThreadBus = new Bus(true);
	private static final Bus anyThreadBus = new Bus(false);

	/**
	 * Serialized so that posts from several threads reach subscribers one at a time. A publish
	 * subject replays nothing, so subscribers only see events posted after they subscribe.
	 */
	private final Subject<Object, Object> subject = new SerializedSubject<Object, Object>(PublishSubject.create());
	private final boolean onMainThread;

	private Bus(boolean onMainThread) {
		this.onMainThread = onMainThread;
	}

	public static Bus getBus(boolean onMainThread) {
		return onMainThread ? mainThreadBus : anyThreadBus;
	}

	public void post(Object event) {
		subject.onNext(event);
	}

	public Observable<Object> toObservable() {
		return onMainThread ? subject.observeOn(AndroidSchedulers.mainThread()) : subject;
	}
}

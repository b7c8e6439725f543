/*
 * Robolectric tests for CountdownClock that run its timer on virtual time. setUp swaps the RxJava
 * computation scheduler for one TestScheduler, and tearDown puts the default back. tick advances
 * that scheduler and then drains the main looper. fields reads the four value TextViews as "days
 * hours minutes seconds", so each assertion checks the whole display at once.
 */
package com.belravel.nba.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.belravel.usa.usab.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class CountdownClockTest {

	private final TestScheduler clock = new TestScheduler();

	@Before
	public void setUp() {
		// Every request for the computation scheduler now gets this TestScheduler, so timers
		// scheduled there fire only when tick advances it, and the tests never wait in real time.
		RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
			@Override
			public Scheduler call(Scheduler scheduler) {
				return clock;
			}
		});
	}

	@After
	public void tearDown() {
		// The hook is global to RxJava, so without this reset later tests in the same JVM would
		// still get the frozen test clock.
		RxJavaHooks.reset();
	}

	private void tick(int seconds) {
		clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
		// Work posted to the main thread after the timer fires runs only once the looper is idled,
		// so the TextViews change only after this call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String fields(CountdownClock view) {
		return text(view, R.id.days_value) + " " + text(view, R.id.hours_value) + " "
				+ text(view, R.id.minutes_value) + " " + text(view, R.id.seconds_value);
	}

	private static String text(CountdownClock view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void countsDownFromDateOnItsFourFields() {
		CountdownClock view = new CountdownClock(RuntimeEnvironment.getApplication());
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, that is 1 day 1 h 1 min 1 s. The extra
		// 500 ms keeps the whole-second count at 1 even if some time passes before the first read.
		view.startCountdown(new Date(System.currentTimeMillis() + 90061000L + 500));
		assertEquals("1 1 1 1", fields(view));

		tick(1);
		assertEquals("1 1 1 0", fields(view));
		tick(1);
		// The second tick borrows across the minute: 1 min 0 s becomes 0 min 59 s.
		assertEquals("1 1 0 59", fields(view));

		// A null date clears all four fields, and the later ticks show that no timer keeps
		// counting afterwards.
		view.startCountdown((Date) null);
		assertEquals("0 0 0 0", fields(view));
		tick(3);
		assertEquals("0 0 0 0", fields(view));
	}

	@Test
	public void restartReplacesTheRunningTimer() {
		CountdownClock view = new CountdownClock(RuntimeEnvironment.getApplication());
		// 10000 ms is 10 s. The second call must restart from 10 s instead of adding another
		// timer, so one tick must read 9.
		view.startCountdown(10000L);
		view.startCountdown(10000L);
		tick(1);
		assertEquals("0 0 0 9", fields(view));
	}
}

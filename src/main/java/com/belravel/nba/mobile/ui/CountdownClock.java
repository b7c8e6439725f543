/*
 * Shows a days, hours, minutes and seconds countdown in a LinearLayout built from the
 * countdown_clock layout. A caller passes a target Date or a remaining millisecond count to
 * startCountdown. It stores the remaining time, paints it at once, and starts a one-second RxJava
 * interval whose subscriber takes away a second and repaints on the main thread until the time
 * reaches zero. The running subscription is the shared state: a new startCountdown cancels the old
 * one, and detaching the view cancels it too.
 */
package com.belravel.nba.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.usa.usab.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class CountdownClock extends LinearLayout {

    @BindView(R.id.days_value)
    TextView mDays;

    @BindView(R.id.hours_value)
    TextView mHours;

    @BindView(R.id.minutes_value)
    TextView mMinutes;

    @BindView(R.id.seconds_value)
    TextView mSeconds;

    /**
     * Held so onDetachedFromWindow, or a later startCountdown, can stop the ticking.
     */
    private Subscription mCountDownTimer;
    /**
     * Remaining milliseconds. The takeUntil predicate reads it and the main-thread subscriber
     * lowers it, never below zero.
     */
    private long mTimeMs;

    public CountdownClock(Context context) {
        super(context);
        init();
    }

    public CountdownClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflation comes before binding, so the four TextView fields are set before any repaint
        // can run.
        inflate(getContext(), R.layout.countdown_clock, this);
        ButterKnife.bind(this);
    }

    public void startCountdown(Date time) {
        // A null date counts down from zero, so the clock shows zeros and the interval ends soon
        // after its first tick.
        long timeMs = 0;
        if(time != null) {
            timeMs = time.getTime() - System.currentTimeMillis();
        }
        startCountdown(timeMs);
    }

    /**
     * Assumes time is in milliseconds
     * @param time milliseconds till the start of the event
     */
    public void startCountdown(long time) {
        this.mTimeMs = time;
        // Painting right away means the display does not wait a second for the first tick.
        repaint();
        // Cancelling the earlier ticker keeps two intervals from lowering the same field.
        if (mCountDownTimer != null) {
            mCountDownTimer.unsubscribe();
        }
        mCountDownTimer = Observable.interval(1, TimeUnit.SECONDS)
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return mTimeMs <= 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Clamping at zero keeps the display from going negative, and a later
                        // takeUntil check that reads zero ends the interval.
                        mTimeMs -= 1000;
                        if(mTimeMs <= 0) {
                            mTimeMs = 0;
                        }
                        repaint();
                    }
                });

    }

    public void repaint() {
        // Example: 90061000 ms shows 1 day, 1 hour, 1 minute and 1 second. Days take no modulo, so
        // they hold all whole days left.
        int seconds = (int) (mTimeMs / 1000) % 60;
        int minutes = (int) ((mTimeMs / (1000 * 60)) % 60);
        int hours   = (int) ((mTimeMs / (1000 * 60 * 60)) % 24);
        int days = (int) (mTimeMs / (1000 * 60 * 60 * 24));

        mDays.setText(String.valueOf(days));
        mHours.setText(String.valueOf(hours));
        mMinutes.setText(String.valueOf(minutes));
        mSeconds.setText(String.valueOf(seconds));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view leaves the window, so the subscriber no longer writes to
        // these views.
        if (mCountDownTimer != null) {
            mCountDownTimer.unsubscribe();
        }
    }
}

/*
 * A Builder collects the views, range, start number and listener, and build wires click,
 * long-click and touch listeners onto each button given. A click calls increment or decrement
 * directly. A long click sets one direction flag and posts the repeater, which steps and reposts
 * itself every REPEAT_DELAY_MS until a touch up or cancel clears both flags. number and the two
 * flags are the only state shared by these paths.
 */
package br.com.melmera.socialshare.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Plus and minus buttons for a number kept within [minRange, maxRange]. A tap steps once; a long
 * press keeps stepping until the finger is lifted. Each step reports the new number to the
 * listener with the button that made it. Building another handler on the same views replaces
 * this one.
 */
public class CounterHandler {

    /**
     * The gap between repeated steps during a long press, which gives about ten steps a second.
     */
    private static final long REPEAT_DELAY_MS = 100;

    public interface CounterListener {
        void onIncrement(View view, long number);

        void onDecrement(View view, long number);
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the counter; building on the UI thread keeps the repeater on the same thread as the
     * view listeners.
     */
    private final Handler handler = new Handler();
    private final View incrementalView;
    private final View decrementalView;
    private final long minRange;
    private final long maxRange;
    private final CounterListener listener;
    /**
     * Starts at startNumber, which is not clamped. A start above maxRange cannot be incremented,
     * only decremented, and one below minRange can only be incremented.
     */
    private long number;
    private boolean autoIncrement;
    private boolean autoDecrement;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            // Steps once in the active direction and reschedules itself. When both flags are false
            // it returns without reposting, which is what ends the loop. At a bound it keeps
            // running, but each step returns without notifying.
            if (autoIncrement) increment();
            else if (autoDecrement) decrement();
            else return;
            handler.postDelayed(this, REPEAT_DELAY_MS);
        }
    };

    private CounterHandler(Builder builder) {
        incrementalView = builder.incrementalView;
        decrementalView = builder.decrementalView;
        minRange = builder.minRange;
        maxRange = builder.maxRange;
        listener = builder.listener;
        number = builder.startNumber;
        initButton(incrementalView, true);
        initButton(decrementalView, false);
    }

    /**
     * Null views are skipped, so a counter can have just one of the two buttons.
     */
    private void initButton(View view, final boolean plus) {
        if (view == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plus) increment();
                else decrement();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both flags are set from plus, so a long press on one button also stops any run
                // in the other direction. Returning true consumes the long press, so the click
                // listener does not fire as well when the finger lifts.
                autoIncrement = plus;
                autoDecrement = !plus;
                handler.post(repeater);
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the view still processes the touch itself; returning true would
                // stop clicks and long clicks from being detected. Lifting the finger or a
                // cancelled gesture clears both flags, and the repeater's next run then stops.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    autoIncrement = false;
                    autoDecrement = false;
                }
                return false;
            }
        });
    }

    private void increment() {
        // At maxRange the step is ignored and the listener is not called. For example, with range
        // 0..3 and number 3, tapping plus does nothing.
        if (number >= maxRange) return;
        number++;
        // Always reports incrementalView, also for steps made by the repeater.
        if (listener != null) listener.onIncrement(incrementalView, number);
    }

    private void decrement() {
        if (number <= minRange) return;
        number--;
        if (listener != null) listener.onDecrement(decrementalView, number);
    }

    /** The number the next step starts from. */
    public void setStartNumber(long startNumber) {
        number = startNumber;
    }

    public static final class Builder {
        private View incrementalView;
        private View decrementalView;
        /**
         * With these defaults the range runs from Long.MIN_VALUE to Long.MAX_VALUE, and the >= and
         * <= checks keep number++ and number-- from overflowing at those ends. startNumber
         * defaults to 0.
         */
        private long minRange = Long.MIN_VALUE;
        private long maxRange = Long.MAX_VALUE;
        private long startNumber;
        private CounterListener listener;

        public Builder incrementalView(View view) {
            incrementalView = view;
            return this;
        }

        public Builder decrementalView(View view) {
            decrementalView = view;
            return this;
        }

        public Builder minRange(long min) {
            minRange = min;
            return this;
        }

        public Builder maxRange(long max) {
            maxRange = max;
            return this;
        }

        public Builder startNumber(long start) {
            startNumber = start;
            return this;
        }

        public Builder listener(CounterListener counterListener) {
            listener = counterListener;
            return this;
        }

        /**
         * Uses the values as given. Building is also the moment the views get their listeners,
         * which replace any click, long-click or touch listeners they already had.
         */
        public CounterHandler build() {
            return new CounterHandler(this);
        }
    }
}

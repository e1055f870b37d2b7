/*
 * A Swing timer advances the step by one on each tick, and the step methods call the same advance.
 * Every change of step is sent to the tick listeners, with the step as the command text. The
 * interval and the time unit set the timer's delay, and a step count of 0 leaves the step
 * unbounded.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/** Fires ticks at a chosen interval, counting steps, with an optional loop back to the first step. */
public class Pacer {
	private int interval = 1;
	private TimeUnit2 timeUnit = TimeUnit2.SECONDS;
	private boolean loop = true;
	private int step;
	private int stepCount;
	private final Timer timer;
	private final List<ActionListener> listeners = new ArrayList<>();

	public Pacer() {
		this(0);
	}

	public Pacer(int stepCount) {
		this.stepCount = stepCount;
		timer = new Timer(getDelayMillis(), e -> advance(1));
	}

	public void addTickListener(ActionListener listener) {
		listeners.add(listener);
	}

	public void setInterval(int interval) {
		this.interval = interval;
		timer.setDelay(getDelayMillis());
	}

	public int getInterval() {
		return interval;
	}

	public void setTimeUnit(TimeUnit2 timeUnit) {
		this.timeUnit = timeUnit;
		timer.setDelay(getDelayMillis());
	}

	public TimeUnit2 getTimeUnit() {
		return timeUnit;
	}

	public int getDelayMillis() {
		// Capped at Integer.MAX_VALUE so that a long delay still fits the timer's int.
		return (int) Math.min(Integer.MAX_VALUE, (long) TimeUnit2.toBaseUnits(interval, timeUnit));
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public boolean isLoop() {
		return loop;
	}

	public int getStep() {
		return step;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public boolean isRunning() {
		return timer.isRunning();
	}

	public void start() {
		// The first tick waits a full interval, like the later ones.
		timer.setInitialDelay(getDelayMillis());
		timer.start();
	}

	public void stop() {
		timer.stop();
	}

	public void toFirst() {
		step = 0;
		fire();
	}

	public void toLast() {
		step = Math.max(0, stepCount - 1);
		fire();
	}

	public void back() {
		advance(-1);
	}

	public void forward() {
		advance(1);
	}

	private void advance(int delta) {
		int next = step + delta;
		// With 5 steps, forward from 4 wraps to 0 and back from 0 wraps to 4 when looping; without
		// looping the timer stops and nothing is fired.
		if (stepCount > 0 && (next >= stepCount || next < 0)) {
			if (!loop) {
				timer.stop();
				return;
			}
			next = next < 0 ? stepCount - 1 : 0;
		}
		step = Math.max(0, next);
		fire();
	}

	private void fire() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(step));
		// Iterates over a copy so that a listener can add listeners during the call.
		for (ActionListener listener : new ArrayList<>(listeners)) {
			listener.actionPerformed(event);
		}
	}
}

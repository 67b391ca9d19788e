/*
 * Checks that TimerManger's timers can be cancelled one at a time or all together. A cancelled
 * Timer is detected because it no longer accepts a schedule call.
 */
package com.ellaza.bzb.app.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;

public class TimerMangerTest {

	/** A cancelled Timer refuses new tasks with IllegalStateException. */
	private static boolean accepts(Timer t) {
		try {
			t.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60_000);
			// The 60-second delay keeps the probe task from running while the test is still
			// checking.
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	@Test
	public void stopTimerCancelsOnlyThatTimerAndStopAllCancelsTheRest() {
		TimerManger manager = TimerManger.getInstance();
		Timer a = manager.createTimer(), b = manager.createTimer(), c = manager.createTimer();
		try {
			manager.stopTimer(b);
			assertFalse(accepts(b));
			assertTrue(accepts(a));
			assertTrue(accepts(c));

			manager.stopAllTimer();
			assertFalse(accepts(a));
			assertFalse(accepts(c));
		} finally {
			a.cancel();
			b.cancel();
			c.cancel();
		}
	}
}

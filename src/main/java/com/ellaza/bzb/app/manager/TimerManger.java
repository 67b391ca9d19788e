/*
 * Keeps every java.util.Timer made by createTimer in one static list so callers can cancel them
 * all at once or one by one. getInstance lazily builds the single instance. stopAllTimer and
 * stopTimer cancel and purge the timers, then remove them from that list.
 */
package com.ellaza.bzb.app.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

// 线程管理
public class TimerManger {

	private static TimerManger instance = null;

	public static TimerManger getInstance() {
		if (instance == null) {
			instance = new TimerManger();
		}
		return instance;
	}

	private TimerManger() {
	}

	private static List<Timer> timerList = new ArrayList<Timer>();

	/**
	 * Holds only the most recently created timer; stopping works through timerList, not through
	 * this field.
	 */
	private Timer timer;

	public Timer createTimer() {
		timer = new Timer();
		timerList.add(timer);
		return timer;
	}

	public void stopAllTimer() {
		for (Timer tempTimer : timerList) {
			tempTimer.cancel();
			tempTimer.purge();
		}
		timerList.clear();
		System.gc();
	}

	public void stopTimer(Timer t) {
		if (timerList.contains(t)) {
			for (Timer tempTimer : timerList) {
				if (tempTimer == t) {
					tempTimer.cancel();
					tempTimer.purge();
					timerList.remove(tempTimer);
					// 已修改列表，不能继续遍历
					break;
				}
			}
		}
		System.gc();
	}
}

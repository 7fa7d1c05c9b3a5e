/*
 * Holds the two home-screen figures read from one response. getCountDown and getWeekQuesCount
 * return the same fields as getDistanceTime and getWeekExamCount, so both pairs see whatever the
 * setters or Gson wrote.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import java.io.Serializable;

/**
 * 距离考试天数与本周做题数。字段名与 getCountDownAndQuesStat 接口的 JSON 相同（distanceTime, weekExamCount），
 * 因此缓存的原始应答可直接用 Gson 读回。
 */
public class CountDownAndQuesStatBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String exactly as delivered; nothing here parses it into a number.
	 */
	private String distanceTime;

	private int weekExamCount;

	public String getDistanceTime() {
		return distanceTime;
	}

	public void setDistanceTime(String distanceTime) {
		this.distanceTime = distanceTime;
	}

	/** Days left until the exam: distanceTime. */
	public String getCountDown() {
		return distanceTime;
	}

	public int getWeekExamCount() {
		return weekExamCount;
	}

	public void setWeekExamCount(int weekExamCount) {
		this.weekExamCount = weekExamCount;
	}

	/** Questions done this week: weekExamCount. */
	public int getWeekQuesCount() {
		return weekExamCount;
	}
}

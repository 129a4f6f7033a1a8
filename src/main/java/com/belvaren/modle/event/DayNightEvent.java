/*
 * Event carrying one boolean that is true when night mode was selected and false by default.
 */
package com.belvaren.modle.event;

/**
 * 夜间模式切换
 */
public class DayNightEvent {
	private boolean mFlagSelectNight;

	public boolean ismFlagSelectNight() {
		return mFlagSelectNight;
	}

	public void setmFlagSelectNight(boolean mFlagSelectNight) {
		this.mFlagSelectNight = mFlagSelectNight;
	}
}

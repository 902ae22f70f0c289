/*
 * Turns a millisecond duration into text. It splits the duration into days, hours, minutes,
 * seconds and milliseconds and passes each part through its own String.format pattern. Patterns
 * are set through the chained setFormat overloads. The shorter overloads leave the day pattern
 * null, and the three-argument form also leaves the millisecond pattern null.
 */
package com.zalvidor.util.countdown;

import android.text.TextUtils;
import android.text.format.DateUtils;

public class CountDownFormat {
	
	private static final String TAG = "CountDownFormat";

	private String mDayFormat;
	private String mHourFormat;
	private String mMinuteFormat;
	private String mSecondFormat;
	private String mMilliSecondFormat;
	
	public CountDownFormat setFormat(final String hourFormat,
			final String minuteFormat,
			final String secondFormat) {
		return setFormat(hourFormat, minuteFormat, secondFormat, null);
	}
	
	public CountDownFormat setFormat(final String hourFormat,
			final String minuteFormat,
			final String secondFormat,
			final String milliSecondFormat) {
		return setFormat(null, hourFormat, minuteFormat, secondFormat, milliSecondFormat);
	}

	/**
	 * A null or empty pattern makes format leave that unit out.
	 */
	public CountDownFormat setFormat(final String dayFormat,
			final String hourFormat,
			final String minuteFormat,
			final String secondFormat,
			final String milliSecondFormat) {
		mDayFormat = dayFormat;
		mHourFormat = hourFormat;
		mMinuteFormat = minuteFormat;
		mSecondFormat = secondFormat;
		mMilliSecondFormat = milliSecondFormat;
		return this;
	}
	
	public String format(long milliseconds) {
		// Example: 90061001 ms gives 1 day, 1 hour, 1 minute, 1 second and 1 ms.
		int days = (int) (milliseconds / DateUtils.DAY_IN_MILLIS);
		// Hours are taken modulo one day, so without a day pattern the whole days are dropped
		// rather than carried into the hours.
		int hours = (int) (milliseconds % DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS);
		int minutes = (int) (milliseconds % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
		int seconds = (int) (milliseconds % DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS);
		int millis = (int) (milliseconds % DateUtils.SECOND_IN_MILLIS);
		
		StringBuilder sb = new StringBuilder();
		// Zero parts are skipped as well, so 3600000 ms with "%dh", "%dm" and "%ds" yields "1h",
		// and 0 or negative input yields "".
		if (days > 0 && !TextUtils.isEmpty(mDayFormat)) {
			sb.append(String.format(mDayFormat, days));
		}
		
		if (hours > 0 && !TextUtils.isEmpty(mHourFormat)) {
			sb.append(String.format(mHourFormat, hours));
		}
		
		if (minutes > 0 && !TextUtils.isEmpty(mMinuteFormat)) {
			sb.append(String.format(mMinuteFormat, minutes));
		}
		
		if (seconds > 0 && !TextUtils.isEmpty(mSecondFormat)) {
			sb.append(String.format(mSecondFormat, seconds));
		}
		
		if (millis > 0 && !TextUtils.isEmpty(mMilliSecondFormat)) {
			sb.append(String.format(mMilliSecondFormat, millis));
		}
		
		return sb.toString();
	}
	
}

/*
 * Logging front end that writes each message to Android logcat at the chosen level and also
 * forwards it to orhanobut Logger at debug level. Object overloads log object.toString(), so a
 * null object throws NullPointerException before anything is logged.
 */
package com.galvilio.common.log;

import android.util.Log;

import com.orhanobut.logger.Logger;

/**
 * Log and write log file.
 *
 */
public final class TLog {

	public static void w(String tag, Object object) {
		log(tag, object.toString(), 'w');
	}

	public static void e(String tag, Object object) {
		log(tag, object.toString(), 'e');
	}

	public static void d(String tag, Object object) {
		log(tag, object.toString(), 'd');
	}

	public static void devel(String tag, Object object) {
		// Same as d: logcat debug plus the Logger copy.
		log(tag, object.toString(), 'd');
	}

	public static void i(String tag, Object object) {
		log(tag, object.toString(), 'i');
	}

	// verbose 표기
	public static void v(String tag, Object object) {
		log(tag, object.toString(), 'v');
	}

	public static void w(String tag, String message) {
		log(tag, message, 'w');
	}

	public static void e(String tag, String message) {
		log(tag, message, 'e');
	}

	public static void d(String tag, String message) {
		log(tag, message, 'd');
	}

	public static void i(String tag, String message) {
		log(tag, message, 'i');
	}

	// verbose 표기
	public static void v(String tag, String message) {
		log(tag, message, 'v');
	}

	private static void log(String tag, String message, char level) {
		// The level char picks the logcat call; any char other than e, w, d or i falls through to
		// verbose.
		if ('e' == level) {
			Log.e(tag, message);
		} else if ('w' == level) {
			Log.w(tag, message);
		} else if ('d' == level) {
			Log.d(tag, message);
		} else if ('i' == level) {
			Log.i(tag, message);
		} else {
			Log.v(tag, message);
		}

		// Every level, including errors, reaches Logger through d as "tag---message"; for example
		// e("Application", ex) logs at error in logcat and sends "Application---" plus
		// ex.toString() to Logger.
		com.orhanobut.logger.Logger.d(tag + "---" + message);
	}

}

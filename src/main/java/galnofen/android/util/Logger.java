/*
 * Gives a class debug, warning and error logging under a fixed tag. d and w run String.format only
 * when arguments are given, so a message with a literal percent sign and no arguments is logged as
 * written.
 */
package galnofen.android.util;

import android.util.Log;

/** Writes to android.util.Log under the class's simple name; messages with arguments are formats. */
public class Logger {
	private final String tag;

	public Logger(Class<?> type) {
		tag = type.getSimpleName();
	}

	public void d(String message, Object... args) {
		Log.d(tag, format(message, args));
	}

	public void d(Throwable throwable) {
		// String.valueOf turns a missing message into the text "null", so a throwable without a
		// message still logs a line with its stack trace.
		Log.d(tag, String.valueOf(throwable.getMessage()), throwable);
	}

	public void w(String message, Object... args) {
		Log.w(tag, format(message, args));
	}

	/**
	 * Takes no arguments and never formats, so the message is logged exactly as given.
	 */
	public void e(String message) {
		Log.e(tag, message);
	}

	private static String format(String message, Object[] args) {
		return args.length == 0 ? message : String.format(message, args);
	}
}

/*
 * Supplies a SimpleDateFormat for a pattern, time zone and locale. Each thread keeps its own cache
 * of formats behind a soft reference, and a format is built once per key and then reused by later
 * calls on the same thread.
 */
package com.garlavo.common.parser.factory;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateFormatProviderImpl implements DateFormatProvider {

	/**
	 * Per-thread storage, because SimpleDateFormat keeps mutable state and is not safe to share
	 * across threads. The SoftReference lets the garbage collector drop the whole map under memory
	 * pressure.
	 */
	private static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> THREAD_LOCAL = new ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>>();

	@Override
	public DateFormat getFormatter(String pattern, TimeZone timeZone, Locale locale) {
		SoftReference<Map<String, SimpleDateFormat>> softReference = THREAD_LOCAL.get();
		// A missing reference or a cleared soft reference both lead to a fresh empty map, which is
		// stored for this thread.
		Map<String, SimpleDateFormat> threadCache = softReference != null ? softReference.get() : null;
		if (threadCache == null) {
			threadCache = new HashMap<String, SimpleDateFormat>();
			THREAD_LOCAL.set(new SoftReference<Map<String, SimpleDateFormat>>(threadCache));
		}

		// For example "yyyy-MM-dd", UTC and Locale.US give the key "yyyy-MM-dd|UTC|en_US".
		// timeZone must be non-null because getID is called on it.
		String key = pattern + "|" + timeZone.getID() + "|" + locale;
		SimpleDateFormat format = threadCache.get(key);
		if (format == null) {
			format = new SimpleDateFormat(pattern, locale);
			format.setTimeZone(timeZone);
			threadCache.put(key, format);
		}
		// The same instance is returned on every later call with this key on this thread, so
		// changes a caller makes to it carry over.
		return format;
	}

}

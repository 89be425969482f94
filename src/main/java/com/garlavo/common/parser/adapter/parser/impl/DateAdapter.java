/*
 * Turns text into a Date using the formatter that the DateFormatProvider returns for the
 * configured pattern, time zone and Locale.US. A parse failure is logged and yields null instead
 * of an exception.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.factory.DateFormatProvider;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads a date in the parser's pattern and time zone; text in another form gives null.
 */
public class DateAdapter extends BaseStringAdapter<Date> {
	private final DateFormatProvider mProvider;
	private final String mPattern;
	private final TimeZone mTimeZone;

	public DateAdapter(ParserStrategy strategy, DateFormatProvider provider, String pattern, String timeZone) {
		super(strategy);
		mProvider = provider;
		mPattern = pattern;
		// TimeZone.getTimeZone falls back to GMT for a zone ID it does not know, instead of
		// failing.
		mTimeZone = TimeZone.getTimeZone(timeZone);
	}

	@Override
	protected Date parse(String data, Node parameter) {
		try {
			// Locale.US keeps month and day names independent of the device language.
			return mProvider.getFormatter(mPattern, mTimeZone, Locale.US).parse(data);
		} catch (ParseException e) {
			Parser.getLogger().warn("Can not parse the data \"{}\" as the type \"{}\" for parameter \"{}\". [Exception:{}]", data, Date.class.getSimpleName(), parameter, e);
		}
		return null;
	}
}

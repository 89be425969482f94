/*
 * Gives factories one stored ParserStrategy, available through getParserStrategy, to hand to the
 * adapters they create.
 */
package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.strategy.ParserStrategy;

/**
 * A factory whose adapters work through the parser's strategy.
 */
public abstract class BaseAdapterFactory implements TypeAdapterFactory {
	private final ParserStrategy mParserStrategy;

	public BaseAdapterFactory(ParserStrategy strategy) {
		mParserStrategy = strategy;
	}

	public ParserStrategy getParserStrategy() {
		return mParserStrategy;
	}
}

/*
 * Drives the reflective parser end to end through CommonParser's static entry points and through
 * Parser instances built from a ParserConfig, then reads back the fields of small fixture classes.
 * Several fixture fields start with preset values, so a test can tell a field the parser never
 * wrote from one it set to zero or false. Custom type adapters, instance creators and exclusion
 * strategies go on a config before its Parser is built, and the default parser is checked to stay
 * unchanged. Failures are expected as ParserException and are checked with the local assertThrows
 * helper.
 */
package com.garlavo.common.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.reflect.Transmit;
import com.garlavo.common.parser.strategy.ExclusionStrategy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class ParserTest {

	public enum Color { RED, GREEN }

	/**
	 * n starts at -1 so that an Item built from a value with no fields can be seen to keep it: the
	 * collections test expects the element made from 7 to still hold -1.
	 */
	public static class Item implements CommonParser.IJSONObject {
		String name;
		int n = -1;
	}

	public static class XmlItem implements CommonParser.IXMLObject {
		String name;
		int n;
	}

	public static class Feed implements CommonParser.IJSONObject {
		/**
		 * The presets b = 9 and c = '?' are what the tests expect after an out-of-range or
		 * ill-fitting value, so changing them means changing those assertions.
		 */
		int i; long l; short s; byte b = 9; float f; double d; boolean bo; char c = '?';
		String str; Date date; Color color = Color.RED;
		Item item; List<Item> items; Set<String> tags; Map<Integer, String> names; int[] numbers;
		/**
		 * The static and transient fields are here only to show that the default exclusions leave
		 * both untouched.
		 */
		static String shared;
		transient String scratch;
	}

	/**
	 * Runtime retention is needed for node.getAnnotation to find Upper at all; the Transmit mark
	 * carries it from the words field down to each list element's node, which is what makes the
	 * custom String adapter upper-case them.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Transmit
	public @interface Upper {
	}

	public static class Tagged {
		@Upper List<String> words;
	}

	/**
	 * With no no-argument constructor this type can only be built by a configured instance
	 * creator; with the default parser, parsing it throws ParserException.
	 */
	public static class NoDefaultConstructor {
		String name;

		NoDefaultConstructor(String name) {
			this.name = name;
		}
	}

	/**
	 * Plain carries neither the JSON nor the XML marker interface, so CommonParser.parse has no
	 * format to choose and fails.
	 */
	public static class Plain implements CommonParser.IParsableObject {
	}

	@Test
	public void parsesFeedThroughEveryBuiltInAdapter() throws ParserException {
		// Keys are unquoted and strings single-quoted, so the reader accepts lenient JSON; the map
		// key '1' is converted to the Integer 1 that names.get(1) looks up.
		Feed feed = CommonParser.parseJson("{i:7,l:12345678901,s:-3,b:5,f:1.5,d:2.25,bo:true,c:'x',str:'hi',"
				+ "date:'2026-12-14T10:00:00.000+0000',color:'GREEN',item:{name:'a',n:1},items:[{name:'b'}],"
				+ "tags:['t'],names:{'1':'one'},numbers:[4,5]}", Feed.class);
		assertEquals(7, feed.i);
		assertEquals(12345678901L, feed.l);
		assertEquals(-3, feed.s);
		assertEquals(5, feed.b);
		assertEquals(1.5f, feed.f, 0);
		assertEquals(2.25, feed.d, 0);
		assertTrue(feed.bo);
		assertEquals('x', feed.c);
		assertEquals("hi", feed.str);
		// The time is compared as epoch milliseconds, and the input carries an explicit zero
		// offset, so the check does not depend on the JVM's time zone.
		assertEquals(1797242400000L, feed.date.getTime());
		assertEquals(Color.GREEN, feed.color);
		assertEquals(1, feed.item.n);
		assertEquals("b", feed.items.get(0).name);
		assertEquals(Collections.singleton("t"), feed.tags);
		assertEquals("one", feed.names.get(1));
		assertArrayEquals(new int[] {4, 5}, feed.numbers);
	}

	@Test
	public void wholeNumbersReadHexPrefixesAndDropValuesOutOfRange() throws ParserException {
		// Hex is read after 0x, 0X or #, with an optional sign in front: '0x1F' gives 31, '-#10'
		// gives -16 and '0XfF' gives 255. 200 is above byte's maximum of 127, so b keeps its
		// preset 9.
		Feed feed = CommonParser.parseJson("{i:'0x1F',l:'-#10',s:'0XfF',b:200}", Feed.class);
		assertEquals(31, feed.i);
		assertEquals(-16, feed.l);
		assertEquals(255, feed.s);
		assertEquals("an out-of-range byte leaves the field as it was", 9, feed.b);
		// Without a prefix, '1F' is not a decimal number, so i stays 0. 40000 is above short's
		// maximum of 32767, so s also stays 0.
		assertEquals(0, CommonParser.parseJson("{i:'1F', s:40000}", Feed.class).i);
		assertEquals(0, CommonParser.parseJson("{s:40000}", Feed.class).s);
	}

	@Test
	public void textValuesThatDoNotFitLeaveTheFieldAsItWas() throws ParserException {
		// Each value fails its field's type. 'xy' is two characters for a char, 'abc' is no float,
		// 'blue' names no Color constant, and the date is not in the pattern the first test uses.
		Feed feed = CommonParser.parseJson("{c:'xy',f:'abc',color:'blue',date:'14.12.2026',d:' 2.5 ',bo:'yes'}", Feed.class);
		assertEquals('?', feed.c);
		assertEquals(0f, feed.f, 0);
		assertEquals(Color.RED, feed.color);
		assertNull(feed.date);
		assertEquals("Double.parseDouble accepts spaces", 2.5, feed.d, 0);
		assertEquals(false, feed.bo);
		assertEquals("enum names match in any case", Color.GREEN, CommonParser.parseJson("{color:'green'}", Feed.class).color);
	}

	@Test
	public void collectionsLeaveOutElementsThatGiveNoValue() throws ParserException {
		// The bare 7 still yields an Item that keeps its defaults, while null yields nothing. The
		// duplicate 'x' collapses, with insertion order kept. The map entry keyed 'x' is not an
		// Integer, and the null value drops '2'. 'q' is not an int, so only 1 and 3 remain in
		// numbers.
		Feed feed = CommonParser.parseJson("{items:[{name:'a'},7,null],tags:['x','y','x'],names:{'1':'one',x:'bad','2':null},numbers:[1,'q',3]}", Feed.class);
		assertEquals(2, feed.items.size());
		assertEquals("a", feed.items.get(0).name);
		assertEquals(-1, feed.items.get(1).n);
		assertEquals(Arrays.asList("x", "y"), Arrays.asList(feed.tags.toArray()));
		assertEquals(Collections.singletonMap(1, "one"), feed.names);
		assertArrayEquals(new int[] {1, 3}, feed.numbers);
		// Whitespace around the top-level array is tolerated, and the element that is not an
		// Integer is simply left out of the list.
		assertEquals(Arrays.asList(1, 2), CommonParser.parseJsonList("  [1,'x',2] ", Integer.class));
	}

	@Test
	public void exclusionStrategiesSkipFields() throws ParserException {
		// Feed.shared is static and shared by every test, and it stays null only because no parse
		// ever writes it.
		Feed feed = CommonParser.parseJson("{shared:'s',scratch:'t',str:'u'}", Feed.class);
		assertNull("static fields are skipped", Feed.shared);
		assertNull("transient fields are skipped", feed.scratch);

		Parser.ParserConfig config = new Parser.ParserConfig();
		// The added strategy runs alongside the built-in ones and skips only str, so i is still
		// parsed.
		config.addExclusionStrategy(new ExclusionStrategy() {
			@Override
			public boolean skip(Field field) {
				return field.getName().equals("str");
			}
		});
		Feed skipped = new Parser(config).parseJson("{str:'u',i:1}", Feed.class);
		assertNull(skipped.str);
		assertEquals(1, skipped.i);
	}

	@Test
	public void configuredAdaptersAndCreatorsComeBeforeTheBuiltIns() throws ParserException {
		Parser.ParserConfig config = new Parser.ParserConfig();
		// Registered for String.class, this adapter replaces built-in string parsing for every
		// String the Parser meets, list elements included. It brackets the value unless the node
		// carries Upper.
		config.addTypeAdapter(new TypeAdapter<String>() {
			@Override
			public String parse(Reader reader, Node node) {
				Upper upper = node.getAnnotation(Upper.class);
				return upper != null ? reader.getValue().toUpperCase() : "[" + reader.getValue() + "]";
			}
		}, String.class);
		// match is asked per Type, and newInstance supplies the object in place of reflective
		// construction. Its name stays "made" because "{}" sets no fields afterwards.
		config.addInstanceCreator(new InstanceAdapter() {
			@Override
			public boolean match(Type type) {
				return type == NoDefaultConstructor.class;
			}

			@Override
			public Object newInstance(Type type, String key) {
				return new NoDefaultConstructor("made");
			}
		});
		Parser parser = new Parser(config);
		// "[hi]" rather than "hi" shows that the configured adapter was chosen ahead of the
		// built-in String handling.
		assertEquals("[hi]", parser.parseJson("{str:'hi'}", Feed.class).str);
		assertEquals("made", parser.parseJson("{}", NoDefaultConstructor.class).name);
		// The field's @Transmit-marked annotation reaches the list's element nodes.
		assertEquals(Arrays.asList("A", "B"), parser.parseJson("{words:['a','b']}", Tagged.class).words);
		// Registrations apply only to the Parser built from that config; CommonParser's parser
		// still uses the built-ins.
		assertEquals("the default parser keeps the built-ins", "hi", CommonParser.parseJson("{str:'hi'}", Feed.class).str);
	}

	@Test
	public void xmlFeedsReadElementsAttributesAndChildLists() throws ParserException {
		// An IXMLObject type makes parse choose XML. The attribute n and the child element name
		// both fill fields of the same object.
		XmlItem item = CommonParser.parse("<item n='4'><name>x</name></item>", XmlItem.class);
		assertEquals("x", item.name);
		assertEquals(4, item.n);
		// A Feed can also be read as XML. Each child of the items element becomes one list
		// element, filled from its attributes or from its child elements alike.
		Feed feed = CommonParser.parseXml("<feed str='s'><items><item name='a'/><item><name>b</name></item></items></feed>", Feed.class);
		assertEquals("s", feed.str);
		assertEquals("b", feed.items.get(1).name);
	}

	@Test
	public void unreadableFeedsThrowParserException() {
		// Each case fails a different way: empty text, JSON cut off mid-value, an unclosed XML
		// element, a type with no format, an object where a list is required, and a type with no
		// usable constructor.
		assertThrows(() -> CommonParser.parseJson("", Feed.class));
		assertThrows(() -> CommonParser.parseJson("{i:", Feed.class));
		assertThrows(() -> CommonParser.parseXml("<feed>", Feed.class));
		assertThrows(() -> CommonParser.parse("{}", Plain.class));
		assertThrows(() -> CommonParser.parseJsonList("{}", Item.class));
		assertThrows(() -> CommonParser.parseJson("{}", NoDefaultConstructor.class));
	}

	/**
	 * Unlike Runnable, Call lets the lambdas throw checked exceptions such as ParserException.
	 */
	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Only a ParserException passes. When nothing is thrown, fail raises an AssertionError, which
	 * is an Error and so passes through the Exception clause. Any other exception is rethrown
	 * wrapped, with its cause kept in the report.
	 */
	private static void assertThrows(Call call) {
		try {
			call.run();
			fail("ParserException expected");
		} catch (ParserException expected) {
			// expected
		} catch (Exception e) {
			throw new AssertionError("ParserException expected, got " + e, e);
		}
	}
}

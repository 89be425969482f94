/*
 * Parses JSON or XML text into Java objects by handing the target type to the first matching
 * TypeAdapter, which reads through a root Reader built from the text. Each instance copies three
 * ordered lists from a ParserConfig (adapter factories, exclusion strategies and instance
 * creators), then appends built-in defaults, so configured entries are consulted before built-ins.
 * The anonymous mMasterStrategy is the shared view of those lists that factories and adapters
 * receive to skip fields, create instances and find nested adapters. ParserConfig and the
 * deprecated ParserBuilder only collect settings; a shared default instance backs CommonParser's
 * static calls.
 */
package com.garlavo.common.parser;

import android.text.TextUtils;

import com.garlavo.common.parser.adapter.instance.InstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.ListInstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.MapInstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.ReflectiveInstanceAdapter;
import com.garlavo.common.parser.adapter.instance.impl.SetInstanceAdapter;
import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.ListAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.factory.AdapterFactoryHelper;
import com.garlavo.common.parser.factory.ReflectiveAdapterFactory;
import com.garlavo.common.parser.factory.TypeAdapterFactory;
import com.garlavo.common.parser.reader.Reader;
import com.garlavo.common.parser.reader.impl.JsonReader;
import com.garlavo.common.parser.reader.impl.XmlReader;
import com.garlavo.common.parser.strategy.DefaultExclusionStrategy;
import com.garlavo.common.parser.strategy.ExclusionStrategy;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类<code>Parser</code>为组件用于处理各种Feed的解析<br>
 * 
 */
public class Parser implements IParse {
	public static final String PARSER_LOGGER_TAG = "NLCommonParser";
	/**
	 * 日志打印器<br>
	 * <br>
	 * 请使用{@link #getLogger()}获取日志打印器, 请勿直接使用该成员.
	 */
	public static Logger sParserLogger;

	/**
	 * 获取解析器日志打印器<br>
	 * 
	 * @return 解析器日志打印器
	 */
	public static Logger getLogger() {
		// The logger is looked up on first use and then kept in the static field for later calls.
		if (sParserLogger == null) {
			sParserLogger = LoggerFactory.getLogger(PARSER_LOGGER_TAG);
		}
		return sParserLogger;
	}

	/**
	 * 默认的过滤方法
	 */
	private static final ExclusionStrategy S_EXCLUSION_STRATEGY_DEFAULT = new DefaultExclusionStrategy();

	/**
	 * 默认解析器实例
	 */
	private static Parser sDefault = new Parser(new ParserConfig());

	/**
	 * 获取默认解析器
	 * 
	 * @return 默认解析器实例
	 */
	public static Parser getDefault() {
		return sDefault;
	}

	/**
	 * 日期对象解析的时区
	 */
	private final String mDateFormatTimeZone;
	/**
	 * 日期对象解析的格式Pattern
	 */
	private final String mDateFormatPattern;
	/**
	 * 类型转换器创建工厂列表
	 */
	private final List<TypeAdapterFactory> mTypeAdapterFactories;
	/**
	 * 过滤器列表
	 */
	private final List<ExclusionStrategy> mExclusionStrategies;
	/**
	 * 实例创建类列表
	 */
	private final List<InstanceAdapter> mInstanceCreators;

	/**
	 * 反射创建类型适配器的工厂
	 */
	private final ReflectiveAdapterFactory mReflectiveAdapterFactory;

	/**
	 * The anonymous strategy reads the three lists each time it is called, so although this
	 * initializer runs before the constructor body, it sees the lists filled by the constructor
	 * and setDefault.
	 */
	private final ParserStrategy mMasterStrategy = new ParserStrategy() {

		@Override
		public boolean skip(Field field) {
			// A null field is never skipped.
			if (field == null) {
				return false;
			}
			// One strategy voting to skip is enough; later strategies are not asked.
			for (ExclusionStrategy exclusionStrategy : mExclusionStrategies) {
				if (exclusionStrategy.skip(field)) {
					getLogger().info("skipped field -> field:{}", field);
					return true;
				}
			}
			return false;
		}

		@Override
		public Object getInstance(Type type, String key) throws ParserException {
			// Creators are tried in list order; a creator that matches but returns null lets the
			// search go on to the next one.
			for (InstanceAdapter instanceCreator : mInstanceCreators) {
				Object instance = null;
				if (instanceCreator.match(type)) {
					instance = instanceCreator.newInstance(type, key);
				}
				if (instance != null) {
					return instance;
				}
			}
			// Returns null instead of throwing, so the caller decides how a missing instance
			// fails.
			getLogger().warn("Can not find the Instance Creator for the type \"{}\".", type);
			return null;
		}

		@Override
		public TypeAdapter getTypeAdapter(Type type) {
			// Same first-non-null search as the public getTypeAdapter, but it also logs when
			// nothing matches.
			for (TypeAdapterFactory factory : mTypeAdapterFactories) {
				TypeAdapter typeAdapter = factory.create(type);
				if (typeAdapter != null) {
					return typeAdapter;
				}
			}
			getLogger().warn("Can not find the Type Adapter for the type \"{}\".", type);
			return null;
		}
	};

	/**
	 * 构造方法
	 * 
	 * @param parserConfig 解析器配置
	 */
	public Parser(ParserConfig parserConfig) {
		getLogger().info("[V3.0.1]create parser instance -> config:{}", parserConfig);
		// The config's lists are copied, so adding the defaults below does not change the config,
		// and later changes to the config do not reach this parser.
		mTypeAdapterFactories = new ArrayList<TypeAdapterFactory>(parserConfig.getTypeAdapterFactories());
		mExclusionStrategies = new ArrayList<ExclusionStrategy>(parserConfig.getExclusionStrategies());
		mInstanceCreators = new ArrayList<InstanceAdapter>(parserConfig.getInstanceCreators());
		mDateFormatPattern = parserConfig.getDateFormatPattern();
		mDateFormatTimeZone = parserConfig.getDateFormatTimeZone();

		// The reflective factory receives the master strategy so it can resolve field adapters,
		// skip fields and create objects through this parser's lists.
		mReflectiveAdapterFactory = new ReflectiveAdapterFactory(mMasterStrategy);

		// Must run after the copies above, so the defaults go behind any configured factories,
		// strategies and creators.
		setDefault();
	}

	/**
	 * 设置默认的各类解析对象
	 */
	protected void setDefault() {
		// The helper carries the configured date pattern and time zone, which the date factory
		// uses.
		AdapterFactoryHelper adapterFactoryHelper = new AdapterFactoryHelper(mMasterStrategy, mDateFormatPattern, mDateFormatTimeZone);
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryByte());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryShort());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryInteger());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryLong());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryFloat());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryDouble());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryBoolean());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryCharacter());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryString());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryDate());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryEnum());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryList());
		mTypeAdapterFactories.add(adapterFactoryHelper.factorySet());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryMap());
		mTypeAdapterFactories.add(adapterFactoryHelper.factoryArray());
		// Added last, so it is consulted only after each specific factory above returned null for
		// the type.
		mTypeAdapterFactories.add(mReflectiveAdapterFactory);

		// The default exclusion strategy is appended behind any configured ones.
		mExclusionStrategies.add(S_EXCLUSION_STRATEGY_DEFAULT);

		mInstanceCreators.add(new ListInstanceAdapter());
		mInstanceCreators.add(new SetInstanceAdapter());
		mInstanceCreators.add(new MapInstanceAdapter());
		// The reflective instance creator comes last, after the collection creators.
		mInstanceCreators.add(new ReflectiveInstanceAdapter());
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends CommonParser.IParsableObject> T parse(String feed, Class<T> clazz) throws ParserException {
		// The JSON check comes first, so a class implementing both marker interfaces is parsed as
		// JSON.
		if (CommonParser.IJSONObject.class.isAssignableFrom(clazz)) {
			// json解析
			getLogger().info("parse json-> clazz:{}, data:{}", clazz, feed);
			return parseJson(feed, clazz);
		} else if (CommonParser.IXMLObject.class.isAssignableFrom(clazz)) {
			// xml解析
			getLogger().info("parse xml-> clazz:{}, data:{}", clazz, feed);
			return parseXML(feed, clazz);
		} else {
			// A class that implements only the base marker interface ends up here.
			throw new ParserException("An error occurs during parsing the type \"" + clazz + "\",  this type MUST an implementer of interface \"IXMLObject or IJSONObject\".");
		}
	}

	@Override
	public <T> T parseJson(String json, Class<T> classOfT) throws ParserException {
		// The cast to Type selects the protected overload; without it this call would resolve to
		// this same method and recurse.
		return parseJson(json, (Type) classOfT);
	}

	@Override
	public <T> T parseXML(String xml, Class<T> classOfT) throws ParserException {
		return parseXML(xml, (Type) classOfT);
	}

	@Deprecated
	public <T> T parseXMLWithType(String xml, Type typeToken) throws ParserException {
		return parseXML(xml, typeToken);
	}

	@Deprecated
	public <T> T parseJsonWithType(String json, Type typeToken) throws ParserException {
		return parseJson(json, typeToken);
	}

	protected <T> T parseXML(String xml, Type typeToken) throws ParserException {
		TypeAdapter adapter = getTypeAdapter(typeToken);
		if (adapter == null) {
			throw new ParserException("An error occurs during parsing the type \"" + typeToken + "\",  can not find out the TypeAdapter for this type");
		}
		// The root node has no key and no annotations; a Reader built from invalid text fails with
		// ParserException before adapter.parse runs.
		return (T) adapter.parse(getXmlRootReader(xml), new Node(typeToken));
	}

	protected <T> T parseJson(String json, Type typeToken) throws ParserException {
		TypeAdapter adapter = getTypeAdapter(typeToken);
		if (adapter == null) {
			throw new ParserException("An error occurs during parsing the type \"" + typeToken + "\",  can not find out the TypeAdapter for this type");
		}
		return (T) adapter.parse(getJsonRootReader(json), new Node(typeToken));
	}

	public <T> ArrayList<T> parseJsonList(String json, Class<T> classOfElement) throws ParserException {
		return parseJsonList(json, (Type) classOfElement);
	}

	@SuppressWarnings("unchecked")
	protected <T> ArrayList<T> parseJsonList(String json, Type classOfElement) throws ParserException {
		// This check repeats CommonParser's, since this method can also be reached directly
		// through parseJsonList(String, Class).
		if (TextUtils.isEmpty(json)) {
			throw new ParserException("Json data is EMPTY !!!");
		}
		String trimJson = json.trim();
		// Only the trimmed text is checked: " [1,2] " passes, while "{}" or "[1,2" throw.
		if (!trimJson.startsWith("[") || !trimJson.endsWith("]")) {
			throw new ParserException("Json data is NOT Array !!!");
		}
		ListAdapter adapter = new ListAdapter(mMasterStrategy);
		// The reader gets the original untrimmed text; the element type goes as a separate
		// argument because the node only says ArrayList.
		return (ArrayList) adapter.parse(getJsonRootReader(json), new Node(ArrayList.class), null, classOfElement);
	}

	/**
	 * Returns null when no factory matches; unlike the master strategy it logs nothing.
	 */
	public TypeAdapter getTypeAdapter(Type type) {
		for (TypeAdapterFactory factory : mTypeAdapterFactories) {
			TypeAdapter typeAdapter = factory.create(type);
			if (typeAdapter != null) {
				return typeAdapter;
			}
		}
		return null;
	}

	public Reader getJsonRootReader(String json) throws ParserException {
		return JsonReader.getRootReader(json);
	}

	public Reader getXmlRootReader(String xml) throws ParserException {
		return XmlReader.getRootReader(xml);
	}

	public ParserStrategy getParserStrategy() {
		return mMasterStrategy;
	}

	/**
	 * 解析器配置类.
	 */
	public static class ParserConfig implements Serializable {
		public static final String S_DATE_FORMAT_DEFAULT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
		/**
		 * A time zone ID used together with the pattern above when no other zone is set.
		 */
		public static final String S_DATE_FORMAT_DEFAULT_TIMEZONE_ID = "US/Eastern";

		private List<TypeAdapterFactory> typeAdapterFactories = new ArrayList<TypeAdapterFactory>();
		private List<ExclusionStrategy> exclusionStrategies = new ArrayList<ExclusionStrategy>();
		private List<InstanceAdapter> instanceCreators = new ArrayList<InstanceAdapter>();
		private String dateFormatPattern = S_DATE_FORMAT_DEFAULT_PATTERN;
		private String dateFormatTimeZone = S_DATE_FORMAT_DEFAULT_TIMEZONE_ID;

		public List<TypeAdapterFactory> getTypeAdapterFactories() {
			return typeAdapterFactories;
		}

		public List<ExclusionStrategy> getExclusionStrategies() {
			return exclusionStrategies;
		}

		public String getDateFormatPattern() {
			return dateFormatPattern;
		}

		public String getDateFormatTimeZone() {
			return dateFormatTimeZone;
		}

		public List<InstanceAdapter> getInstanceCreators() {
			return instanceCreators;
		}

		public void setDateFormatPattern(String dateFormatPattern) {
			this.dateFormatPattern = dateFormatPattern;
		}

		public void setDateFormatTimeZone(String dateFormatTimeZone) {
			this.dateFormatTimeZone = dateFormatTimeZone;
		}

		/**
		 * 添加类型转换器
		 * 
		 * @param adapter 类型转换器
		 * @param types 声明类型转换器针对的对象的的类型
		 */
		public void addTypeAdapter(final TypeAdapter adapter, final Type... types) {
			// A null adapter or null types array is ignored without error.
			if (adapter == null || types == null) {
				return;
			}
			addTypeAdapterFactory(new TypeAdapterFactory() {
				@Override
				public TypeAdapter create(Type type) {
					if (type == null) {
						return null;
					}
					for (Type t : types) {
						// Types are compared by identity, so a parameterized type matches only if
						// it is the same object that was registered.
						if (type == t) {
							return adapter;
						}
					}
					return null;
				}
			});
		}

		/**
		 * 添加类型转换器的创建工厂类
		 * 
		 * @param typeAdapterFactory
		 */
		public void addTypeAdapterFactory(TypeAdapterFactory typeAdapterFactory) {
			// Factories are consulted in the order they were added, ahead of the parser's built-in
			// ones.
			typeAdapterFactories.add(typeAdapterFactory);
		}

		/**
		 * 添加过滤器
		 * 
		 * @param exclusionStrategy 过滤器
		 */
		public void addExclusionStrategy(ExclusionStrategy exclusionStrategy) {
			exclusionStrategies.add(exclusionStrategy);
		}

		/**
		 * 添加实例创建类
		 * 
		 * @param instanceCreator 实例创建类
		 */
		public void addInstanceCreator(InstanceAdapter instanceCreator) {
			instanceCreators.add(instanceCreator);
		}

		@Override
		public String toString() {
			return "ParserConfig{" + "typeAdapterFactories=" + typeAdapterFactories + ", exclusionStrategies=" + exclusionStrategies + ", instanceCreators=" + instanceCreators
					+ ", dateFormatPattern='" + dateFormatPattern + '\'' + ", dateFormatTimeZone='" + dateFormatTimeZone + '\'' + '}';
		}
	}

	/**
	 * 类<code>ParserBuilder</code>为解析器建造工具
	 */
	@Deprecated
	public static class ParserBuilder {

		private final ParserConfig mParserConfig;

		public ParserBuilder() {
			mParserConfig = new ParserConfig();
		}

		/**
		 * 使用默认配置创建解析器
		 * 
		 * @return 解析器实例
		 */
		@Deprecated
		public static Parser createDefault() {
			// Returns a new parser each time, separate from the shared instance returned by
			// getDefault.
			return new Parser(new ParserConfig());
		}

		/**
		 * 添加类型转换器的创建工厂类
		 * 
		 * @param typeAdapterFactory
		 */
		public ParserBuilder addTypeAdapterFactory(TypeAdapterFactory typeAdapterFactory) {
			mParserConfig.addTypeAdapterFactory(typeAdapterFactory);
			return this;
		}

		/**
		 * 添加类型转换器
		 * 
		 * @param adapter 类型转换器
		 * @param types 声明类型转换器针对的对象的的类型
		 */
		public ParserBuilder addTypeAdapter(final TypeAdapter adapter, final Type... types) {
			// Same wrapping as ParserConfig.addTypeAdapter; invalid input still returns the
			// builder so chaining continues.
			if (adapter == null || types == null) {
				return this;
			}
			mParserConfig.addTypeAdapterFactory(new TypeAdapterFactory() {
				@Override
				public TypeAdapter create(Type type) {
					if (type == null) {
						return null;
					}
					for (Type t : types) {
						if (type == t) {
							return adapter;
						}
					}
					return null;
				}
			});
			return this;
		}

		/**
		 * 添加过滤器
		 * 
		 * @param exclusionStrategy 过滤器
		 */
		public ParserBuilder addExclusionStrategy(ExclusionStrategy exclusionStrategy) {
			mParserConfig.addExclusionStrategy(exclusionStrategy);
			return this;
		}

		/**
		 * 设置构造器的日期格式
		 * 
		 * @param pattern 日期格式
		 */
		public ParserBuilder setDateFormatPattern(String pattern) {
			mParserConfig.setDateFormatPattern(pattern);
			return this;
		}

		/**
		 * 设置构造器的时区
		 * 
		 * @param timezone 时区
		 */
		public ParserBuilder setDateFormatTimeZone(String timezone) {
			mParserConfig.setDateFormatTimeZone(timezone);
			return this;
		}

		/**
		 * 添加实例创建类
		 * 
		 * @param instanceCreator 实例创建类
		 */
		public ParserBuilder addInstanceCreator(InstanceAdapter instanceCreator) {
			mParserConfig.addInstanceCreator(instanceCreator);
			return this;
		}

		public ParserConfig getParserConfig() {
			return mParserConfig;
		}

		/**
		 * 使用当前配置创建解析器
		 * 
		 * @return 解析器实例
		 */
		public Parser create() {
			// Each call builds a new parser that copies the current lists, so later builder calls
			// do not affect parsers already created.
			return new Parser(mParserConfig);
		}
	}

}

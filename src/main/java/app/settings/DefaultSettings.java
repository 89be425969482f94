/*
 * At class load, builds one ordered set of Identifiers from the name of each SettingType in
 * SettingType.ALL, followed by the primary, secondary and tertiary default key names. Both getters
 * return that same shared set.
 */
package app.settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import app.util.collect.CollectionUtils;

import naming.Identifier;
import naming.QualifiedName;

/**
 * Identifiers for the names of all setting types plus the default keys.
 */
public final class DefaultSettings {
  public static final DefaultSettings INSTANCE = new DefaultSettings();
  private DefaultSettings() {
    super();
  }

  private static final Set values;
  static {
    Iterable types = (Iterable) SettingType.ALL;
    Collection names = new ArrayList(CollectionUtils.sizeOrDefault(types, 10));
    for (SettingType type : (Iterable<SettingType>) types) {
      names.add(SettingKeys.nameOf(type));
    }

    Iterable allNames = (Iterable) CollectionUtils.plus((Collection) CollectionUtils.plus((Collection) CollectionUtils.plus(names,
        SettingKeys.Defaults.PRIMARY.getName()), SettingKeys.Defaults.SECONDARY.getName()),
        SettingKeys.Defaults.TERTIARY.getName());
    // A LinkedHashSet keeps the type names first and the default keys after, in insertion order,
    // and keeps only the first of any equal identifiers.
    LinkedHashSet result = new LinkedHashSet();
    Identifier.Factory factory = Identifier.FACTORY;
    for (QualifiedName name : (Iterable<QualifiedName>) allNames) {
      result.add(factory.of(name));
    }

    values = result;
  }

  public final Set getEntries() {
    return values;
  }

  public final Set getNames() {
    return values;
  }
}

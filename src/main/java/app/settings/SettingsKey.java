/*
 * Settings key type that adds no members to BaseKey.
 */
package app.settings;

import core.BaseKey;

public interface SettingsKey extends BaseKey {}

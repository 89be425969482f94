/*
 * Public abstract class that adds no members to MapUtilsBase.
 */
package app.util.collect;

public abstract class MapUtils extends MapUtilsBase {}

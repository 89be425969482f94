/*
 * Package-private abstract class that adds no members to MapUtilsRoot.
 */
package app.util.collect;

abstract class MapUtilsBase extends MapUtilsRoot {}

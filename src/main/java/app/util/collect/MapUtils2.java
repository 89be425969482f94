/*
 * Public abstract class that adds no members to MapUtils2Base.
 */
package app.util.collect;

public abstract class MapUtils2 extends MapUtils2Base {}

/*
 * Public abstract class that adds no members to CollectionUtilsBase.
 */
package app.util.collect;

public abstract class CollectionUtils extends CollectionUtilsBase {}

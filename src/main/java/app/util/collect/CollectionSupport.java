/*
 * Public abstract class that adds no members to CollectionSupportBase.
 */
package app.util.collect;

public abstract class CollectionSupport extends CollectionSupportBase {}

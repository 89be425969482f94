/*
 * Public abstract class that adds no members to CollectionOperationsBase.
 */
package app.util.collect;

public abstract class CollectionOperations extends CollectionOperationsBase {}

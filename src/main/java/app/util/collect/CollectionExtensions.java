/*
 * Package-private abstract class that adds no members to CollectionExtensionsBase.
 */
package app.util.collect;

abstract class CollectionExtensions extends CollectionExtensionsBase {}

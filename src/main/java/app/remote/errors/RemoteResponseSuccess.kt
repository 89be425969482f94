/*
 * Equality and hash depend only on value, so any two instances holding equal values are equal,
 * subclasses included.
 */
package app.remote.errors

/**
 * A successful remote call and its body.
 */
open class RemoteResponseSuccess<out T>(
    open val value: T,
) : ModelBase<T>() {
    override fun equals(other: Any?): Boolean = other is RemoteResponseSuccess<*> && other.value == value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = "RemoteResponseSuccess(value=$value)"
}

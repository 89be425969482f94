/*
 * Gives the current time in milliseconds through a provider function that defaults to the system
 * clock.
 */
package clock

object Clock {
    private var provider: () -> Long = System::currentTimeMillis

    fun nowMillis(): Long = provider.invoke()
}

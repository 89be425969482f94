/*
 * Internal data class holding a list of host strings, compared by value.
 */
package analytics2

internal data class AnalyticsLoadBalancerConfiguration(
    val hosts: List<String>
)

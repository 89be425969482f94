/*
 * Watches for networks with the internet capability and tells a listener whether any network
 * currently offers internet. The callback is registered as soon as the monitor is built and stays
 * active until shutdown unregisters it. Each available or lost event rescans every known network,
 * while isNetworkAvailable gives the same answer on demand by querying all of them.
 */
package app.net

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

private class NetworkMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: NetworkObserver.Listener
) : NetworkObserver {
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = onNetworkChanged(network, true)
        override fun onLost(network: Network) = onNetworkChanged(network, false)
    }
    init {
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback
        )
    }
    private fun onNetworkChanged(network: Network, isAvailable: Boolean) = checkNetworks(network, isAvailable)

    private fun hasInternetCapability(network: Network): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // A null capabilities result counts as no internet rather than failing.
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    private fun checkNetworks(
        changedNetwork: Network,
        hasInternet: Boolean
    ) {
        // The changed network uses the state reported by the callback; all others are queried.
        val isAnyNetworkAvailable = connectivityManager.allNetworks.any {
            if (it == changedNetwork) hasInternet else hasInternetCapability(it)
        }
        // The listener is called on every event, even when overall availability is unchanged, such
        // as losing one of two connected networks.
        listener.onNetworkAvailabilityChanged(isAnyNetworkAvailable)
    }

    override fun isNetworkAvailable(): Boolean {
        return connectivityManager.allNetworks.any { hasInternetCapability(it) }
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}

package app.di;

import app.feed.EndpointManager;

public abstract class SettingsStoreFactory implements ch.d_2 {

    /**
     * Delegates to ServiceLocator, passing the result through ch.c_2.c before casting.
     */
    public static EndpointManager createSettingsStore() {
        EndpointManager store = ServiceLocator.INSTANCE.createSettingsStore();
        return (EndpointManager) ch.c_2.c(store);
    }
}

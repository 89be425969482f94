package app.di;

import app.feed.EndpointManager;

public abstract class SettingsStoreFactory implements dagger.internal.Factory {

    /**
     * Delegates to ServiceLocator, passing the result through checkNotNullFromProvides before casting.
     */
    public static EndpointManager createSettingsStore() {
        EndpointManager store = ServiceLocator.INSTANCE.createSettingsStore();
        return (EndpointManager) dagger.internal.Preconditions.checkNotNullFromProvides(store);
    }
}

package app.di;

import api.MolGameApi;

public abstract class StatsStoreFactory implements dagger.internal.Factory {

    /**
     * Delegates to ServiceLocator, passing the result through checkNotNullFromProvides before casting.
     */
    public static MolGameApi createStatsStore() {
        MolGameApi store = ServiceLocator.INSTANCE.createStatsStore();
        return (MolGameApi) dagger.internal.Preconditions.checkNotNullFromProvides(store);
    }
}

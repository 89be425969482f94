package app.di;

import api.MolGameApi;

public abstract class StatsStoreFactory implements ch.d_2 {

    /**
     * Delegates to ServiceLocator, passing the result through ch.c_2.c before casting.
     */
    public static MolGameApi createStatsStore() {
        MolGameApi store = ServiceLocator.INSTANCE.createStatsStore();
        return (MolGameApi) ch.c_2.c(store);
    }
}

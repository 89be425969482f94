/*
 * Gets a HeaderInterceptor from ServiceLocator, passes it through Dagger's provides null check,
 * and returns it unchanged if it is not null.
 */
package app.di;

import app.network.buster.HeaderInterceptor;

public abstract class RankRepositoryFactory implements dagger.internal.Factory {

    /**
     * Delegates to ServiceLocator, then passes through checkNotNullFromProvides.
     */
    public static HeaderInterceptor createRankRepository() {
        HeaderInterceptor repository = ServiceLocator.INSTANCE.createRankRepository();
        return (HeaderInterceptor) dagger.internal.Preconditions.checkNotNullFromProvides(repository);
    }
}

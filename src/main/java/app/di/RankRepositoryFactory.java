package app.di;

import app.network.buster.HeaderInterceptor;

import events.EventId;

public abstract class RankRepositoryFactory implements ch.d_2 {

    /**
     * Delegates to ServiceLocator with the id, then passes through ch.c_2.c.
     */
    public static HeaderInterceptor createRankRepository(EventId id) {
        HeaderInterceptor repository = ServiceLocator.INSTANCE.createRankRepository(id);
        return (HeaderInterceptor) ch.c_2.c(repository);
    }
}

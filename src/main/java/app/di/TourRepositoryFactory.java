package app.di;

import app.network.buster.BusterInterceptor;

import config.ApiConfig;
import config.ClientConfig;

import sd.r;

public abstract class TourRepositoryFactory implements ch.d_2 {

    /**
     * Delegates to ServiceLocator; the result goes through ch.c_2.c, then is cast back to
     * BusterInterceptor.
     */
    public static BusterInterceptor createTourRepository(ClientConfig config, ApiConfig apiConfig, r moshi) {
        BusterInterceptor repository = ServiceLocator.INSTANCE.createTourRepository(config, apiConfig, moshi);
        return (BusterInterceptor) ch.c_2.c(repository);
    }
}

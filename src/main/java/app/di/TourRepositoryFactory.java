/*
 * Builds a BusterInterceptor through ServiceLocator from a BustEndpointUseCase, a
 * GetOrUpdateGetBusterStringUseCase and a Moshi instance, all supplied by the caller. Dagger's
 * provides check rejects a null result; otherwise the same object is returned.
 */
package app.di;

import app.network.buster.BusterInterceptor;

import usecase.BustEndpointUseCase;
import usecase.GetOrUpdateGetBusterStringUseCase;

import com.squareup.moshi.Moshi;

public abstract class TourRepositoryFactory implements dagger.internal.Factory {

    /**
     * Delegates to ServiceLocator; the result goes through checkNotNullFromProvides, then is cast back to
     * BusterInterceptor.
     */
    public static BusterInterceptor createTourRepository(BustEndpointUseCase config, GetOrUpdateGetBusterStringUseCase apiConfig, Moshi moshi) {
        BusterInterceptor repository = ServiceLocator.INSTANCE.createTourRepository(config, apiConfig, moshi);
        return (BusterInterceptor) dagger.internal.Preconditions.checkNotNullFromProvides(repository);
    }
}

/*
 * Wraps a single loadAthleteDetails request in a cold Observable that emits one Athlete built from
 * athleteId and completes, or forwards the error. Each subscription issues its own request, and
 * once the subscriber has disposed neither the result nor the error is delivered. The response
 * itself is not read here; the Athlete is built from the id alone.
 */
package app.auth;

import analytics.ServiceDataLoader;

import app.common.HttpRequests;
import app.content.Athlete;

import com.lorbebex.android.AspApplication;

import io.reactivex.Observable;

public abstract class SubmitObservables {
    public static Observable submit(long id, String athleteId, Integer categoryId, Integer year, Integer itemsPerPage, Integer position) {
        return Observable.create(e -> {
            if (e.isDisposed()) return;

            ServiceDataLoader webservices = AspApplication.getInstance().getAppComponent();
            HttpRequests.ResponseCallbacks callback = new HttpRequests.ResponseCallbacks(result -> {
                if (e.isDisposed()) return;

                e.onNext(new Athlete(athleteId));
                e.onComplete();
            }, error -> {
                if (e.isDisposed()) return;

                e.onError(error);
            });

            webservices.loadAthleteDetails(id, athleteId, position, categoryId, year, itemsPerPage, callback);
        });
    }
}

package app.auth;

import analytics.ServiceDataLoader;

import app.common.HttpRequests;
import app.content.Athlete;

import com.lorbebex.android.AspApplication;

public abstract class SubmitObservables {
    public static fh.d_2 submit(long id, String athleteId, Integer categoryId, Integer year, Integer itemsPerPage, Integer position) {
        return fh.d_2.o(e -> {
            if (e.isDisposed()) return;

            ServiceDataLoader webservices = AspApplication.getInstance().getAppComponent();
            // The response is not read; only an Athlete built from athleteId is handed on.
            HttpRequests.ResponseCallbacks callback = new HttpRequests.ResponseCallbacks(result -> {
                if (e.isDisposed()) return;

                e.a(new Athlete(athleteId));
                e.onComplete();
            }, error -> {
                if (e.isDisposed()) return;

                e.onError(error);
            });

            // The argument order differs from this method's parameters: position comes before
            // categoryId.
            webservices.loadAthleteDetails(id, athleteId, position, categoryId, year, itemsPerPage, callback);
        });
    }
}

package app.di;

import com.squareup.moshi.Moshi;

public abstract class SchedulerFactory implements dagger.internal.Factory {

    /**
     * Delegates to ServiceLocator, passing the result through checkNotNullFromProvides before casting.
     */
    public static Moshi createScheduler() {
        Moshi scheduler = ServiceLocator.INSTANCE.createScheduler();
        return (Moshi) dagger.internal.Preconditions.checkNotNullFromProvides(scheduler);
    }
}

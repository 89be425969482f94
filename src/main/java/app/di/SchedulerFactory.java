package app.di;

import sd.r;

public abstract class SchedulerFactory implements ch.d_2 {

    /**
     * Delegates to ServiceLocator, passing the result through ch.c_2.c before casting.
     */
    public static r createScheduler() {
        r scheduler = ServiceLocator.INSTANCE.createScheduler();
        return (r) ch.c_2.c(scheduler);
    }
}

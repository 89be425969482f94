/*
 * Declares the single injection point the component uses to supply SingleActivity's dependencies.
 */
package injection;

import com.lorbebex.activities.SingleActivity;

/**
 * The activity component's injector of SingleActivity, called once a context is available.
 */
public interface EmbedInjector {
    void injectActivity(SingleActivity singleActivity);
}

/*
 * Memberless abstract type combining EmbedInjector with Hilt activity component, view-model
 * factory and activity creator entry-point interfaces, so one instance serves every role.
 */
package analytics;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

import injection.EmbedInjector;

public abstract class EmbedBase implements EmbedInjector, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, ActivityComponent, GeneratedComponent {
}

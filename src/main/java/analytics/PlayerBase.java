/*
 * Abstract type with no members that joins AppAttachListener, AppEntryPoint and Hilt
 * singleton-component entry-point interfaces, so one instance serves all of those roles.
 */
package analytics;

import app.di.AppEntryPoint;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class PlayerBase implements AppAttachListener, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, AppEntryPoint, SingletonComponent, GeneratedComponent {
}

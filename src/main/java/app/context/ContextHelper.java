package app.context;

import android.content.Context;

import provider.ProviderModule;
import provider.ProviderUtils;

/**
 * Helper to obtain the context held by a {@link ContextHolder}.
 */
public abstract class ContextHelper implements ProviderModule {
	/**
	 * A null holder throws NullPointerException before the context is checked.
	 */
	public static Context contextOf(ContextHolder capsule) {
		return (Context)ProviderUtils.checkNotNull(capsule.getContext());
	}
}

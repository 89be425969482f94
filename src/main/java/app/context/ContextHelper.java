package app.context;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Helper to obtain the context held by a {@link ContextHolder}.
 */
public abstract class ContextHelper implements Factory {
	/**
	 * A null holder throws NullPointerException before the context is checked.
	 */
	public static Context contextOf(ContextHolder holder) {
		return Preconditions.checkNotNullFromProvides(holder.getContext());
	}
}

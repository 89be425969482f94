package app.context;

import android.content.Context;

/**
 * Holds a context.
 */
public final class ContextHolder {
	/** Holds the managed context */
	private final Context context;

	public ContextHolder(Context context){
		this.context = context;
	}

	/**
	 * Package-private; other code reads it through ContextHelper.contextOf.
	 */
	Context getContext() {
		return context;
	}	
}

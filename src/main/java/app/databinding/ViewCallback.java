/*
 * The base contract for a screen a view model talks to, giving the view model a Context to work
 * with.
 */
package app.databinding;

import android.content.Context;

/**
 * The screen a view model reports to. Each view model's own callback interface extends this one.
 */
public interface ViewCallback {
    Context getContext();
}

/*
 * Base for a logo binding. It keeps the SlyImageView it is given and a SelectedItemViewModel for
 * subclasses to bind; the constructor forwards set-up to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.broadcast.SelectedItemViewModel;
import com.ixlerex.views.SlyImageView;

public abstract class LogoBaseBinding extends ViewDataBinding {
	// views
	public final SlyImageView logoView;
	// variables
	protected SelectedItemViewModel imageModel;

	protected LogoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
			, SlyImageView logoView
	) {
		super(_bindingComponent, _root, _localFieldCount);
		this.logoView = logoView;
	}

}

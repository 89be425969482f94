/*
 * Only these two getters are required, so any holder that exposes the two views can be filled.
 */
package app.ui;

import com.android.volley.toolbox.NetworkImageView;
import com.ixlerex.views.SlyTextView;

/**
 * A card holder with a sponsor logo and name, which ContentCardBinder.bindSponsorInfo fills.
 */
public interface SponsorHolder {

    NetworkImageView getSponsorLogo();

    SlyTextView getSponsorName();
}

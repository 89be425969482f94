/*
 * Keeps a layout dimension's resource id behind one constant name.
 */
package com.lansano.otpublishers.headless;

/** The consent screens' sizes. */
public abstract class DimenIds {

    public static final int rightDockedDialogWidth = R.dimen.ot_right_docked_dialog_width;
}

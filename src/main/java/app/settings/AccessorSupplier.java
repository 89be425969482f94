/*
 * Stateless callback that calls BaseActivity.Factory.create again on each invoke and returns the
 * result.
 */
package app.settings;

import functions.ActionCallback;

class AccessorSupplier implements ActionCallback {
  public static final AccessorSupplier INSTANCE = new AccessorSupplier();

  public AccessorSupplier() {}

  @Override public Object invoke() {
    return BaseActivity.Factory.create();
  }
}

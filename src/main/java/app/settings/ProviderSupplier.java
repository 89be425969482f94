/*
 * Stateless singleton callback that returns ProviderRegistry.create on each invoke.
 */
package app.settings;

import functions.ActionCallback;

class ProviderSupplier implements ActionCallback {
  public static final ProviderSupplier INSTANCE = new ProviderSupplier();

  public ProviderSupplier() {}

  @Override public Object invoke() {
    return ProviderRegistry.create();
  }
}

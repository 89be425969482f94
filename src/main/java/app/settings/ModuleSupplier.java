/*
 * Callback bound to one Module that calls ModuleLoader.load for it on each invoke.
 */
package app.settings;

import core.Module;

import functions.ActionCallback;

class ModuleSupplier implements ActionCallback {
  private final Module source;

  public ModuleSupplier(Module source) {
    this.source = source;
  }

  @Override public Object invoke() {
    return ModuleLoader.load(this.source);
  }
}

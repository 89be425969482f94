/*
 * Callback bound to one SettingType that returns SettingType.typeOf for it on each invoke.
 */
package app.settings;

import functions.ActionCallback;

class TypeSupplier implements ActionCallback {
  private final SettingType source;

  public TypeSupplier(SettingType source) {
    this.source = source;
  }

  @Override public Object invoke() {
    return SettingType.typeOf(this.source);
  }
}

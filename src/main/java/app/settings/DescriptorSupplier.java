/*
 * Callback bound to one SettingType that returns SettingType.descriptorOf for it on each invoke.
 */
package app.settings;

import functions.ActionCallback;

class DescriptorSupplier implements ActionCallback {
  private final SettingType source;

  public DescriptorSupplier(SettingType source) {
    this.source = source;
  }

  @Override public Object invoke() {
    return SettingType.descriptorOf(this.source);
  }
}

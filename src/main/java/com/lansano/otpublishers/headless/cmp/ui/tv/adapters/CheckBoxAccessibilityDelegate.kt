/*
 * Presents a consent row's compound button to accessibility services as a checkable checkbox and
 * toggles that button when they send a click. The node's checked state is read from
 * holder.compoundButton each time the node is built, so it follows the toggle.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.CheckBox
import com.lansano.otpublishers.headless.accessibility.AccessibilityUtils

class CheckBoxAccessibilityDelegate (val holder: ConsentPanel.ItemHolder) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)

        info.addAction(AccessibilityNodeInfo.ACTION_CLICK)

        info.isCheckable = true

        info.isChecked = holder.compoundButton.isChecked

        info.className = CheckBox::class.java.name
    }

    override fun performAccessibilityAction(
        host: View,
        action: Int,
        args: Bundle?
    ): Boolean {
        val context: Context = holder.itemView.context
        // Other actions, and clicks while accessibility is off, fall through to the default
        // handling.
        if (AccessibilityUtils.isAccessibilityEnabled(context)) {

            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                // Returning true marks the click as handled, so the default handler does not also
                // run.
                holder.compoundButton.isChecked = !holder.compoundButton.isChecked
                return true
            }
        }
        return super.performAccessibilityAction(host, action, args)
    }
}

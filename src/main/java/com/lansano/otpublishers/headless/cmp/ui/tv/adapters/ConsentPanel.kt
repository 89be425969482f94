package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView

/** A consent list; only its row holder, read by CheckBoxAccessibilityDelegate, is in this build. */
class ConsentPanel {

    /** A row with its switch or check box. */
    class ItemHolder(itemView: View, val compoundButton: CompoundButton) : RecyclerView.ViewHolder(itemView)
}

package app.text

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.ixsafen.blazesdk.custom_views.BlazeExpandableAndScrollableTextView

class ClickableLinkSpan internal constructor(private val textView: BlazeExpandableAndScrollableTextView,
    private val text: String
) :
    ClickableSpan() {

    override fun onClick(widget: View) {
        // Hand the clicked text to the view's listener, if one is set
        textView.linkCallback?.invoke(text)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The base call applies the link colour and underline; only the underline is turned off
        // here.
        ds.isUnderlineText = false
    }
}

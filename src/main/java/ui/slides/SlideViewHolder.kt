/*
 * Holds the views of one slide row and fills them from a SlideModel: the background image, plus
 * text, size, colour and font for both the header and the description. Colours are resolved from
 * resource ids through the root view's context, and fonts fall back to Typeface.DEFAULT.
 */
package ui.slides

import android.graphics.Typeface
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemSlideBinding
import app.view.setTypefaceFromResource
import slides.SlideModel

class SlideViewHolder(
    val binding: ItemSlideBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SlideModel) {
        with(binding) {
            // The background is replaced on every bind, so a recycled row never keeps the previous
            // slide's image.
            background.setBackgroundResource(item.backgroundResId)

            blazeFirstTimeSlideHeader.text = item.header.text
            blazeFirstTimeSlideHeader.textSize = item.header.textSize
            blazeFirstTimeSlideDescription.text = item.description.text
            blazeFirstTimeSlideDescription.textSize = item.description.textSize
            // getColor resolves the id against the current theme and configuration; an unknown id
            // throws.
            blazeFirstTimeSlideHeader.setTextColor(
                root.context.getColor(item.header.textColorResId)
            )

            blazeFirstTimeSlideDescription.setTextColor(
                root.context.getColor(item.description.textColorResId)
            )

            blazeFirstTimeSlideDescription.setTypefaceFromResource(
                item.description.fontResId,
                fallback = Typeface.DEFAULT,
            )

            blazeFirstTimeSlideHeader.setTypefaceFromResource(
                item.header.fontResId,
                fallback = Typeface.DEFAULT,
            )
        }
    }
}

/*
 * Builds its rows in filteredList from a new OTPublishersHeadlessSDK's sdkList and keeps them as
 * the list it binds, so there are no rows until filteredList has run. Binding paints the row at
 * selectedPosition with the menu's selected colours and the others with the title and menu
 * colours. A click on a real row moves the selection, copies it into the fragment and asks the
 * fragment to show that SDK's details.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.LayoutIds
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty
import com.lansano.otpublishers.headless.cmp.ui.ColorUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.TvSdkListFragment
import org.json.JSONObject

/**
 * The TV SDK list's rows: the data file's SDKs whose purpose (GroupId) is among selectedMap's
 * (all when none is chosen) and whose name starts with a letter of a chosen alphabetBracket
 * ("A_F" is A to F; any letter when none is chosen). Choosing a row shows its details.
 */
class SdkListAdapter(
    private val context: Context,
    private val fragment: TvSdkListFragment,
    var selectedMap: ArrayList<JSONObject>?,
    private val uiProperty: TvUiProperty,
) : RecyclerView.Adapter<SdkListAdapter.Holder>() {

    /**
     * Each entry's first and last characters bound a letter range, so "A_F" covers A to F.
     */
    var alphabetBracket: List<String> = emptyList()
    /**
     * The row drawn as selected; a click keeps it in step with the fragment's selectedPosition.
     */
    var selectedPosition = 0
    private var items = ArrayList<JSONObject>()

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    /** Works the rows out again; the list returned is the adapter's own, so a row added to it shows. */
    fun filteredList(): ArrayList<JSONObject> {
        // The chosen purposes' CustomGroupId values, matched against each SDK's GroupId.
        val groups = selectedMap.orEmpty().map { it.optString("CustomGroupId") }
        val sdks = OTPublishersHeadlessSDK(context).sdkList
        val rows = ArrayList<JSONObject>()
        for (i in 0 until sdks.length()) {
            val sdk = sdks.getJSONObject(i)
            // The first letter is upper-cased, so "zeta" falls in "S_Z"; an SDK with an empty name
            // is skipped even when no filter is set.
            val letter = sdk.optString("Name").firstOrNull()?.uppercaseChar() ?: continue
            // For example, a name starting with "M" and brackets "A_F" and "M_R" pass, since 'M'
            // is in 'M'..'R'; the GroupId must also match when groups are chosen.
            if ((groups.isEmpty() || sdk.optString("GroupId") in groups) &&
                (alphabetBracket.isEmpty() || alphabetBracket.any { letter in it.first()..it.last() })
            ) {
                rows.add(sdk)
            }
        }
        items = rows
        return rows
    }

    /** Back to the first row, as after a new filter. */
    fun refreshState() {
        // Only the index resets; rows repaint when the adapter is next notified or rebound.
        selectedPosition = 0
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(LayoutIds.sdkListItem, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val menu = uiProperty.menuProperty
        val selected = position == selectedPosition
        holder.name.text = item.optString("Name")
        // Selected rows take the menu's selected text colour and the others the title's, with
        // light gray as the default.
        holder.name.setTextColor(ColorUtils.parseOrDefault(Color.LTGRAY,
            if (selected) menu.selectedTextColor else uiProperty.titleProperty?.textColor))
        // The default background differs: dark gray when selected, transparent otherwise.
        holder.name.setBackgroundColor(ColorUtils.parseOrDefault(if (selected) Color.DKGRAY else Color.TRANSPARENT,
            if (selected) menu.selectedBackgroundColor else menu.backgroundColor))
        holder.name.setOnClickListener {
            // The empty-filter row ignores clicks.
            if (!item.optBoolean("IS_EMPTY_OBJECT")) {
                val previous = selectedPosition
                // The position is read at click time; the old and new rows are then rebound so the
                // mark moves.
                selectedPosition = holder.bindingAdapterPosition
                fragment.selectedPosition = selectedPosition
                notifyItemChanged(previous)
                notifyItemChanged(selectedPosition)
                fragment.showSdkDetail(item)
            }
        }
    }
}

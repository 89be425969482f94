/*
 * Supplies spinner drop-down rows from a string array, and can draw one chosen row with its own
 * layout. setSelectedResource and setSelectedPosition pick that layout and row, and
 * setDropDownViewResource records the layout for the other rows. Until a selected layout is set,
 * every row falls back to the standard ArrayAdapter drop-down view.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class DropDownAdapter extends ArrayAdapter
{
    /**
     * The row drawn with the selected layout. It starts at the first row and is unboxed to compare
     * by value with each requested position.
     */
    Integer selectedPosition = 0;
    Integer selectedResource;
    Integer dropDownResource;

    public DropDownAdapter(Context context, int resource, String[] objects)
    {
        super(context, resource, objects);
    }

    public void setSelectedResource(Integer selectedResource) {
        this.selectedResource = selectedResource;
    }

    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
    }

	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // Both custom branches inflate a new view on every call instead of reusing convertView.
        // They set the item text only when the inflated root is itself a TextView.
        if (position == selectedPosition && selectedResource != null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(this.selectedResource, null);

            if (v instanceof TextView) {
                ((TextView) v).setText((CharSequence)getItem(position));
            }

            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
            return v;
        } else if (selectedResource != null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This branch needs setDropDownViewResource to have been called first, because it
            // inflates the recorded dropDownResource.
            View v = inflater.inflate(this.dropDownResource, null);

            if (v instanceof TextView) {
                ((TextView) v).setText((CharSequence) getItem(position));
            }

            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
            return v;
        } else {
            return super.getDropDownView(position, convertView, parent);
        }
    }

    @Override
    public void setDropDownViewResource(int resource2)
    {
        // Keeping the id here as well lets the custom branch inflate the same layout the
        // superclass uses for its default rows.
        super.setDropDownViewResource(resource2);
        this.dropDownResource = resource2;
    }
}

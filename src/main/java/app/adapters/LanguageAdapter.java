/*
 * Fills a language chooser with names and marks in bold the row whose name matches the locale
 * given to setSelectedLocale, which redraws every row.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Locale;

/**
 * The rows of the stream language chooser: one language name a row, the language playing now in
 * bold.
 */
public class LanguageAdapter extends ArrayAdapter<String> {

    private Locale selectedLocale;

    public LanguageAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setSelectedLocale(Locale locale) {
        selectedLocale = locale;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        String name = getItem(position);
        // A name matches the locale's language as shown in the device's language or in its own,
        // ignoring case; for a Spanish locale on an English device, both "Spanish" and "español"
        // match.
        boolean selected = selectedLocale != null && name != null
                && (name.equalsIgnoreCase(selectedLocale.getDisplayLanguage()) || name.equalsIgnoreCase(selectedLocale.getDisplayLanguage(selectedLocale)));
        view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}

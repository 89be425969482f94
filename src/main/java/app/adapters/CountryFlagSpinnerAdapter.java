/*
 * Backs a country Spinner whose entries are maps with "text" and "code" keys. The open drop-down
 * lists each country's text. The closed spinner shows only a flag image, which Glide loads from a
 * flag URL built from the upper-cased code, with a placeholder drawable for row 0, for a missing
 * or empty code, and while loading or after an error.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.SurfDataReader;

import com.bumptech.glide.Glide;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.List;
import java.util.Map;

public class CountryFlagSpinnerAdapter extends ArrayAdapter<Map<String, ?>> {
    private LayoutInflater inflater;
    private SurfDataReader config;
    private int itemLayout, dropDownLayout;
    private String defaultCode;

    public CountryFlagSpinnerAdapter(Context mContext, int resId, int dropDownId, List<Map<String, ?>> objects, String defaultCode) {
        super(mContext, resId, objects);
        inflater = LayoutInflater.from(mContext);
        this.itemLayout = resId;
        this.dropDownLayout = dropDownId;
        this.config = (SurfDataReader) AspApplication.getInstance().getDataManager().getDataReader();
        this.defaultCode = defaultCode;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when Android passes a convertView; a new one is inflated from the
        // drop-down layout only when there is none.
        if (convertView == null) convertView = inflater.inflate(this.dropDownLayout, parent, false);

        Map<String, ?> country = getItem(position);
        TextView view = (TextView) convertView.findViewById(android.R.id.text1);
        // The layout must have a TextView with the id android.R.id.text1, and the "text" value
        // must be a CharSequence.
        view.setText((CharSequence) country.get("text"));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflater.inflate(this.itemLayout, parent, false);

        Map<String, ?> country = getItem(position);
        ImageView flagImage = (ImageView) convertView.findViewById(R.id.country_flag_image);
        String countryCode = (String)country.get("code");
        // Row 0 stands for the default entry, and the check below always gives it the placeholder.
        if (position == 0) countryCode = defaultCode;
        else countryCode = (String)country.get("code");

        if (position == 0 || countryCode == null || countryCode.isEmpty()) {
            flagImage.setImageResource(R.drawable.ic_flag_placeholder);
            return convertView;
        } else {

            // Codes are upper-cased before going into the flag image address, so "de" and "DE"
            // load the same image.
            String imageUrl = String.format("https://flagsapi.com/%s/flat/64.png", countryCode.toUpperCase());
            AspApplication.logInfo("CountryFlagSpinnerAdapter", "Loading flag for position " + position + ": " + countryCode);

            if (!imageUrl.isEmpty()) {
                // Use Glide to load the image
                Glide.with(getContext())
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_flag_placeholder)
                        .error(R.drawable.ic_flag_placeholder)
                        .into(flagImage);
            } else {
                // Use a fallback image if no URL is found
                AspApplication.logInfo("CountryFlagSpinnerAdapter", "Invalid image URL for position " + position);
                flagImage.setImageResource(R.drawable.ic_flag_placeholder);
            }

            return convertView;
        }
    }
}

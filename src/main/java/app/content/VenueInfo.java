/*
 * Reads a venue's location fields from the surf data reader by venue id and joins them into a
 * short address line. The getters return data-store fields that differ from their names:
 * getStreetAddress reads the location state, getDistrict reads the town and getPostalCode reads
 * the formatted name. getFormattedAddress combines the town, then the state or the city, then the
 * country.
 */
package app.content;

import android.content.Context;
import android.text.TextUtils;

import analytics.SurfDataReader;

import app.util.TextJoiner;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;

public class VenueInfo {
    private String venueId;
    private SurfDataReader dataStore;

    /**
     * Creates a new venue referencing the given venue identifier.
     */
    public VenueInfo(String id) {
        this.venueId = id;
        this.dataStore = (SurfDataReader)AspApplication.getInstance().getAppComponent().getSurfDataReader();
    }

    public String getCity() {
        return this.dataStore.getLocationCity(this.venueId);
    }

    public StringLookup getRegion() {
        String id = this.dataStore.getLocationCountryId(this.venueId);
        if (!TextUtils.isEmpty(id)) {
            return new StringLookup(id);
        }
        return null;
    }

    public String getCountryName() {
        String id = this.dataStore.getLocationCountry(this.venueId);
        return id;
    }

    public String getPostalCode() {
        return this.dataStore.getLocationFormattedName(this.venueId);
    }

    /**
     * Returns a compacted format of the address, meant to be friendly. It excludes empty parts
     * of the address.
     */
    public String getFormattedAddress(Context context) {
        String streetAddress = getStreetAddress();
        String city = getCity();
        List elements = new ArrayList();
        String district = getDistrict();
        if (!TextUtils.isEmpty(district)) {
            elements.add(district);
        }

        // The city is used only when the state value is empty, so at most one of the two appears.
        if (!TextUtils.isEmpty(streetAddress)) {
            elements.add(streetAddress);
        } else if (!TextUtils.isEmpty(city)) {
            elements.add(city);
        }
        String region = getCountryName();

        // Drop the region if it is the same as the address.
        if (!TextUtils.isEmpty(streetAddress) && streetAddress.equals(region)) {
            // The country is dropped when it equals the state value, so the same name is not shown
            // twice.
            region = "";

        // fix region if usa
        } else if (context.getResources().getString(R.string.usa).equals(region)) {
            // A country equal to the usa string resource is replaced by the usa_short string.
            region = context.getResources().getString(R.string.usa_short);
        }
        // The country part is always appended last, even after being blanked.
        elements.add(region);
        return TextJoiner.join(elements, ", ");
    }

    public String getStreetAddress() {
        return this.dataStore.getLocationState(this.venueId);
    }

    public String getDistrict() {
        return this.dataStore.getLocationTown(this.venueId);
    }

}

/*
 * Offers the seasons of one athlete as spinner items, taken once at construction.
 */
package app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.content.Athlete;

import java.util.List;

/**
 * The seasons an athlete has results for, as a spinner of years.
 */
public class YearSpinnerAdapter extends ArrayAdapter<Integer> {

    /**
     * The cast is unchecked, so getYears must return a list of Integer values.
     */
    @SuppressWarnings("unchecked")
    public YearSpinnerAdapter(Context context, int resource, Athlete athlete) {
        // getYears reads the athlete's "years" list.
        super(context, resource, (List<Integer>) athlete.getYears());
    }
}

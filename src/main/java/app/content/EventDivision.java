/*
 * Builds every division from the repository's region ids and keeps the list in a static cache
 * after the first getAll. Divisions are sorted by region name, and the one with code "1" is
 * appended last.
 */
package app.content;

import analytics.SurfDataReader;

import com.lorbebex.android.AspApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventDivision {

    /**
     * Set once by getAll and never cleared, so later region changes in the repository are not
     * picked up.
     */
    private static List cache;
    private String code;
    private SurfDataReader repository;

    public EventDivision(String code) {
        this.code = code;
        this.repository = AspApplication.getInstance().getAppComponent().getRepository();
    }

    public String getCode() {
        return this.code;
    }

    public String getSortKey() {
        return this.repository.getRegionName(this.code);
    }

    public static List getAll() {
        if (cache != null) return cache;

        SurfDataReader repository = AspApplication.getInstance().getAppComponent().getRepository();

        //Construct a list of all divisions
        List<String> codes = repository.getRegionIds();
        List<EventDivision> divisions = new ArrayList<>(codes.size());
        EventDivision allGenders = null;
        for (String code : codes) {
            if (code.equals("1")) {
                allGenders = new EventDivision(code);
            } else {
                divisions.add(new EventDivision(code));
            }
        }
        // The sort key is each division's region name, read from the repository for every
        // comparison.
        Collections.sort(divisions, (o1, o2) -> o1.getSortKey().compareTo(o2.getSortKey()));
        // When no id equals "1", allGenders is still null and a null entry is appended.
        divisions.add(allGenders); // the division with code "1" goes last

        cache = divisions;
        return divisions;
    }
}

/*
 * Orders tours by a fixed list of series names, then by gender. Names are ranked by their index in
 * SERIES_ORDER, so "Championship Tour" is 0 and "Big Wave" 5. Unknown or null names, and null
 * items, rank Integer.MAX_VALUE and sort last.
 */
package app.ui2;

import app.content.JointTour;
import app.content.Tour;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SeriesSorter {


    private final static List<String> SERIES_ORDER = Arrays.asList(
            "Championship Tour",
            "Challenger Series",
            "Qualifying Series",
            "Junior Tour",
            "Longboard Tour",
            "Big Wave",
            "Specialty Events"
    );

    /**
     * Series rank decides first; on a tie the gender enum's ordinal decides, and a null item gets
     * Integer.MAX_VALUE. Collections.sort is stable, so items equal in both keep their input
     * order.
     */
    public static final Comparator<Tour> itemComparator = (Tour leftItem, Tour rightItem) -> {
        final int leftRank = seriesRank(leftItem != null ? leftItem.getSeriesName() : null);
        final int rightRank= seriesRank(rightItem != null ? rightItem.getSeriesName() : null);

        final int cmp = Integer.compare(leftRank, rightRank);

        // equal rank series? order by category
        if (cmp != 0) {
            return cmp;
        }

        final int leftCategoryIndex = leftItem != null ? leftItem.getGender().ordinal() : Integer.MAX_VALUE;
        final int rightCategoryIndex = rightItem != null ? rightItem.getGender().ordinal() : Integer.MAX_VALUE;

        return Integer.compare(leftCategoryIndex, rightCategoryIndex);
    };

    public static final Comparator<JointTour> seriesComparator = (JointTour leftSeries, JointTour rightSeries) -> {
        final int leftRank= seriesRank(leftSeries != null ? leftSeries.getTitle() : null);
        final int rightRank= seriesRank(rightSeries != null ? rightSeries.getTitle() : null);

        return Integer.compare(leftRank, rightRank);
    };

    /**
     * Matching uses equals, so it is exact and case-sensitive: "championship tour" ranks with the
     * unknown names.
     */
    public static int seriesRank(String series) {
        if (series == null)
            return Integer.MAX_VALUE;

        final int index = SERIES_ORDER.indexOf(series);
        return index >= 0 ? index : Integer.MAX_VALUE;
    }

    /**
     * Null lists and lists with fewer than two entries are left untouched; others are sorted in
     * place and must be modifiable.
     */
    public static void sortBySeries(List<JointTour> seriesList) {
        if (seriesList != null && seriesList.size() > 1) {
            Collections.sort(seriesList, seriesComparator);
        }
    }

    public static void sortItems(List<Tour> items) {
        if (items != null && items.size() > 1) {
            Collections.sort(items, itemComparator);
        }
    }
}

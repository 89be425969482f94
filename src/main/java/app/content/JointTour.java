package app.content;

import com.lorbebex.android.AspApplication;

import analytics.SurfDataReader;

import app.ui2.SeriesSorter;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a joint tour in the Content Service.
 */
public class JointTour extends ContentItem2 {

    private String id;
    private SurfDataReader dataStore;
    private List topics = new ArrayList();

    /**
     * Creates a new object referencing the given id.
     */
    public JointTour(String id) {
        this.id = id;
        this.dataStore = (SurfDataReader)AspApplication.getInstance().getAppComponent().getSurfDataReader();
    }

    /**
     * Loads all joint tours available on the content service.
     */
    static public List loadAll() {
        // Builds one object per stored id without loading any tour data, then sorts the list in
        // place by series.
        SurfDataReader dataStore = (SurfDataReader)AspApplication.getInstance().getAppComponent().getSurfDataReader();

        /* Get the identifiers for all of the joint tours. */
        List tourIds = dataStore.getJointTourIds();

        /* Turn into a list of un-instantiated joint tour objects. */
        List result = new ArrayList(tourIds.size());
        for (String tourId : (List<String>)tourIds) {
            result.add(new JointTour(tourId));
        }

        /* Sort by series. */
        SeriesSorter.sortBySeries(result);
        return result;
    }

    @Override
    public String getId() { return this.id; }
    @Override
    public String getTitle() { return this.dataStore.getJointTourName(this.id); }
    public String getTourId() { return this.id; }
    @Override
    public ItemType getType() { return ItemType.JOINTTOUR; }

}

/*
 * An immutable value set once in the constructor. The models list is a raw List stored as given,
 * so callers cast its elements themselves, and later changes the caller makes to that list show
 * through here.
 */
package app.data;

import java.util.List;

/**
 * One month of the schedule as ItemObservables.observeItems hands it on: the month (1..12), its
 * year and the events and venues listed in it.
 */
public class MonthDataResult {

    private final Integer month;
    private final Integer year;
    private final List models;

    public MonthDataResult(Integer month, Integer year, List models) {
        this.month = month;
        this.year = year;
        this.models = models;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getYear() {
        return year;
    }

    public List getModels() {
        return models;
    }
}

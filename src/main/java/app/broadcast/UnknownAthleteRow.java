/*
 * Empty row model that pads unfilled athlete slots in the heat list.
 */
package app.broadcast;

import app.databinding.ObservableViewModel;

public class UnknownAthleteRow extends ObservableViewModel {
}

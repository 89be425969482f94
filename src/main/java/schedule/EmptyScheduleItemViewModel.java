/*
 * Subclasses ObservableViewModel without adding any fields or methods.
 */
package schedule;

import app.databinding.ObservableViewModel;

public class EmptyScheduleItemViewModel extends ObservableViewModel {
}

package app.home;

import app.databinding.ObservableViewModel;

/**
 * Adds no fields or behaviour to ObservableViewModel.
 */
public class EmptyViewModel extends ObservableViewModel
{
}

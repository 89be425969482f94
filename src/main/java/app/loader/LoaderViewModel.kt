package app.loader

import androidx.lifecycle.ViewModel

/** The game's loading-overlay view model, provided to the composition through CompositionLocals. */
class LoaderViewModel : ViewModel()

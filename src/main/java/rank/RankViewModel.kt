package rank

import androidx.lifecycle.ViewModel
import app.domain.InitializeGameUseCase

/** The game's rank screen model, registered in AppComponent; no screen of the game shows it yet. */
class RankViewModel(private val initializeGameUseCase: InitializeGameUseCase) : ViewModel()

package profile

import androidx.lifecycle.ViewModel
import usecase.LeaderBoardUseCase

/** The game profile's model, registered in AppComponent; no screen of the game shows it yet. */
class ProfileViewModel(private val leaderBoardUseCase: LeaderBoardUseCase) : ViewModel()

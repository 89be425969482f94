/*
 * Shows a closed-captions language sheet built from the fragment's view-model state and handles a
 * pick. A pick caches the model in the repository, saves it on a background dispatch, posts a
 * fragment result, then dismisses.
 */
package app.player

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.view.dispatchOnIO
import app.webview.language.DataStoreSaveAction
import closedcaptions.ClosedCaptionsBottomSheet
import com.ixsafen.blazesdk.shared.BlazeSDK

class ClosedCaptionsContent(
    private val fragment: ClosedCaptionsBottomSheetFragment,
) {
    @Composable
    operator fun invoke() {
        // Lifecycle-aware collection recomposes the sheet with each new list only while the
        // fragment is at least started.
        val uiState by fragment.viewModelState.value.state.collectAsStateWithLifecycle()

        ClosedCaptionsBottomSheet(
            langListItems = uiState,
            onDismissClicked = {
                fragment.dismiss()
            },
            onItemClicked = { option ->
                val it = option.languageModel
                fragment.viewModelState.value.languageModelRepository.cachedModel = it

                BlazeSDK.dispatchOnIO(
                    block = DataStoreSaveAction(
                        key = "blaze_data_store_selected_language_model_key",
                        data = it,
                    ),
                )

                if (it != null) {
                    // The recent-selection key is written only for a non-null model, whereas the
                    // selected key above is written even when it is null.
                    BlazeSDK.dispatchOnIO(
                        block = DataStoreSaveAction(
                            key = "blaze_data_store_recently_selected_language_model_key",
                            data = it,
                        ),
                    )
                }

                fragment.parentFragmentManager.setFragmentResult(
                    "ClosedCaptionBottomSheetRequestKey",
                    Bundle().apply {
                        // The result carries only this flag, not the chosen language, so listeners
                        // on this request key learn that a pick happened.
                        putBoolean("selectedLanguageEvent", true)
                    },
                )
                fragment.dismiss()
            },
        )
    }
}

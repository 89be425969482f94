/*
 * Builds flows of the recently used and the selected language model from the preferences data
 * store. Each getter waits for preferences and reads the store's data through a flow bound to its
 * own key. It drops consecutive repeats and wraps the codes in a flow that turns them into models.
 * Failures are reported to the SDK's global throwable catcher and replaced by null.
 */
package app.webview.language

import app.datastore.BlazeDataStore
import app.language.model.LanguageModel
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

object LanguageModelRepository {
    private const val LANGUAGE_MODELS_KEY = "blaze_data_store_recently_selected_language_model_key"
    private const val SELECTED_LANGUAGE_KEY = "blaze_data_store_selected_language_model_key"

    var cachedModel: LanguageModel? = null

    suspend fun getRecentLanguageModel(): Flow<LanguageModel?> {
        BlazeDataStore.waitForPreferences()
        val languageCodes: Flow<String?> = try {
            BlazeDataStore.dataStore()?.data?.let {
                // distinctUntilChanged skips a snapshot whose code equals the previous one, such
                // as a write to another key; catch turns an upstream failure into one last null,
                // then the flow completes.
                RecentLanguageFlow(it, LANGUAGE_MODELS_KEY).distinctUntilChanged().catch {
                    BlazeSDK.globalThrowableCatcher(it, null)
                    emit(null)
                }
            } ?: flow { emit(null) }
        } catch (throwable: Exception) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
            flow { emit(null) }
        }
        return RecentLanguageModelFlow(languageCodes)
    }

    suspend fun getSelectedLanguageModel(): Flow<LanguageModel?> {
        BlazeDataStore.waitForPreferences()
        val languageCodes: Flow<String?> = try {
            BlazeDataStore.dataStore()?.data?.let {
                SelectedLanguageFlow(it, SELECTED_LANGUAGE_KEY).distinctUntilChanged().catch {
                    BlazeSDK.globalThrowableCatcher(it, null)
                    emit(null)
                }
            } ?: flow { emit(null) }
        } catch (throwable: Exception) {
            BlazeSDK.globalThrowableCatcher(throwable, null)
            flow { emit(null) }
        }
        return SelectedLanguageModelFlow(languageCodes)
    }
}

/*
 * Changes the external user id. It returns early with success when the current id already contains
 * the modified proposed id. Otherwise it cancels and drops collected viewing-record tasks, clears
 * local data, and calls the repository update. On success it refreshes widget and user data and
 * launches GlobalErrorCatchingCoroutine in the collector's scope. Outcomes go through the
 * sendSuccessOnMain and sendErrorOnMain helpers, and each failure path reports the same prebuilt
 * UserExternalIdError result.
 */
package app.init

import app.view.sendErrorOnMain
import app.view.sendSuccessOnMain
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.UserExternalIdError
import globals.SdkGlobals
import app.remote.errors.RemoteErrorBase
import app.remote.errors.RemoteResponseSuccess
import kotlinx.coroutines.launch
import api2.ApiErrorMapper
import app.sync.UserActivitySync
import app.auth2.TokenManager
import app.inline.records.GlobalErrorCatchingCoroutine
import app.inline.records.ViewingRecordCollector

internal suspend fun updateExternalUserId(
    proposedId: String,
    callback: (BlazeResult<Unit>) -> Unit,
) {
    // Built before the try so the catch block can still report it when an early step throws.
    val networkErrorResult: BlazeResult.Error = UserExternalIdError().build()

    try {
        val currentId = TokenManager.fetchExternalUserId()
        val modifiedId = BlazeSDK.getModifiedProposedExternalUserID(proposedId)

        // Nothing to update when the proposed id is already in use
        if (currentId.contains(modifiedId)) {
            callback.sendSuccessOnMain(BlazeResult.Success(Unit))
            return
        }

        // Jobs are cancelled before the list is cleared, so none keeps running after its reference
        // is dropped.
        for (task in ViewingRecordCollector.tasks) {
            task.taskCurrentJob?.cancel()
        }
        ViewingRecordCollector.tasks.clear()

        // This is the same sync flag refreshConfig checks, and a missing config passes false.
        val clearMode = SdkGlobals.configHolder?.config?.isSyncEnabled ?: false
        val resultFromClear = UserActivitySync.clearLocalDataIfRequested(clearMode)

        if (resultFromClear is RemoteErrorBase) {
            callback.sendErrorOnMain(networkErrorResult)
            return
        }

        val updateResult = ApiErrorMapper.safeApiCall {
            UserManagementRepositoryImpl().updateExternalUserId(modifiedId)
        }

        if (updateResult is RemoteResponseSuccess) {
            val userData = updateResult.value
            BlazeSDK.refreshWidgetAndGetUserData()

            ViewingRecordCollector.scope.launch {
                GlobalErrorCatchingCoroutine()(this)
            }

            callback.sendSuccessOnMain(BlazeResult.Success(Unit))
        } else if (updateResult is RemoteErrorBase) {
            callback.sendErrorOnMain(networkErrorResult)
        }
    } catch (e: Throwable) {
        BlazeSDK.globalThrowableCatcher.invoke(e, null)
        callback.sendErrorOnMain(networkErrorResult)
    }
}

package app.remote.errors

// The code argument is accepted but not kept
internal sealed class AbstractRemoteError(code: Int? = null, override val message: String? = null, override val cause: Exception? = null) :
    RemoteErrorBase()

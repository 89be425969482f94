package app.rx

class OnceCancelAction(private val cancelAction: () -> Unit) : Cancellable {
    private var invoked = false

    // Runs the cancel action only on the first call.
    override fun invokeOnce() {
        if (invoked) {
            return
        }
        // Set before running, so a reentrant call from cancelAction returns early.
        invoked = true
        cancelAction()
    }
}

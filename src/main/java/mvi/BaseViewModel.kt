/*
 * Gives a screen's view model one StateFlow of state, a buffered channel of one-off actions and a
 * single entry point for events.
 */
package mvi

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/** A screen's whole state. */
interface GameState

/** Something the user did, handed to the view model. */
interface Event

/** A one-off thing for the screen to do, such as navigating or showing a toast. */
interface Action

/**
 * State, events and one-off actions of a game screen: the state starts at createInitialState,
 * setState replaces it, setEvent hands an event to onEvent, sendEffect queues an action.
 */
abstract class BaseViewModel<S : GameState, E : Event, A : Action> : ViewModel() {
    abstract fun createInitialState(): S

    abstract fun onEvent(event: E)

    /**
     * It is lazy so that createInitialState runs on first access, after the subclass is built,
     * instead of during this constructor.
     */
    private val state: MutableStateFlow<S> by lazy { MutableStateFlow(createInitialState()) }
    val uiState: StateFlow<S> get() = state

    private val effects = Channel<A>(Channel.BUFFERED)
    /**
     * Each action reaches one collector once; actions sent while nobody collects wait in the
     * buffer.
     */
    val effect: Flow<A> = effects.receiveAsFlow()

    fun setEvent(event: E) = onEvent(event)

    protected fun setState(reduce: S.() -> S) {
        // The reducer receives the current state as its receiver, and its result replaces it;
        // collectors of uiState are not notified when the result equals the old state.
        state.value = state.value.reduce()
    }

    protected fun sendEffect(builder: () -> A) {
        // trySend does not suspend, and the builder runs even if the send fails.
        effects.trySend(builder())
    }
}

/*
 * Defers TokenManager.tokenIntercession to a suspending invoke and returns its result untyped.
 */
package app.auth2

/**
 * Calls [TokenManager.tokenIntercession].
 */
internal class TokenIntercessionContinuation {
    suspend operator fun invoke(): Any? = 
        TokenManager.tokenIntercession()
}

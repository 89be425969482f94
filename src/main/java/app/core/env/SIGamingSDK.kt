/*
 * Game SDK entry object that must be configured before it can open a game. configure stores a
 * SIGamingConfiguration, calls SdkInit.initialize with a short environment code, and then sets the
 * configured flag. OpenGame reads that flag and the stored configuration, so calling it first
 * throws IllegalStateException. setToken passes the token to AuthTokenHolder. addListener wraps
 * one AnalyticsSink in two adapters so that it receives both reset and event callbacks from the
 * dispatchers.
 */
package app.core.env

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.game.LaunchCoreGame
import app.game.PredictorFactory
import app.sdk.SdkInit
import auth.AuthTokenHolder
import events.EventDispatcher
import events.EventListener
import events.ResetDispatcher
import events.ResetListener

/**
 * Main SDK interface for SIGaming games
 */
object SIGamingSDK {
    
    /**
     * This flag becomes true only after initialize returns. If initialize throws, configuration is
     * already assigned but OpenGame still refuses to run.
     */
    private var configured = false
    private lateinit var configuration: SIGamingConfiguration
    
    /**
     * Turns a dispatcher reset into a reset call on the sink.
     */
    private class GameEventListenerAdapter(private val listener: AnalyticsSink) :
        ResetListener {
        override fun onReset() = listener.reset()
    }

    /**
     * Passes the event name and data unchanged to the sink's track method.
     */
    private class GameDataListenerAdapter(private val listener: AnalyticsSink) :
        EventListener {
        override fun onEvent(name: String, data: Map<*, *>) = listener.track(name, data)
    }
    
    /**
     * Configures the SDK with the given parameters
     */
    fun configure(context: Context, competitionType: String, data: Map<*,*>, environment: Environment) {
        val competitionCode = when (competitionType) {
            "WSLPredictor" -> Brand.WSL
            else -> {
                Brand.WSL
            }
        }
        configuration = SIGamingConfiguration(competitionCode, data, environment)
        when (val sdkSetup = SdkInit) {
            else -> {
                // This when is an expression, so it must cover every Environment value. For
                // example, STAGING becomes "stg".
                val env: String = when (environment) {
                    Environment.STAGING -> "stg"
                    Environment.PRODUCTION -> "prod"
                }
                when (competitionCode) {
                    Brand.WSL -> {
                        sdkSetup.initialize(context = context, environment = env, versionName = "1.0.0", competitionType = "WRCPredictor")
                        configured = true
                    }
                }
            }
        }
    }

    fun setToken(token: String){
        AuthTokenHolder.setToken(token);
    }

    @Composable
    @JvmName("openGame")
    fun OpenGame(gameType: String, showLoading: Boolean, showControls: Boolean, map: Map<*, *> = emptyMap<Any?, Any?>(), width: Dp = 0.dp, height: Dp = 0.dp) {

        // Checking the flag first keeps the lateinit configuration from being read before it has
        // been assigned.
        if (!configured) {
            throw IllegalStateException("SIGamingSDK must be configured before opening a game")
        }

        when (configuration.competitionType) {
            Brand.WSL -> {
                val config = PredictorFactory.createPredictor();
                // Width and height default to 0.dp and are passed unchanged to LaunchCoreGame.
                LaunchCoreGame(config, showLoading, showControls, width, height)
            }
        }
    }

    fun addListener(listener: AnalyticsSink) {
        ResetDispatcher.register(GameEventListenerAdapter(listener))
        EventDispatcher.register(GameDataListenerAdapter(listener))
    }
}

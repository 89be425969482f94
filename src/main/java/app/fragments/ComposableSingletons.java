/*
 * Provides one cached Compose lambda that, when composed, opens the "WSLFantasy" game through
 * SIGamingSDK with an empty option map, fixed flags and zero sizes. The lambda is built once when
 * the class loads and is returned by getComposableLambda, so every caller composes the same
 * instance.
 */
package app.fragments;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.core.env.SIGamingSDK;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons {
    public static final ComposableSingletons INSTANCE = new ComposableSingletons();
    /**
     * The key passed here is the same one given to traceEventStart, which ties the trace event to
     * this lambda.
     */
    private static Function2 composableLambda = ComposableLambdaKt.composableLambdaInstance(-966076949, false,
            (Function2) (composer, changed) -> renderContent((Composer) composer, (Integer) changed));

    private static final Unit renderContent(Composer composer, int changed) {
        // The content runs unless the low two bits of changed equal 2 and the composer is
        // skipping; in that case the group is skipped and recomposition keeps the earlier output.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-966076949, changed, -1, "com.lorbebex.fragments.ComposableSingletons$SIGamingFantasyFragmentKt.lambda$-966076949.<anonymous> (SIGamingFantasyFragment.kt:61)");
            }

            SIGamingSDK.INSTANCE.openGame("WSLFantasy", false, false, MapsKt.emptyMap(), 0.0F, 0.0F, composer, SIGamingSDK.$stable << 18 | 0xdb6, 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }

    public final Function2 getComposableLambda() {
        return composableLambda;
    }
}

/*
 * Declares a sink that can be reset and can track named events with an attribute map.
 */
package app.core.env;

import java.util.Map;

public interface AnalyticsSink
{
    void reset();
    void track(String event, Map attrs);
}

/*
 * Holds one shared, statically filled map from event names to the names paired with them.
 */
package tv.freewheel.ad.cts;

import java.util.HashMap;

public class CTSConstants {
	public static final HashMap<String, String> EVENT_NAMES = new HashMap<String, String>();
	static {
		EVENT_NAMES.put("firstQuartile", "firstQuartile");
		EVENT_NAMES.put("midpoint", "midPoint");
		EVENT_NAMES.put("thirdQuartile", "thirdQuartile");
		EVENT_NAMES.put("complete", "complete");
		EVENT_NAMES.put("mute", "_mute");
		EVENT_NAMES.put("unmute", "_un-mute");
		EVENT_NAMES.put("expand", "_expand");
		EVENT_NAMES.put("collapse", "_collapse");
		EVENT_NAMES.put("pause", "_pause");
		EVENT_NAMES.put("resume", "_resume");
		EVENT_NAMES.put("rewind", "_rewind");
		EVENT_NAMES.put("acceptInvitation", "_accept-invitation");
		EVENT_NAMES.put("close", "_close");
	}
}

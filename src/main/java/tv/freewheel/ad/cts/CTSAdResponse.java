/*
 * Turns parsed playlist metadata lines into ad-break slot groups, and picks up the VMAP URL, any
 * inline VMAP response and a running ad duration along the way. parseMetadata scans the lines
 * once. It cuts each break from its #EXT-X-VMAP-AD-BREAK marker to the EXTINF that closes it and
 * prefixes each group with a position line through insertPositionLine. Only after the scan ends
 * does it hand every group to d.a, in the order the groups were found.
 */
package tv.freewheel.ad.cts;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import tv.freewheel.ad.Ad;
import tv.freewheel.ad.AdContext;
import tv.freewheel.ad.AdResponse;
import tv.freewheel.utils.StringUtils;

public class CTSAdResponse extends AdResponse {
	public URL url;
	public String vmapResponse;
	public double totalAdDuration;

	public void parseMetadata(final ArrayList<CTSMetadataLine> metadata) {
		final ArrayList<ArrayList<CTSMetadataLine>> slots = new ArrayList<ArrayList<CTSMetadataLine>>();

		int bookmark = -1;
		// Holds the announced ad count; 0 and 1 also drive the slot extraction below
		float adCount = 0;

		for (int i = 0; i < metadata.size(); i++) {
			CTSMetadataLine line = metadata.get(i);
			String key = line.key;
			if ("#EXT-X-VMAP-AD-BREAK".equals(key)) {
				bookmark = i;
			} else if (bookmark >= 0 && key.equals("#EXTINF")) {
				if (adCount == 0) {
					adCount = 1;
					// With no announced count, the closing EXTINF is left out of the slot because
					// i steps back so the copy stops before it. The next pass revisits that line
					// with bookmark reset, and there it is added to totalAdDuration.
					i--;
				}
				if (adCount == 1) {
					ArrayList<CTSMetadataLine> slotMetadata = new ArrayList<CTSMetadataLine>();
					g.c("Slot Index: " + bookmark + "  " + i);
					while (bookmark < i + 1) {
						slotMetadata.add(metadata.get(bookmark));
						bookmark++;
					}
					slots.add(insertPositionLine(slotMetadata, totalAdDuration));
					adCount = 0;
					bookmark = -1;
				} else if (adCount > 1) {
					adCount--;
				}
			} else if (key.equals("#EXT-X-TP-AD-COUNT")) {
				adCount = StringUtils.e(line.value);
			} else if (key.startsWith("#EXTINF")) {
				totalAdDuration += StringUtils.c(line.value);
			} else if (key.equals("#EXT-X-VMAP-URL")) {
				try {
					url = new URL(line.value);
				} catch (MalformedURLException e) {
					g.e(e.getMessage());
				}
			} else if (key.equals("#EXT-X-VMAP-URL-RESPONSE")) {
				vmapResponse = line.value;
			}
		}
		for (ArrayList<CTSMetadataLine> slotMetadata : slots) {
			g.c("SlotMetadata size = " + slotMetadata.size());
			d.a(slotMetadata);
		}
	}

	private ArrayList<CTSMetadataLine> insertPositionLine(final ArrayList<CTSMetadataLine> slotMetadata, final double totalAdDuration) {
		g.c("SlotMetadata size in getUpdatedSlotMetadataWithTimePosition = " + slotMetadata.size());
		// For a totalAdDuration of 30.5 the prepended line reads
		// #EXT-X-VMAP-AD-BREAK-POSITION:30.5. The list is changed in place and returned.
		String positionMetadata = "#EXT-X-VMAP-AD-BREAK-POSITION:" + totalAdDuration;
		slotMetadata.add(0, new CTSMetadataLine(positionMetadata));
		return slotMetadata;
	}

    public Ad createAd(int index) {
        final Ad ad = new Ad(f);
        ad.b = index;
        a.add(ad);
        return ad;
    }

	public CTSAdResponse(AdContext context) {
		super(context);
	}
}

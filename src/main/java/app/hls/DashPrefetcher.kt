/*
 * Fetches and parses a DASH manifest through a caching data source, then warms the cache with the
 * start of each video representation in its first period. A caller loads the manifest, picks
 * representations, and calls downloadRepresentation on each. That method fetches the init segment
 * when one is declared, then either the first indexed segment or, for an unindexed representation,
 * about three seconds of media bytes. All writes go through the CacheDataSource.Factory the caller
 * supplies, and failures become null, false or zero instead of exceptions.
 */
package app.hls

import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.DataSourceInputStream
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.dash.DashSegmentIndex
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.DashManifestParser

internal class DashPrefetcher(internal val applicationContext: Context) {

    /**
     * Returns all video representations of the first period, ordered by [BitrateComparator].
     */
    internal fun selectLowestQualityRepresentations(
        manifest: DashManifest,
        manifestUrl: String
    ): List<RepresentationInfo> {
        // Only the first period is scanned, and representations in audio, text or other non-video
        // adaptation sets are skipped.
        val allRepresentations = mutableListOf<RepresentationInfo>()
        val period = manifest.getPeriod(0)

        for (adaptationSet in period.adaptationSets) {
            if (adaptationSet.type == C.TRACK_TYPE_VIDEO) {
                for (representation in adaptationSet.representations) {
                    allRepresentations.add(RepresentationInfo(representation))
                }
            }
        }

        if (allRepresentations.isEmpty()) {
            return emptyList()
        }

        // The result holds every collected video representation in the comparator's order, because
        // take(Int.MAX_VALUE) drops none.
        val sorted = allRepresentations.sortedWith(BitrateComparator())
        val selected = sorted.take(Int.MAX_VALUE)

        return selected
    }

    /**
     * Download segments from a representation.
     * Handles both segment-based representations (with SegmentBase/SegmentTimeline) and
     * single-segment representations (where the media URL itself is the segment).
     *
     * For single-segment representations, the media bytes are downloaded directly.
     */
    internal fun downloadRepresentation(
        repInfo: RepresentationInfo,
        manifestUrl: Uri,
        cacheDataSourceFactory: CacheDataSource.Factory
    ): Int {
        val representation = repInfo.representation
        var segmentsDownloaded = 0

        try {
            // First, try to download init segment if available
            if (downloadInitSegment(repInfo, manifestUrl, cacheDataSourceFactory)) {
                segmentsDownloaded++
            }

            // A null segment index means the representation has no per-segment addressing, so part
            // of the media resource itself is fetched instead.
            val index = representation.index
            segmentsDownloaded += if (index == null) {
                // Single-segment representation - download the media bytes directly
                downloadSingleSegment(
                    repInfo,
                    manifestUrl,
                    representation.initializationUri,
                    cacheDataSourceFactory
                )
            } else {
                // Multi-segment representation
                downloadSegments(
                    repInfo,
                    manifestUrl,
                    index,
                    cacheDataSourceFactory
                )
            }

        } catch (e: Exception) {
            // An exception here discards any init count already added, so the caller sees 0.
            return 0
        }

        return segmentsDownloaded
    }

    /**
     * Load and parse DASH manifest.
     */
    internal fun loadManifest(
        manifestUrl: String,
        dataSourceFactory: CacheDataSource.Factory,
        cacheKey: String
    ): DashManifest? {
        return try {
            val uri = Uri.parse(manifestUrl)
            // The cacheKey travels in the DataSpec, where the factory's ManifestCacheKeyFactory
            // can use it.
            val dataSource = dataSourceFactory.createDataSource()
            val dataSpec = DataSpec.Builder()
                .setUri(uri)
                .setKey(cacheKey)
                .build()

            // DataSourceInputStream opens the source on first read, and use closes the stream and
            // with it the data source, even when parsing throws.
            val inputStream = DataSourceInputStream(dataSource, dataSpec)
            inputStream.use {
                DashManifestParser().parse(uri, it)
            }
        } catch (_: Exception) {
            // Open, network and parse errors all yield null, which DashPrefetchJob treats as
            // nothing to prefetch.
            null
        }
    }

    /**
     * Download segments from segment-based representation.
     * Downloads only the first (earliest) segment.
     */
    private fun downloadSegments(
        repInfo: RepresentationInfo,
        manifestUrl: Uri,
        index: DashSegmentIndex,
        cacheDataSourceFactory: CacheDataSource.Factory
    ): Int {
        val firstSegmentNum = index.firstSegmentNum
        // Only the earliest segment number listed by the index is fetched.
        val segmentNum = firstSegmentNum + 0

        try {
            val rangedUri = index.getSegmentUrl(segmentNum)
            // The segment reference is resolved against the representation's base URL, then passed
            // with the manifest URL to SegmentCache.resolveSegmentUri.
            val segmentUrl = rangedUri.resolveUriString(repInfo.baseUrl)
            val segmentUri = SegmentCache.resolveSegmentUri(segmentUrl, manifestUrl)

            SegmentCache.downloadSegment(segmentUri, cacheDataSourceFactory)
            return 1
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * Download init segment for a representation.
     */
    private fun downloadInitSegment(
        repInfo: RepresentationInfo,
        manifestUrl: Uri,
        cacheDataSourceFactory: CacheDataSource.Factory
    ): Boolean {
        // A representation without an initialization reference returns false and adds nothing to
        // the count.
        val initUri = repInfo.representation.initializationUri ?: return false

        return try {
            val initUrl = initUri.resolveUriString(repInfo.baseUrl)
            val initSegmentUri = SegmentCache.resolveSegmentUri(initUrl, manifestUrl)

            // A positive length limits the fetch to that byte range, while an unset length
            // (C.LENGTH_UNSET, which is negative) fetches the whole resource.
            if (initUri.length > 0L) {
                SegmentCache.downloadSegment(
                    initSegmentUri, cacheDataSourceFactory,
                    startPositionBytes = initUri.start,
                    lengthBytes = initUri.length,
                )
            } else {
                SegmentCache.downloadSegment(initSegmentUri, cacheDataSourceFactory)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Download a single-segment representation (where the media URL itself is the segment).
     *
     * Downloads only about 3 seconds worth of media, calculated from the bitrate.
     */
    private fun downloadSingleSegment(
        repInfo: RepresentationInfo,
        manifestUrl: Uri,
        initUri: androidx.media3.exoplayer.dash.manifest.RangedUri?,
        cacheDataSourceFactory: CacheDataSource.Factory
    ): Int {
        try {
            val bitrate = repInfo.representation.format.bitrate
            // Format.bitrate is Format.NO_VALUE (-1) when unknown, and no byte budget can be
            // derived then.
            if (bitrate <= 0) {
                return 0
            }
            // Bits per second times three seconds, divided by eight; for example, 800000 bps gives
            // 300000 bytes.
            val maxBytes = (bitrate * 3f / 8f).toLong()

            // The start offset is the init reference's length when positive; for example, an init
            // length of 1200 starts the fetch at byte 1200, otherwise it starts at byte 0.
            val headBytes = initUri?.length?.takeIf { it > 0L } ?: 0L
            // Without a base URL, the manifest URL itself is used as the media address.
            val mediaUri = if (repInfo.baseUrl.isNotEmpty()) {
                SegmentCache.resolveSegmentUri(repInfo.baseUrl, manifestUrl)
            } else {
                manifestUrl
            }

            SegmentCache.downloadSegment(
                mediaUri, cacheDataSourceFactory,
                startPositionBytes = headBytes,
                lengthBytes = maxBytes,
            )
            return 1
        } catch (e: Exception) {
            return 0
        }
    }
}

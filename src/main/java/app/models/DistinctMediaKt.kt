/*
 * Collects each rendition's aspect ratio, keeping the first one per key.
 */
package app.models

fun List<RenditionsModel>.distinctMedia(): ArrayList<AspectRatioDimensionModel> =

    mapNotNull { it.aspectRatio }
        .distinctBy { it.key }

    as ArrayList<AspectRatioDimensionModel>

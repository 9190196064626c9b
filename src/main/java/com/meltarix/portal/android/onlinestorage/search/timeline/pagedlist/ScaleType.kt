package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

/**
 * How LayeredImageView fits a layer: FILL stretches it over the view, CENTER_INSIDE centres it unscaled.
 */
enum class ScaleType {
    FILL, CENTER_INSIDE
}

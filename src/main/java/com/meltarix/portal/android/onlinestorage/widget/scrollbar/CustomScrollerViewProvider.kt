package com.meltarix.portal.android.onlinestorage.widget.scrollbar

import com.futuremind.recyclerviewfastscroll.ScrollerViewProvider

/**
 * The timeline's fast-scroll handle, which reports grabbing and releasing.
 */
class CustomScrollerViewProvider(val onGrabListener: OnGrabListener) : ScrollerViewProvider()

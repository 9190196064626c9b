package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment.ScrollPosition

/**
 * One folder on the explorer's back stack, with where its list was scrolled to.
 */
data class NavigationSegment(val resource: Resource, var scrollPosition: ScrollPosition? = null)

/*
 * Saves a navigation backstack into a Bundle as two parallel Parcelable arrays, one of resources
 * and one of scroll positions. It rebuilds a NavigationManager from them, falling back to a given
 * root segment when either array is absent. It also builds root and folder segments backed by
 * placeholder alias-container resources.
 */
package com.meltarix.portal.android.onlinestorage.explorer.navigation

import android.os.Bundle
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.NavigationSegment
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment.ScrollPosition
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ResourceHelper
import java.util.Deque
import java.util.LinkedList

/**
 * A creation delegator for the Android-based navigation.
 */
object NavigationManagerFactory {

    private const val EXTRA_NAVIGATION_RESOURCES = "EXTRA_NAVIGATION_RESOURCES"
    private const val EXTRA_NAVIGATION_SCROLL_POSITIONS = "EXTRA_NAVIGATION_SCROLL_POSITIONS"

    /**
     * Index i in both arrays forms one segment. Entries are appended in stored order, so the head
     * stored first becomes the head again. Example: stored [C, B, root] restores as head C and
     * tail root. Each element must cast to its type, and scrollPositions needs at least as many
     * entries as resources. Empty arrays give an empty manager.
     */
    fun restoreOrCreate(args: Bundle?, rootSegment: NavigationSegment): NavigationManager {
        val navigationSegments = LinkedList<NavigationSegment>()
        val resources = args?.getParcelableArray(EXTRA_NAVIGATION_RESOURCES)
        val scrollPositions = args?.getParcelableArray(EXTRA_NAVIGATION_SCROLL_POSITIONS)
        if (resources != null && scrollPositions != null) {
            for (i in resources.indices) {
                val resource = resources[i] as Resource
                val scroll = scrollPositions[i] as ScrollPosition
                val segment = NavigationSegment(resource, scroll)
                navigationSegments.add(segment)
            }
            return NavigationManager(navigationSegments)
        } else {
            return NavigationManager(rootSegment)
        }
    }

    /**
     * Mirrors the check in restoreOrCreate: both arrays must be present.
     */
    fun isRestorableFromBundle(fragmentArguments: Bundle?): Boolean =
        fragmentArguments?.getParcelableArray(EXTRA_NAVIGATION_RESOURCES) != null
                && fragmentArguments.getParcelableArray(EXTRA_NAVIGATION_SCROLL_POSITIONS) != null

    /**
     * Iterates from head to tail, so index 0 holds the current segment and the last index holds
     * the root.
     */
    fun storeNavigationSegments(targetBundle: Bundle, navigationSegments: Deque<NavigationSegment>) {
        val resources = arrayOfNulls<Resource>(navigationSegments.size)
        val scrollPositions = arrayOfNulls<ScrollPosition>(navigationSegments.size)
        val iter = navigationSegments.iterator()
        var i = 0
        while (iter.hasNext()) {
            val entry = iter.next()
            resources[i] = entry.resource
            scrollPositions[i] = entry.scrollPosition
            i++
        }
        targetBundle.putParcelableArray(EXTRA_NAVIGATION_RESOURCES, resources)
        targetBundle.putParcelableArray(EXTRA_NAVIGATION_SCROLL_POSITIONS, scrollPositions)
    }

    /**
     * Named "/", so a manager holding only this segment reports "/" as its path.
     */
    fun createRootSegment(): NavigationSegment = createSegment(SmartDriveCommunicator.getAliases().root, "/")

    fun createSegment(resourceId: String, name: String, scrollPosition: ScrollPosition = ScrollPosition(0, 0)): NavigationSegment =
        NavigationSegment(getResource(resourceId, name), scrollPosition)

    /**
     * Only the id, name and normalized name vary. The rest are fixed null, zero or false values,
     * and the type is always ALIASCONTAINER.
     */
    private fun getResource(resourceId: String, name: String): Resource = Resource(
        resourceId,
        name,
        ResourceHelper.normalizeFileName(name),
        null,
        ResourceType.ALIASCONTAINER,
        null,
        null,
        0L,
        false,
        null,
        null,
        0L,
        null,
        "",
        false,
        0L,
        false,
        null,
        0L
    )
}

/*
 * Keeps a folder backstack as a deque whose head is the segment being viewed and whose tail is the
 * root. goDown pushes, goUp pops, and backToRoot keeps only the tail. The current segment's scroll
 * position is read and written through it, and the path string is built from tail to head.
 */
package com.meltarix.portal.android.onlinestorage.explorer.navigation

import com.meltarix.portal.android.lib.string.StringUtils
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.NavigationSegment
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.fragment.ScrollPosition
import java.util.Deque
import java.util.LinkedList

/**
 * A Delegator Object to the backstack construction in browsing resources that
 * implements Navigation functionality
 */
class NavigationManager {

    val navigationSegments: Deque<NavigationSegment>

    constructor(rootSegment: NavigationSegment) {
        navigationSegments = LinkedList<NavigationSegment>()
        navigationSegments.add(rootSegment)
    }

    constructor(navigationSegments: Deque<NavigationSegment>?) {
        this.navigationSegments = LinkedList<NavigationSegment>()
        this.navigationSegments.addAll(navigationSegments!!)
    }

    /**
     * With one segment, the root's own name is returned. Otherwise it walks from tail to head,
     * skipping empty names and the root alias. Example: head C, then B, then root gives "/B/C".
     */
    fun getNavigationSegmentPath(): String {
        if (navigationSegments.size == 1) {
            return navigationSegments.last.resource.name
        }
        val path = StringBuilder()
        val iterator = navigationSegments.descendingIterator()
        while (iterator.hasNext()) {
            val (resource) = iterator.next()
            if (!StringUtils.isEmpty(resource.name) && resource.resourceId != SmartDriveCommunicator.getAliases().root) {
                path.append("/")
                path.append(resource.name)
            }
        }
        return path.toString()
    }

    fun isRoot(): Boolean = navigationSegments.peekLast() == currentNavigationSegment

    /**
     * Falls back to a fresh root segment when the deque is empty; that segment is not added to the
     * deque.
     */
    val currentNavigationSegment: NavigationSegment
       get() = navigationSegments.peek() ?: NavigationManagerFactory.createRootSegment()

    var currentScrollPosition: ScrollPosition?
        get() = currentNavigationSegment.scrollPosition
        set(value) {
            currentNavigationSegment.scrollPosition = value
        }


    /**
     * Never pops the last segment, so the root stays. A false result tells the caller the back
     * press was not handled.
     */
    fun goUp(): Boolean {
        var isBackHandled = false
        if (navigationSegments.size > 1) {
            navigationSegments.pop()
            isBackHandled = true
        }
        return isBackHandled
    }

    fun goDown(newNavigationSegment: NavigationSegment) {
        navigationSegments.push(newNavigationSegment)
    }

    /**
     * Needs a non-empty deque, because last() throws on an empty one.
     */
    fun backToRoot() {
        val rootNode = navigationSegments.last()
        navigationSegments.clear()
        navigationSegments.add(rootNode)
    }

    fun isEmpty(): Boolean = navigationSegments.isEmpty()
}

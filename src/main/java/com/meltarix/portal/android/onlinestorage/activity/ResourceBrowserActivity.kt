/*
 * Opens the cloud explorer at a folder given by intent extras. onCreate reads the folder id and
 * name, stores a two-segment navigation path, the folder and then the root, in the arguments of a
 * new SmartDriveFragment and adds it to the container; the companion's startActivity helpers build
 * the matching intent.
 */
package com.meltarix.portal.android.onlinestorage.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.meltarix.portal.android.onlinestorage.explorer.navigation.NavigationManagerFactory
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment
import com.meltarix.portal.android.onlinestorage.module.R
import java.util.LinkedList

/**
 * The explorer opened at one folder, with the root below it, so back leads up to the root.
 */
class ResourceBrowserActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withfragmentcontainer)
        // On recreation the fragment manager restores the fragment itself; adding it here again
        // would stack a second one.
        if (savedInstanceState == null) {
            // The id is required and a missing one throws NullPointerException; both startActivity
            // helpers always set it. A missing name becomes an empty one.
            val folder = NavigationManagerFactory.createSegment(intent.getStringExtra(EXTRA_RESOURCE_ID)!!,
                intent.getStringExtra(EXTRA_NAME) ?: "")
            val arguments = Bundle()
            // For startActivity(a, "f1", "Photos") the stored path is the Photos segment followed
            // by the root segment.
            NavigationManagerFactory.storeNavigationSegments(arguments,
                LinkedList(listOf(folder, NavigationManagerFactory.createRootSegment())))
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, SmartDriveFragment().apply { this.arguments = arguments })
                .commit()
        }
    }

    companion object {
        const val EXTRA_RESOURCE_ID = "resourceId"
        const val EXTRA_NAME = "name"
        const val EXTRA_SCROLL_TO = "scrollToResourceId"

        @JvmStatic
        fun startActivity(activity: Activity?, resourceId: String, name: String) {
            // A null activity makes the call do nothing.
            activity?.startActivity(Intent(activity, ResourceBrowserActivity::class.java)
                .putExtra(EXTRA_RESOURCE_ID, resourceId).putExtra(EXTRA_NAME, name))
        }

        @JvmStatic
        fun startActivity(activity: Activity?, parentResourceId: String, name: String, scrollToResourceId: String) {
            // Puts the id of the item to scroll to into the intent as EXTRA_SCROLL_TO, next to the
            // folder id and name.
            activity?.startActivity(Intent(activity, ResourceBrowserActivity::class.java)
                .putExtra(EXTRA_RESOURCE_ID, parentResourceId).putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_SCROLL_TO, scrollToResourceId))
        }
    }
}

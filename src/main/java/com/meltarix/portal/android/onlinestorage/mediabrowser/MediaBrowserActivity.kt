/*
 * Shows the handed-over media in a horizontal RecyclerView that snaps to one page at a time, and
 * tells the view model which page is current. The list comes from DataHelper and the start index
 * from the intent. From then on, the view model's LiveData drives the pages, the scrolling, the
 * title, the toasts and the closing. Menu actions go to the view model, and the details fragment
 * is added on top; when it is removed, the resource it left in its arguments is passed back to the
 * view model.
 */
package com.meltarix.portal.android.onlinestorage.mediabrowser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.meltarix.portal.android.onlinestorage.activity.BaseActivity
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.MediaDetailFragment
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceBasic
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.toResource
import com.meltarix.portal.android.onlinestorage.utils.DataHelper

/**
 * The media viewer: pages through the images and videos handed over through DataHelper, opened at
 * one of them; the current one can be shared, moved to the trash or shown with its details, whose
 * rename or move it shows once they close.
 */
class MediaBrowserActivity : BaseActivity() {

    /**
     * Tells where the viewer was opened from; startActivity puts it into the intent as
     * EXTRA_LAUNCH_SOURCE.
     */
    enum class MediaLaunchSource {
        TIMELINE, EXPLORER
    }

    private lateinit var viewModel: MediaBrowserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cloud_activity_media_browser)
        setupToolbar()
        val component = ComponentProvider.getApplicationComponent()
        val pager = findViewById<RecyclerView>(R.id.media_pager)!!
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pager.layoutManager = layoutManager
        // Makes each fling or drag settle on one page, so a single item fills the pager.
        PagerSnapHelper().attachToRecyclerView(pager)
        val adapter = MediaAdapter(ListGlideRequestBuilderProvider(Glide.with(this)) {
            // Yields the selected account's access token, or null when no account is selected.
            component.onlineStorageAccountManager.selectedAccount?.restFsClient?.accessToken
        })
        pager.adapter = adapter
        pager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a settled pager reports a page. While dragging, no item may be fully
                // visible, which gives NO_POSITION, and a half-shown page is never taken as
                // current.
                val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION) {
                    viewModel.onPageSelected(position)
                }
            }
        })

        viewModel = ViewModelProvider(this, component.mediaBrowserViewModelFactory).get(MediaBrowserViewModel::class.java)
        // The start index defaults to 0. If it lies outside the handed-over list, or no list was
        // handed over, initialize is not called.
        val handedOver = DataHelper.getResources(DataHelper.DataType.IMAGE_BROWSER).orEmpty()
        handedOver.getOrNull(intent.getIntExtra(EXTRA_POSITION, 0))?.let { viewModel.initialize(it, handedOver) }

        viewModel.resources.observe(this) { adapter.submit(it) }
        viewModel.viewPagerPageChanger.observe(this) {
            // A programmatic jump produces no settled scroll, so the page is reported here
            // directly.
            pager.scrollToPosition(it)
            viewModel.onPageSelected(it)
        }
        viewModel.castResource.observe(this) { title = it.name }
        viewModel.alertMessage.observe(this) {
            // The message id may name a plural or a plain string; a plural is shown in its form
            // for quantity 1.
            val message = if (resources.getResourceTypeName(it) == "plurals") resources.getQuantityString(it, 1)
                else getString(it)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        viewModel.exception.observe(this) {
            // Every failure shows the same load-failure toast; the exception itself is not shown.
            Toast.makeText(this, R.string.cloud_content_load_failure, Toast.LENGTH_SHORT).show()
        }
        // When the model reports that the last item was deleted, nothing is left to page through,
        // so the activity closes.
        viewModel.lastItemDeleted.observe(this) { finish() }
        // The details set a rename or move as their result: once they close, the pages and the shared list take it.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(manager: FragmentManager, fragment: Fragment) {
                // isRemoving holds only for a real removal, such as going back from the details,
                // not for a fragment destroyed along with the activity, so a rotation passes
                // nothing on. The false argument limits this callback to fragments of this
                // manager, not nested ones.
                @Suppress("DEPRECATION")
                val changed = fragment.arguments?.getParcelable<Resource>("resultingResource")
                if (fragment.isRemoving && changed != null) viewModel.onResourceChanged(changed)
            }
        }, false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.action_create_share, Menu.NONE, R.string.cloud_menu_create_share)
        menu.add(Menu.NONE, R.id.action_move_to_trash, Menu.NONE, R.string.cloud_menu_move_to_trash)
        menu.add(Menu.NONE, R.id.action_media_details, Menu.NONE, R.string.cloud_media_details)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_create_share -> {
            viewModel.startSharingPickerActivity(this)
            true
        }
        R.id.action_move_to_trash -> {
            viewModel.deleteCurrentItem()
            true
        }
        R.id.action_media_details -> {
            // Without a current resource the details don't open, but the menu item still counts as
            // handled.
            viewModel.castResource.value?.let {
                // The details are added over the container and put on the back stack, so Back
                // removes them and the removal callback above sees it.
                supportFragmentManager.beginTransaction()
                    .add(R.id.media_browser_container, MediaDetailFragment.newInstance(it.toResource()), MediaDetailFragment.TAG)
                    .addToBackStack(null).commit()
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Binds each resource's name and thumbnail into a page; submit replaces the list as a whole.
     */
    private class MediaAdapter(private val requestBuilderProvider: ListGlideRequestBuilderProvider) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var media: List<ResourceBasic> = emptyList()

        fun submit(media: List<ResourceBasic>) {
            this.media = media
            // Rebinds every page, since no diff is computed.
            notifyDataSetChanged()
        }

        override fun getItemCount() = media.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cloud_item_media_page, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val resource = media[position].toResource()
            holder.itemView.findViewById<TextView>(R.id.media_name).text = resource.name
            val image = holder.itemView.findViewById<ImageView>(R.id.media_image)
            // A resource without a thumbnail clears the image; otherwise a recycled page would
            // still show the picture it held before.
            if (resource.thumbnailUri != null) {
                requestBuilderProvider.provideGlideRequestBuilder(resource).into(image)
            } else {
                image.setImageDrawable(null)
            }
        }
    }

    companion object {
        const val EXTRA_POSITION = "position"
        const val EXTRA_LAUNCH_SOURCE = "launchSource"

        /**
         * JvmStatic lets Java callers call startActivity without going through Companion.
         */
        @JvmStatic
        fun startActivity(activity: Activity, position: Int, launchSource: MediaLaunchSource) {
            activity.startActivity(Intent(activity, MediaBrowserActivity::class.java)
                .putExtra(EXTRA_POSITION, position).putExtra(EXTRA_LAUNCH_SOURCE, launchSource))
        }
    }
}

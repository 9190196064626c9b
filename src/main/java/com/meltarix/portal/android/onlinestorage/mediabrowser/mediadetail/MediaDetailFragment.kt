/*
 * Shows the details of one storage resource: a preview image, an editable description and a column
 * of aspect rows for date, file info, device, folder, share and location. The resource arrives as
 * a parcelable argument. onViewCreated binds the views, builds the aspect holders and only then
 * creates the view model, whose LiveData streams drive every later update. Rename and move go
 * through the view model, while share settings and move targets are picked in other screens whose
 * results return through onActivityResult. A changed resource is written both into the activity
 * result and into the fragment arguments, so it survives recreation via onSaveInstanceState and
 * onCreate.
 */
package com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnApplyWindowInsetsListener
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowInsets
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.meltarix.portal.android.lib.rest.HeaderProvider
import com.meltarix.portal.android.lib.util.SoftwareKeyboardManager
import com.meltarix.portal.android.onlinestorage.activity.TargetOperationActivity
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogFragment
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameError
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.aspect.DateAspectViewHolder
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.aspect.DeviceInfoAspectViewHolder
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.aspect.FileInfoAspectViewHolder
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.aspect.FolderAspectViewHolder
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.aspect.LocationAspectViewHolder
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.aspect.ShareInfoAspectViewHolder
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.glide.CachingGlideUrl
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceBasic
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ThumbnailUtils
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.toResource
import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider
import com.meltarix.portal.android.onlinestorage.shares.ShareLabelsProvider
import com.meltarix.portal.android.onlinestorage.shares.detail.ShareDetailActivity
import com.meltarix.portal.android.onlinestorage.tracking.Tracker
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection
import com.meltarix.portal.android.onlinestorage.utils.CloudSnackbar
import com.meltarix.portal.android.onlinestorage.utils.ExceptionHelper
import com.meltarix.portal.android.onlinestorage.utils.NetworkUtils

import javax.inject.Inject

import timber.log.Timber

class MediaDetailFragment : Fragment() {

    companion object {

        const val TAG: String = "MediaDetailFragment"
        /**
         * Must differ from the request code that onActivityResult treats as a move
         * ([TargetOperationActivity.CODE_SELECT_MOVE_TARGET]), or a share result would also be read
         * as a move.
         */
        private const val SHARE_SETTINGS_REQUEST_CODE = 963

        /**
         * Stores the resource under the "resource" key. onCreate reads that key back with a
         * non-null assertion, so a fragment created without this argument fails in onCreate.
         */
        @JvmStatic
        fun newInstance(resource: Resource): Fragment {
            val bundle = Bundle()
            bundle.putParcelable("resource", resource)
            return MediaDetailFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Injected context, used for the package manager lookup and the rename dialog instead of the
     * fragment's own context.
     */
    @Inject
    internal lateinit var context: Context

    @Inject
    internal lateinit var tracker: Tracker

    @Inject
    internal lateinit var exceptionHelper: ExceptionHelper

    @Inject
    internal lateinit var mediaDetailViewModelFactory: MediaDetailViewModelFactory

    @Inject
    internal lateinit var shareExpirityDecider: ShareExpirityDecider

    @Inject
    internal lateinit var shareLabelsProvider: ShareLabelsProvider

    @Inject
    internal lateinit var networkUtils: NetworkUtils

    @Inject
    internal lateinit var cloudSnackbar: CloudSnackbar

    /**
     * Assigned in bindView during onViewCreated, so they can be read only after the view exists.
     */
    private lateinit var ctrAspects: LinearLayout
    private lateinit var resourceDescription: EditText
    private lateinit var ivPreview: ImageView
    private lateinit var fragmentContainer: View
    private lateinit var btnHome: ImageView

    /**
     * Built in initViewHolders on top of ctrAspects and refreshed from the view model's LiveData
     * observers.
     */
    private lateinit var dateAspect: DateAspectViewHolder
    private lateinit var fileInfoAspect: FileInfoAspectViewHolder
    private lateinit var shareDetailAspect: ShareInfoAspectViewHolder
    private lateinit var locationAspect: LocationAspectViewHolder
    private lateinit var deviceAspect: DeviceInfoAspectViewHolder
    private lateinit var folderAspectViewHolder: FolderAspectViewHolder

    
/**
 * Starts as the argument resource and is replaced by each value the view model emits through
 * populateResourceData.
 */
private lateinit var resource: Resource
    /**
     * Taken from the latest resulting resource in setResultingResource.
     */
    private var parentResourceId: String? = null

    /**
     * Assigned in initViewModel, so onActivityResult, onSaveInstanceState and the click handlers
     * rely on onViewCreated having run first.
     */
    private lateinit var mediaDetailViewModel: MediaDetailViewModel

    init {
        ComponentProvider.getApplicationComponent().inject(this)
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resource = requireArguments().getParcelable("resource")!!

        // After recreation, the saved resulting resource is published again as the activity result
        // and copied back into the arguments before any view exists.
        if (savedInstanceState?.containsKey("resultingResource") == true) {
            val resultingResource = savedInstanceState.getParcelable<Resource>("resultingResource")
            setResultingResource(resultingResource!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.cloud_media_detail_fragment, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Share settings results reach the view model whatever the result code, cancellation
        // included.
        if (requestCode == SHARE_SETTINGS_REQUEST_CODE) {
            mediaDetailViewModel.onShareSettingsCompleted()
        }

        // A move is applied only on RESULT_OK. The target extra is asserted non-null, so an OK
        // result without it throws.
        if (Activity.RESULT_OK == resultCode && TargetOperationActivity.CODE_SELECT_MOVE_TARGET == requestCode) {
            val target = data!!.getStringExtra("EXTRA_MOVE_TARGET")!!
            mediaDetailViewModel.onMoveCompleted(target)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves nothing unless setResultingResource has run at some point. When it has, the value
        // is also posted to resourceLiveData, which makes populateResourceData run with it again.
        if (arguments?.containsKey("resultingResource") == true) {
            val resultingResource = arguments?.getParcelable<Resource>("resultingResource")
            outState.putParcelable("resultingResource", resultingResource)
            mediaDetailViewModel.resourceLiveData.postValue(resultingResource)
        }
    }

    /**
     * Rename and move clicks only notify the view model, which answers through
     * showRenameDialogLiveData and showMoveDialogLiveData. The share click opens the share screen
     * directly.
     */
    private fun initViewHolders() {
        
        dateAspect = DateAspectViewHolder(layoutInflater, ctrAspects)

        
        val onRenameClick = View.OnClickListener {
            mediaDetailViewModel.openRenameDialog()
        }
        fileInfoAspect = FileInfoAspectViewHolder(layoutInflater, ctrAspects, onRenameClick)

        
        deviceAspect = DeviceInfoAspectViewHolder(layoutInflater, ctrAspects)

        
        
        val onMoveClick = View.OnClickListener {
            mediaDetailViewModel.onMoveClicked()
        }
        folderAspectViewHolder = FolderAspectViewHolder(layoutInflater, ctrAspects, onMoveClick)

        
        val onShareClick = View.OnClickListener {
            launchShareSettingsScreen()
        }
        shareDetailAspect = ShareInfoAspectViewHolder(layoutInflater, ctrAspects, onShareClick, shareExpirityDecider, shareLabelsProvider)

        
        locationAspect = LocationAspectViewHolder(layoutInflater, ctrAspects)
    }

    private fun bindView(view: View) {
        ctrAspects = view.findViewById(R.id.ctrAspects)
        resourceDescription = view.findViewById(R.id.resource_description)
        ivPreview = view.findViewById(R.id.ivPreview)
        fragmentContainer = view.findViewById(R.id.root_of_imagedetail_fragment)
        btnHome = view.findViewById(R.id.btnHome)
        // The home button behaves exactly like a system back press.
        btnHome.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    /**
     * The image height and button top margin from the layout are captured once, when the listener
     * is created, so each inset pass adds the status bar height to those originals instead of
     * stacking. Example: a 300 px image with a 24 px top inset becomes 324 px, and a second pass
     * with the same inset still gives 324. Side insets become horizontal padding on the root, and
     * the insets are consumed afterwards.
     */
    private fun handleInsets() {
        ivPreview.setOnApplyWindowInsetsListener(object : OnApplyWindowInsetsListener {
            val originalImageHeight: Int = ivPreview.layoutParams.height
            val originalButtonTopMargin: Int = (btnHome.layoutParams as MarginLayoutParams).topMargin
            override fun onApplyWindowInsets(v: View?, insets: WindowInsets?): WindowInsets {
                val statusBarHeight = insets!!.systemWindowInsetTop
                ivPreview.layoutParams.height = originalImageHeight + statusBarHeight
                with(btnHome.layoutParams as MarginLayoutParams) {
                    setMargins(leftMargin, originalButtonTopMargin + statusBarHeight, rightMargin, bottomMargin)
                }
                fragmentContainer.setPadding(
                    insets.systemWindowInsetLeft,
                    0,
                    insets.systemWindowInsetRight,
                    0
                )
                return insets.consumeSystemWindowInsets()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindView must come first because the aspect holders need ctrAspects, and handleInsets
        // needs ivPreview and btnHome.
        bindView(view)
        initViewHolders()

        handleInsets()

        // Every edit is passed on, with an empty string for null. setText in populateResourceData
        // also fires this watcher, feeding the view model the description it just emitted.
        resourceDescription.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mediaDetailViewModel.onEditedDescription(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        initViewModel()
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the same view model is returned after a configuration
        // change, and initialize is called again on each onViewCreated.
        mediaDetailViewModel = ViewModelProviders.of(this, mediaDetailViewModelFactory).get(MediaDetailViewModel::class.java)

        mediaDetailViewModel.locationDataLiveData.observe(viewLifecycleOwner, Observer { updateLocationView(it) })
        mediaDetailViewModel.dateLiveDate.observe(viewLifecycleOwner, Observer { dateAspect.update(it!!) })
        mediaDetailViewModel.deviceDetailLiveData.observe(viewLifecycleOwner, Observer { updateDeviceInfo(it) })
        mediaDetailViewModel.fileInfoLiveData.observe(viewLifecycleOwner, Observer { fileInfoAspect.update(it!!) })
        mediaDetailViewModel.parentInfoLiveData.observe(viewLifecycleOwner, Observer { folderAspectViewHolder.update(it) })
        mediaDetailViewModel.resourceLiveData.observe(viewLifecycleOwner, Observer { populateResourceData(it) })
        mediaDetailViewModel.setResultingResourceLiveData.observe(viewLifecycleOwner, Observer { setResultingResource(it) })
        mediaDetailViewModel.showMoveDialogLiveData.observe(viewLifecycleOwner, Observer { moveResource(it!!) })

        mediaDetailViewModel.showRenameDialogLiveData.observe(viewLifecycleOwner, Observer {
            // The dialog is shown as a child fragment, so it is tied to this fragment's manager.
            ResourceNameDialogFragment.newRenameInstance(context, it!!, "media_detail")
                .show(childFragmentManager, "ResourceNameDialogFragment")
        })

        mediaDetailViewModel.renameErrorLiveData.observe(viewLifecycleOwner, Observer {
            showRenameError(it)
        })

        mediaDetailViewModel.error.observe(viewLifecycleOwner, Observer {
            // Every error the view model reports is handed to exceptionHelper with the host
            // activity and the current view.
            exceptionHelper.handleException(activity as Activity, requireView(), it, childFragmentManager)
        })

        // Called after all observers are registered. After recreation, resource holds the argument
        // value again, because onCreate reassigned it.
        mediaDetailViewModel.initialize(resource)
    }

    private fun launchShareSettingsScreen() {
        // With no active connection, a snackbar is shown and the share screen is not opened.
        // Otherwise the screen receives the current value of resourceLiveData.
        if (networkUtils.hasActiveNetworkConnection()) {
            ShareDetailActivity.startShareDetailActivityForResult(this, mediaDetailViewModel.resourceLiveData.value, SHARE_SETTINGS_REQUEST_CODE)
        } else {
            cloudSnackbar.show(requireView(), R.string.cloud_no_internet_connection)
        }
    }

    private fun moveResource(resourceBasic: ResourceBasic) {
        // Wraps the resource in a one-item list and passes its parent id. The chosen target comes
        // back through onActivityResult with CODE_SELECT_MOVE_TARGET.
        TargetOperationActivity.startActivityForMove(this, arrayListOf(resourceBasic.toResource()), resourceBasic.parentResourceId)
    }

    private fun updateDeviceInfo(deviceInfo: DeviceInfo) {
        deviceAspect.update(deviceInfo)
    }

    override fun onResume() {
        super.onResume()
        tracker.callTracker(TrackerSection.PI_MEDIA_DETAIL)
    }

    /**
     * Stores the same resource under "resultingResource" in the result Intent and in the
     * arguments. The arguments copy is what onSaveInstanceState saves, and each call replaces the
     * previous result.
     */
    private fun setResultingResource(resultingResource: Resource) {
        val data = Intent()
        data.putExtra("resultingResource", resultingResource)
        requireActivity().setResult(Activity.RESULT_OK, data)
        requireArguments().putParcelable("resultingResource", resultingResource)
        this.parentResourceId = resultingResource.parentResourceId
    }

    private fun populateResourceData(resource: Resource) {
        this.resource = resource
        resourceDescription.setText(resource.description)
        // Puts the cursor at the end of the description, for example at 5 for "photo", and at 0
        // when the description is null.
        resourceDescription.setSelection(resource.description?.length ?: 0)
        loadNetworkThumbnail(resource)
        shareDetailAspect.update(resource)
    }

    private fun updateLocationView(locationData: LocationData) {
        locationAspect.update(locationData)

        val intent = getLocationIntent(locationData)
        val manager = context.packageManager
        // Only make the location clickable when some app can show it
        if (manager.queryIntentActivities(intent, 0).isNotEmpty()) {
            locationAspect.setOnClickListener(View.OnClickListener { startActivity(intent) }, true)
        }
    }

    private fun getLocationIntent(locationData: LocationData): Intent {
        // A standard ACTION_VIEW intent whose data is the geo URI built from the location.
        return Intent(Intent.ACTION_VIEW, GeoIntentUriProvider.getGeoUri(locationData))
    }

    private fun showRenameError(errorType: ResourceNameError?) {

        // The keyboard is hidden first. Each known error then maps to its own snackbar text, and
        // null or any other value is only logged.
        SoftwareKeyboardManager.hideSoftwareKeyboard(activity)
        when (errorType) {
            ResourceNameError.NAME_IS_EMPTY -> cloudSnackbar.show(requireView(), R.string.cloud_error_empty_name_not_allowed)
            ResourceNameError.NAME_NOT_VALID -> cloudSnackbar.show(requireView(), R.string.cloud_name_not_valid)
            ResourceNameError.NAME_TOO_LONG -> cloudSnackbar.show(requireView(), R.string.cloud_name_too_long)
            else -> Timber.e("Unknown error type: %s", errorType)
        }
    }

    private fun loadNetworkThumbnail(resource: Resource) {
        // Asks for a thumbnail URL at size 1920. When none can be built, Glide gets a null model.
        // Otherwise the URL is wrapped in a CachingGlideUrl carrying a HeaderProvider, loaded with
        // the disk cache off and the memory cache on, and shown at original size without any
        // transformation.
        ThumbnailUtils.buildThumbnailUrl(resource, 1920)
            .let {

                Glide.with(this)
                    .load(
                        if (it == null) null else CachingGlideUrl(
                            HeaderProvider(requireContext()),
                            it,
                            1920
                        )
                    )
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .override(Target.SIZE_ORIGINAL)
                    .dontTransform()
                    .into(ivPreview)
            }
    }
}

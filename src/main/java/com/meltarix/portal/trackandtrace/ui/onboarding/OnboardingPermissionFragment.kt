/*
 * Shows one onboarding screen for a single permission type: a headline, an optional feature list,
 * an endlessly scrolling testimonial pager with three page markers, and a header area that plays a
 * video or shows a placeholder image. newInstance puts the arguments in the bundle, and the lazy
 * properties read them on first use. The screen configuration comes from OnboardingViewModel, and
 * the host activity is finished when there is none. The host must implement
 * OnboardingActivityListener, and the fragment passes itself to it. The videoHasPlayed flag ties
 * the lifecycle methods, playVideo and preparePermissionVisuals together, and once it is set the
 * header falls back to the placeholder.
 */
package com.meltarix.portal.trackandtrace.ui.onboarding

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.meltarix.portal.android.lib.brand.BrandHelper
import com.meltarix.portal.android.mail.mailutils.lazyUnsync
import com.meltarix.portal.cocosconfig.onboardingconfig.OnboardingScreenJson
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.trackandtrace.ui.onboarding.featurelist.OnboardingFeatureRecyclerViewAdapter
import com.meltarix.portal.trackandtrace.ui.onboarding.viewmodel.OnboardingViewModel
import com.meltarix.portal.trackandtrace.ui.onboarding.viewmodel.OnboardingViewModelFactory
import com.meltarix.portal.ui.smartinbox.PermissionData
import com.meltarix.portal.ui.smartinbox.PermissionStatus
import com.meltarix.portal.ui.smartinbox.PermissionType

import de.web.mobile.android.mail.R

class OnboardingPermissionFragment : Fragment(), OnboardingPermissionFragmentInterface {

    /**
     * The exception is thrown on first access, not at construction, so a fragment built without
     * newInstance fails only when the UUID is first read.
     */
    private val accountUuid: String by lazy {
        arguments?.getString(ACCOUNT_UUID) ?: throw IllegalArgumentException("Account UUID should not be null")
    }

    /**
     * Only the type comes from the arguments; the status always starts as INVALID. A missing
     * value, or one that is not a PermissionType, throws on first access.
     */
    private val permissionData: PermissionData by lazy {
        PermissionData(
            PermissionStatus.INVALID,
            arguments?.getSerializable(PERMISSION_TYPE) as? PermissionType
                ?: throw IllegalArgumentException("PermissionTypeName should not be null")
        )
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so only a null arguments bundle reaches
     * the throw.
     */
    private val playVideoImmediately: Boolean by lazy {
        arguments?.getBoolean(PLAY_VIDEO_IMMEDIATELY)
            ?: throw IllegalArgumentException("PLAY_VIDEO_IMMEDIATELY should not be null")
    }

    /**
     * Computed once from the package name and shared by the video helper and the testimony data
     * provider.
     */
    private val appBrand: Int by lazy {
        BrandHelper.detectBrand(requireContext().packageName)
    }

    private val onboardingVideoHelper: OnboardingVideoHelper by lazy {
        OnboardingVideoHelper(requireContext(), appBrand, permissionData)
    }

    /**
     * Becomes true when playback completes or is paused while playing. onCreate restores it and
     * onSaveInstanceState stores it, so a recreated fragment keeps the placeholder instead of
     * replaying.
     */
    private var videoHasPlayed: Boolean = false

    /**
     * ViewModelProvider scoped to this fragment returns the same instance across configuration
     * changes; the campaign argument may be null.
     */
    private val viewModel: OnboardingViewModel by lazy {
        val factory = OnboardingViewModelFactory(accountUuid, arguments?.getString(CAMPAIGN))
        ViewModelProvider(this, factory).get(OnboardingViewModel::class.java)
    }

    private lateinit var onboardingActivityListener: OnboardingActivityListener

    private val headline: TextView by lazy { requireView().findViewById<TextView>(R.id.onboarding_permission_headline) }
    private val featuresRecyclerView: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.onboarding_features_recycler_view) }
    private val featuresRecyclerViewDividerAbove: View by lazy { requireView().findViewById<View>(R.id.onboarding_divider_above) }
    private val featuresRecyclerViewDividerBelow: View by lazy { requireView().findViewById<View>(R.id.onboarding_divider_below) }
    private val testimonialViewPager: TestimonialViewPager by lazy { requireView().findViewById<TestimonialViewPager>(R.id.onboarding_permission_testimonial_view_pager) }
    private val testimonialGroup: Group by lazy { requireView().findViewById<Group>(R.id.testimonialGroup) }
    private val testimonialPageIndicatorLeft: ImageView by lazy { requireView().findViewById<ImageView>(R.id.onboarding_testimonial_page_indicator_left) }
    private val testimonialPageIndicatorCenter: ImageView by lazy { requireView().findViewById<ImageView>(R.id.onboarding_testimonial_page_indicator_center) }
    private val testimonialPageIndicatorRight: ImageView by lazy { requireView().findViewById<ImageView>(R.id.onboarding_testimonial_page_indicator_right) }

    private val headerVideoContainer: ViewGroup by lazy { requireView().findViewById<ViewGroup>(R.id.onboarding_permission_visual_area_container) }
    private val headerVideoView: VideoView by lazy { requireView().findViewById<VideoView>(R.id.onboarding_permission_visual_area_video) }
    private val headerPlaceholderImage: ImageView by lazy { requireView().findViewById<ImageView>(R.id.onboarding_permission_visual_area_placeholder) }
    /**
     * Null when the view model has no configuration for this permission type, which makes
     * configureUI finish the activity.
     */
    private val screen: OnboardingScreenJson? by lazyUnsync {
        viewModel.getScreenJsonFor(permissionType)
    }

    /**
     * Derived from the arguments alone, so it is available before any view exists.
     */
    override val permissionType: PermissionType
        get() = permissionData.type

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here ensures the lateinit listener is assigned before onActivityCreated uses it.
        if (context is OnboardingActivityListener) {
            onboardingActivityListener = context
        } else {
            throw IllegalStateException("Host activity has to implement OnboardingActivityListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentProvider.getApplicationComponent().inject(this)
        // Defaults to false on first creation, when there is no saved state.
        videoHasPlayed = savedInstanceState?.getBoolean(VIDEO_HAS_PLAYED) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tnt_onboarding_permission, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        onboardingActivityListener.registerBottomScrollListener(permissionData, this)

        val context = requireContext()
        val testimonyDataProvider = TestimonyDataProvider(context, appBrand, permissionData)
        headline.text = testimonyDataProvider.headline
        testimonialViewPager.adapter = TestimonialPagerAdapter(
            testimonyDataProvider.testimonyList
        )
        // start in the middle of the endlessly scrolling pager
        val positionToStart = Int.MAX_VALUE / 2

        // Int.MAX_VALUE / 2 is 1073741823, which is divisible by 3, so the start page maps to
        // marker 0, the same one set further down.
        testimonialViewPager.currentItem = positionToStart
        testimonialViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Maps any pager position to one of the three markers; for example, position
                // 1073741824 gives 1 and activates the center marker.
                setUpTestimonialMarkers(position % 3)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        configureUI()
        configureFeatureRecyclerView(testimonyDataProvider)

        setUpTestimonialMarkers(0)
        // Also called from onResume, so on first display the header is prepared twice; the second
        // call sets the URI and listeners again.
        preparePermissionVisuals()
    }

    private fun configureFeatureRecyclerView(testimonyDataProvider: TestimonyDataProvider) {
        // With no features, both dividers are hidden along with the list, so no empty framed area
        // remains.
        if (testimonyDataProvider.feature.isNotEmpty()) {
            val adapter = OnboardingFeatureRecyclerViewAdapter()
            adapter.data = testimonyDataProvider.feature
            featuresRecyclerView.adapter = adapter
        } else {
            featuresRecyclerViewDividerAbove.visibility = View.GONE
            featuresRecyclerViewDividerBelow.visibility = View.GONE
            featuresRecyclerView.visibility = View.GONE
        }
    }

    private fun configureUI() {
        // The delegated property is copied to a local so the null check smart-casts it.
        val screen = screen
        if (screen != null) {
            testimonialGroup.visibility = if (screen.showTestimonials) View.VISIBLE else View.GONE

            // TextUtils.isEmpty is true for both null and "", and in either case the headline is
            // hidden entirely.
            headline.visibility = if (TextUtils.isEmpty(screen.description)) {
                View.GONE
            } else {
                headline.text = screen.description
                View.VISIBLE
            }
        } else {
            // no screen configuration for this permission type
            activity?.finish()
        }
    }

    /**
     * Exactly one marker is activated for an index from 0 to 2; any other index leaves all three
     * inactive.
     */
    private fun setUpTestimonialMarkers(testimonialIndex: Int) {
        testimonialPageIndicatorLeft.isActivated = testimonialIndex == 0
        testimonialPageIndicatorCenter.isActivated = testimonialIndex == 1
        testimonialPageIndicatorRight.isActivated = testimonialIndex == 2
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(VIDEO_HAS_PLAYED, videoHasPlayed)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        preparePermissionVisuals()
    }

    /**
     * Pausing a playing video counts as played, so the next preparePermissionVisuals shows the
     * placeholder. The completion listener is cleared here and set again only while the video has
     * not played.
     */
    override fun onPause() {
        super.onPause()
        if (headerVideoView.isPlaying) {
            headerVideoView.pause()
            videoHasPlayed = true
        }
        headerVideoView.setOnCompletionListener(null)
    }

    /**
     * Always makes the header container visible. The video starts only for a "video" screen that
     * has not played yet; otherwise the placeholder view is shown.
     */
    override fun playVideo() {
        headerVideoContainer.visibility = View.VISIBLE
        if (screen?.type == "video" && !videoHasPlayed) {
            toggleVideoVisibility(true)
            headerVideoView.start()
        } else {
            toggleVideoVisibility(false)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both views' layout space, so switching between them does
     * not shift the header.
     */
    private fun toggleVideoVisibility(showVideo: Boolean) {
        if (showVideo) {
            headerPlaceholderImage.visibility = View.INVISIBLE
            headerVideoView.visibility = View.VISIBLE
        } else {
            headerPlaceholderImage.visibility = View.VISIBLE
            headerVideoView.visibility = View.INVISIBLE
        }
    }

    /**
     * The surface is made transparent before any content is set. Trace: for a "video" screen that
     * has not played, the URI is loaded, and with playVideoImmediately true the container is shown
     * and playback starts once the video is prepared. With playVideoImmediately false, the
     * placeholder view stays in front until playVideo is called. In every other case, execution
     * falls through to the placeholder setup.
     */
    private fun preparePermissionVisuals() {
        headerVideoView.holder.setFormat(
            PixelFormat.TRANSPARENT
        )
        if (!videoHasPlayed) {
            if (screen?.type == "video") {
                // clear the placeholder image while the video is used
                headerPlaceholderImage.setImageResource(0)
                headerVideoView.setOnCompletionListener {
                    videoHasPlayed = true
                }
                headerVideoView.setVideoURI(onboardingVideoHelper.getOnboardingVideoUri())
                if (playVideoImmediately) {
                    headerVideoContainer.visibility = View.VISIBLE
                    toggleVideoVisibility(true)
                    headerVideoView.setOnPreparedListener {
                        headerVideoView.start()
                    }
                } else {
                    toggleVideoVisibility(false)
                }
                // Returning here skips the placeholder image setup below, which would otherwise
                // override the video path.
                return
            }
        }
        // Reached when the video has already played, the screen type is not "video", or there is
        // no screen configuration.
        headerVideoContainer.visibility = View.VISIBLE
        toggleVideoVisibility(false)
        headerPlaceholderImage.setImageResource(onboardingVideoHelper.onboardingVideoPlaceholderRes)
    }

    companion object {
        /**
         * VIDEO_HAS_PLAYED is used only for saved instance state; the other four keys are fragment
         * arguments written by newInstance.
         */
        private const val PERMISSION_TYPE = "permission-type"
        private const val VIDEO_HAS_PLAYED = "extra-video-has-played"
        private const val ACCOUNT_UUID = "account-uuid"
        private const val CAMPAIGN = "campaign"
        private const val PLAY_VIDEO_IMMEDIATELY = "play-video-immediately"

        fun newInstance(
            accountUuid: String,
            campaign: String?,
            permissionType: PermissionType,
            playVideoImmediately: Boolean
        ): OnboardingPermissionFragment {
            // Every argument the lazy properties read is written here, so creating the fragment
            // through this method keeps their exceptions from firing.
            return OnboardingPermissionFragment().apply {
                arguments = Bundle().apply {
                    putString(ACCOUNT_UUID, accountUuid)
                    putString(CAMPAIGN, campaign)
                    putSerializable(PERMISSION_TYPE, permissionType)
                    putBoolean(PLAY_VIDEO_IMMEDIATELY, playVideoImmediately)
                }
            }
        }
    }
}

/*
 * Builds a debug-drawer panel of developer toggles and action buttons. The constructor fills the
 * injected fields from the application component. onCreateView inflates the layout and calls
 * bindView, which finds each checkbox and button and points its listener at DeveloperActions. It
 * then sets each checkbox from DeveloperPreferences or DeveloperActions. The lifecycle callbacks
 * do nothing, so checkbox states are read only when a view is created.
 */
package com.meltarix.portal.android.onlinestorage.preferences.debugmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.meltarix.portal.android.onlinestorage.developer.DeveloperActions;
import com.meltarix.portal.android.onlinestorage.developer.DeveloperPreferences;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.modules.HostBuildConfig;

import javax.inject.Inject;

import io.palaima.debugdrawer.base.DebugModule;

public class AppSettingsModule implements DebugModule {

    /**
     * These fields are package-private because AppSettingsModule_MembersInjector assigns them
     * directly; making them private would break that assignment.
     */
    @Inject
    Context context;

    @Inject
    DeveloperActions developerActions;

    @Inject
    DeveloperPreferences developerPreferences;

    /**
     * The checkbox fields stay null until bindView runs, and each new view from onCreateView
     * replaces them, so they always refer to the latest view.
     */
    private AppCompatCheckBox developmentSettingsCheckbox;

    private AppCompatCheckBox trackingToastCheckbox;

    private AppCompatCheckBox autoBackupHardKillSwitch;

    private AppCompatCheckBox autoBackupSoftKillSwitch;

    private AppCompatCheckBox strictModeSwitch;

    private AppCompatCheckBox leakCanarySwitch;

    private AppCompatCheckBox useMvvmResourceExplorerSwitch;

    private AppCompatCheckBox useExperimentalTimelineSwitch;

    private AppCompatCheckBox useDraftForCocosSwitch;

    /**
     * Injection runs inside the constructor, so the DeveloperActions and DeveloperPreferences
     * fields are set before the drawer can call onCreateView.
     */
    public AppSettingsModule() {
        ComponentProvider.getApplicationComponent().inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
        // With attachToRoot set to false, inflate returns the inflated root, which the drawer adds
        // to the container itself, while the container still supplies the layout params.
        View view = inflater.inflate(R.layout.cloud_debug_module_content, container, false);

        // bindView registers the listeners before the setChecked calls below. A checkbox starts
        // unchecked, so a stored value of true changes its state and fires its listener. That
        // sends the same true value back through DeveloperActions, for example
        // setTrackingToasts(true). A false value causes no change and no callback.
        bindView(view);

        trackingToastCheckbox.setChecked(developerPreferences.getTrackingToasts());
        autoBackupHardKillSwitch.setChecked(developerPreferences.getAutoBackupHardKill());
        autoBackupSoftKillSwitch.setChecked(developerPreferences.getAutoBackupSoftKill());
        // Development mode and the experimental timeline are read from DeveloperActions, while the
        // other toggles are read from DeveloperPreferences.
        developmentSettingsCheckbox.setChecked(developerActions.isDevelopmentModeOn());
        strictModeSwitch.setChecked(developerPreferences.isStrictModeOn());
        leakCanarySwitch.setChecked(developerPreferences.isLeakCanaryOn());
        useMvvmResourceExplorerSwitch.setChecked(developerPreferences.getMvvmExplorer());
        useExperimentalTimelineSwitch.setChecked(developerActions.isExperimentalTimelineEnabled());
        useDraftForCocosSwitch.setChecked(developerPreferences.getCocosDraft());

        return view;
    }

    /**
     * These drawer lifecycle events do no work, so a setting changed elsewhere while the view
     * exists does not show here until the view is created again.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }

    /**
     * bindView resolves every view by id and wires listeners, but sets no checked state. Each
     * checkbox listener forwards its new state to the matching DeveloperActions setter, and each
     * button forwards a click to one DeveloperActions call.
     */
    private void bindView(View view) {
        developmentSettingsCheckbox = view.findViewById(R.id.development_settings_enabled);
        trackingToastCheckbox = view.findViewById(R.id.debug_tracking_toast_switch);
        autoBackupHardKillSwitch = view.findViewById(R.id.debug_autobackup_hard_killswitch);
        autoBackupSoftKillSwitch = view.findViewById(R.id.debug_autobackup_soft_killswitch);
        strictModeSwitch = view.findViewById(R.id.debug_strict_mode_switch);
        leakCanarySwitch = view.findViewById(R.id.debug_leakcanary_switch);
        useMvvmResourceExplorerSwitch = view.findViewById(R.id.debug_mvvm_resource_explorer_switch);
        useExperimentalTimelineSwitch = view.findViewById(R.id.debug_experimental_timeline_switch);
        useDraftForCocosSwitch = view.findViewById(R.id.debug_use_cocos_draft);

        developmentSettingsCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> developerActions.setDevelopmentMode(isChecked));

        trackingToastCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> developerActions.setTrackingToasts(isChecked));

        autoBackupHardKillSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> developerActions.setAutoBackupHardKillSwitch(isChecked));

        autoBackupSoftKillSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> developerActions.setAutoBackupSoftKillSwitch(isChecked));

        strictModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> developerActions.setStrictMode(isChecked));

        // The LeakCanary switch is disabled in non-debug builds. The listener also ANDs the new
        // state with HostBuildConfig.isDebug(), so in a release build even setChecked(true) passes
        // false to setLeakCanaryEnabled.
        leakCanarySwitch.setEnabled(HostBuildConfig.isDebug());
        leakCanarySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> developerActions.setLeakCanaryEnabled(isChecked && HostBuildConfig.isDebug()));

        useMvvmResourceExplorerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> developerActions.setMvvmExplorer(isChecked));

        useExperimentalTimelineSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> developerActions.setExperimentalTimeline(isChecked));

        useDraftForCocosSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> developerActions.setDraftCocos(isChecked));

        // From here on the buttons are plain views found by id. Nothing keeps a reference to them,
        // and their click handlers pass no arguments and do nothing with any result.
        view.findViewById(R.id.debug_upload_queue_retry_job).setOnClickListener(v -> developerActions.retryUploadQueue());

        view.findViewById(R.id.debug_glide_disk_cache_clean_up).setOnClickListener(v -> developerActions.cleanGlideDiskCache());

        view.findViewById(R.id.debug_autobackup_reset_timeline_spotlight_preferences).setOnClickListener(v -> developerActions.resetTimelineSearchSpotlight());

        view.findViewById(R.id.debug_autobackup_reset_attention_message_preferences).setOnClickListener(v -> developerActions.resetAttentionMessages());

        view.findViewById(R.id.debug_autobackup_reset_autobackup_advertising_preferences).setOnClickListener(v -> developerActions.resetAutoBackupAdvertising());

        view.findViewById(R.id.debug_trigger_pcl_download).setOnClickListener(v -> developerActions.downloadPcl());

        view.findViewById(R.id.debug_trigger_cocos_download).setOnClickListener(v -> developerActions.downloadCocosConfig());

        view.findViewById(R.id.trigger_auto_backup_advertisement_notification)
                .setOnClickListener(v -> developerActions.triggerAutoBackupNotification());

        view.findViewById(R.id.trigger_new_backup_folder_notification)
                .setOnClickListener(v -> developerActions.triggerNewFolderNotification());

        view.findViewById(R.id.trigger_application_performance_monitoring_logs_upload).setOnClickListener(
                v -> developerActions.uploadApm());

        view.findViewById(R.id.trigger_rating_dialog_download).setOnClickListener(v -> developerActions.downloadRatingDialog());

        // This click calls makeCrash on DeveloperActions, with no confirmation step in this panel.
        view.findViewById(R.id.debug_make_crash).setOnClickListener(v -> developerActions.makeCrash());

        view.findViewById(R.id.debug_trigger_faq_download).setOnClickListener(v -> developerActions.downloadFaq());

        view.findViewById(R.id.debug_autoupload_resuming_job).setOnClickListener(v -> developerActions.resumeAutoUpload());

        view.findViewById(R.id.debug_show_share_notification).setOnClickListener(v -> developerActions.triggerWritableShareTestNotification());

        // These two buttons use separate ids and call two separate DeveloperActions methods,
        // enqueuePCL and enqueueBigPCL.
        view.findViewById(R.id.debug_enqueue_pcl).setOnClickListener(v -> developerActions.enqueuePCL());
        view.findViewById(R.id.debug_enqueue_big_pcl).setOnClickListener(v -> developerActions.enqueueBigPCL());
    }
}

/*
 * Lets the user choose a target for a copy, move, add or select-file operation on resources, or
 * pick a file when opened by a share or get-content intent. Callers start it through
 * startActivityForCopy or startActivityForMove. These store the resources in the static DataHelper
 * cache under DataType.SELECTABLE_ITEM and pass only that key, the operation string and the source
 * parent path as intent extras. onCreate injects dependencies and builds the view, which shows
 * either a login empty state or the TargetResourceListFragment, and works out the operation from
 * the extras or the intent action. The insert button and permission results hand off to the
 * container fragment's file actions manager. When the activity is finishing, onPause drops the
 * cached data for the key.
 */
package com.meltarix.portal.android.onlinestorage.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.EmptyStateAnimation;
import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.EmptyStateViewManager;
import com.meltarix.portal.android.onlinestorage.fragment.resourcelist.TargetResourceListFragment;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource;
import com.meltarix.portal.android.onlinestorage.tracking.Tracker;
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection;
import com.meltarix.portal.android.onlinestorage.utils.DataHelper;
import com.meltarix.portal.android.onlinestorage.utils.DataHelper.DataType;
import com.meltarix.portal.android.onlinestorage.utils.LoginHelper;
import com.meltarix.portal.android.onlinestorage.utils.deviceinfo.LockTaskMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import timber.log.Timber;

public class TargetOperationActivity extends BaseFileListActivity implements View.OnClickListener {
    /**
     * Operation values carried in EXTRA_OPERATION and held in the operation field; updateTitle
     * compares the field against them with equals.
     */
    public static final String OPERATION_COPY = "copy";
    public static final String OPERATION_COPY_AUTO_RENAME = "copy_auto_rename";
    public static final String OPERATION_MOVE = "move";
    public static final String OPERATION_SELECT_FILE = "select_file";
    public static final String OPERATION_ADD = "add";

    public static final String EXTRA_SOURCE_PARENT = "source_parent";
    public static final String EXTRA_OPERATION = "operation";

    /**
     * Request codes passed to the caller fragment's startActivityForResult, so its
     * onActivityResult can tell a copy result from a move result.
     */
    public static final int CODE_SELECT_COPY_TARGET = 103;
    public static final int CODE_SELECT_MOVE_TARGET = 104;
    /**
     * onActivityResult treats a result with this code as the outcome of a login: canceled finishes
     * the activity, anything else rebuilds the view.
     */
    public static final int REQUESTCODE_LOGIN = 500;
    /**
     * Null until buildTargetOperationView reads it from the extras or derives it from the intent
     * action. When the view is rebuilt after login and the extras carry no operation, it keeps the
     * value set earlier.
     */
    private String operation;
    private Button btnInsert;

    @Inject
    LoginHelper loginHelper;
    /**
     * Path of the parent of the source items as given by the caller; null when the intent has no
     * EXTRA_SOURCE_PARENT, as with share or get-content intents.
     */
    private String sourceContainer;
    private TextView title;

    @Inject
    Tracker tracker;

    /**
     * Starts an TargetOperationActivity for copying files
     *
     * @param fragment         that will receive the result
     * @param resources        to be copied
     * @param sourceParentPath path of the parent folder of the items that are copied
     * @param autoRename       Should auto rename the file if it already exists in the target folder
     */
    public static void startActivityForCopy(Fragment fragment, Collection<Resource> resources, String sourceParentPath, boolean autoRename) {
        // autoRename=true selects OPERATION_COPY_AUTO_RENAME, otherwise plain OPERATION_COPY; both
        // use CODE_SELECT_COPY_TARGET as request code.
        String operation;
        if (autoRename) {
            operation = OPERATION_COPY_AUTO_RENAME;
        }
        else {
            operation = OPERATION_COPY;
        }
        startActivity(fragment, resources, sourceParentPath, operation, CODE_SELECT_COPY_TARGET);
    }

    /**
     * Starts an TargetOperationActivity for moving files
     *
     * @param fragment         that will receive the result
     * @param resources        to be moved
     * @param sourceParentPath path of the parent folder of the items that are moved
     */
    public static void startActivityForMove(Fragment fragment, Collection<Resource> resources,
            String sourceParentPath) {
        startActivity(fragment, resources, sourceParentPath, OPERATION_MOVE, CODE_SELECT_MOVE_TARGET);
    }

    private static void startActivity(Fragment fragment, Collection<Resource> resources, String sourceParentPath,
            String operation, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), TargetOperationActivity.class);
        // The resources are copied into a new list and handed to the static DataHelper cache
        // instead of the intent. The intent carries only the DataType key, which getIntentSources
        // and cleanDataHelper later use to read and remove them.
        ArrayList<Resource> resourcesAsArrayList = new ArrayList<>(resources);
        DataType dataType = DataType.SELECTABLE_ITEM;
        DataHelper.putResources(dataType, resourcesAsArrayList);
        intent.putExtra("INTENT_EXTRA_CACHE_DATA_TYPE", dataType);
        intent.putExtra(TargetOperationActivity.EXTRA_OPERATION, operation);
        intent.putExtra(TargetOperationActivity.EXTRA_SOURCE_PARENT, sourceParentPath);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_targetoperation);
        // Injection must happen before buildTargetOperationView, which uses tracker directly and
        // loginHelper inside the empty-state callback.
        ComponentProvider.getApplicationComponent().inject(this);
        buildTargetOperationView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen together with the operation, e.g. "operation=move" for a move.
        tracker.callTracker(getPixel(), "operation=".concat(operation));
    }

    /**
     * Tracker section reported on every onResume; always PI_TARGET_LIST here.
     */
    TrackerSection getPixel() {
        return TrackerSection.PI_TARGET_LIST;
    }

    @Override
    public void setDrawerIndicatorEnabled(boolean enabled) {
        // Do not show hamburger icon for this screen
    }

    /**
     * Returns false for this screen; login is reached here through the empty-state button built in
     * buildTargetOperationView.
     */
    @Override
    public Boolean canRedirectToLogin() {
        return false;
    }

    /**
     * Runs from onCreate and again from onActivityResult after a login that was not canceled, so
     * each step has to tolerate being repeated.
     */
    private void buildTargetOperationView() {
        title = findViewById(R.id.title);
        EmptyStateViewManager emptyStateViewManager = new EmptyStateViewManager(findViewById(R.id.empty_state_container));

        btnInsert = findViewById(R.id.insertButton);
        Button abortButton = findViewById(R.id.abortButton);
        btnInsert.setOnClickListener(this);
        abortButton.setOnClickListener(this);

        // Without a client the list cannot be shown, so an empty state with a login button
        // replaces it and insert is disabled. The button callback starts login with the current
        // intent and returns Unit.INSTANCE because the callback is a Kotlin function type.
        if (getClient() == null) {
            emptyStateViewManager.setVisible(true);
            btnInsert.setEnabled(false);
            emptyStateViewManager.showState(R.string.cloud_share_target_account_not_supported_tile,
                    R.string.cloud_share_target_account_not_supported_subtitle,
                    new EmptyStateAnimation.LottieAnimation(R.raw.cloud_missing_account, false),
                    R.string.cloud_txt_login, () -> {
                        loginHelper.startLoginActivityIfNoAccountAvailable(this, getIntent());
                        return Unit.INSTANCE;
                    });
        } else {
            // The tag check stops a second list fragment from being added when the view is rebuilt
            // after login, or when the fragment manager has already restored one after recreation.
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // was already saved.
            if (getSupportFragmentManager().findFragmentByTag("list") == null) {
                TargetResourceListFragment fragment = TargetResourceListFragment.newInstance();
                FragmentTransaction ftTransaction = getSupportFragmentManager().beginTransaction();
                ftTransaction.add(R.id.main_activity_fragment_container, fragment, "list");
                ftTransaction.commitAllowingStateLoss();
            }
            emptyStateViewManager.setVisible(false);
            btnInsert.setEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            operation = extras.getString(EXTRA_OPERATION);
        }

        // No EXTRA_OPERATION means the intent did not come through startActivity, so the operation
        // comes from the action. A send or send-multiple with stream or cached data becomes
        // OPERATION_ADD and a get-content request becomes OPERATION_SELECT_FILE. Anything else is
        // tracked as unsupported, shown in a toast and finished.
        if (operation == null) {
            if (LockTaskMode.isAppInLockTaskMode(this)) {
                //App cannot be opened from external apps in lock task mode.
                finish();
            } else {
                String action = getIntent().getAction();

                if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) && hasUris()) {
                    operation = OPERATION_ADD;
                } else if (isGetContentMode()) {
                    operation = OPERATION_SELECT_FILE;
                } else {
                    tracker.callTracker(TrackerSection.EVENT_IMPORT_NON_SUPPORTED_FILE);
                    showToast(R.string.cloud_dialog_error_unsupported_file_type);
                    finish();
                }
            }
        }

        // finish() does not return from this method, so updateTitle and the source path read still
        // run; with a null operation updateTitle matches no branch and leaves the title as it is.
        updateTitle();
        sourceContainer = getIntent().getStringExtra(EXTRA_SOURCE_PARENT);
    }

    private void updateTitle() {
        if (OPERATION_COPY.equals(operation) || OPERATION_COPY_AUTO_RENAME.equals(operation)) {
            title.setText(R.string.cloud_title_dialog_copy);
        } else if (OPERATION_MOVE.equals(operation)) {
            title.setText(R.string.cloud_title_dialog_move);
        } else if (OPERATION_SELECT_FILE.equals(operation)) {
            // For OPERATION_SELECT_FILE the insert button is hidden and for OPERATION_ADD it is
            // made visible; copy and move leave its visibility untouched.
            title.setText(R.string.cloud_select_file);
            btnInsert.setVisibility(View.GONE);
        } else if (OPERATION_ADD.equals(operation)) {
            title.setText(R.string.cloud_select_destination);
            btnInsert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the intent brings shared streams in EXTRA_STREAM or carries a DataHelper cache
     * key; a missing extras bundle counts as no URIs.
     */
    private boolean hasUris() {
        Bundle extras = getIntent().getExtras();
        return extras != null && (extras.containsKey(Intent.EXTRA_STREAM) || extras.containsKey("INTENT_EXTRA_CACHE_DATA_TYPE"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE_LOGIN) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else {
                buildTargetOperationView();
            }
        }
        // The superclass is called for every request code, including login, so other results still
        // reach the base class and the fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.insertButton) {
            // Insert hands the operation to the container fragment's file actions manager, passing
            // this activity in.
            getContainerFragment().getFileActionsManager().triggerOperation(this);
        } else if (id == R.id.abortButton) {
            finish();
        } else {
            Timber.e("unknown element clicked");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cache entries are dropped only when the activity is really ending. On a pause for
        // backgrounding or a configuration change they stay, so a recreated instance can still
        // read them through getIntentSources.
        if (isFinishing()) {
            cleanDataHelper();
        }
    }

    /**
     * Removes both the resource list and the URI list stored under the intent's DataType key;
     * nothing happens if the key extra is absent.
     */
    private void cleanDataHelper() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            DataType dataType = (DataType) extras.getSerializable("INTENT_EXTRA_CACHE_DATA_TYPE");
            if (dataType != null) {
                DataHelper.removeResources(dataType);
                DataHelper.removeUriList(dataType);
            }
        }
    }

    /**
     * Returns a new copy of the cached resources and never null. A missing bundle, a missing key
     * or no cached list each give an empty list.
     */
    public List<Resource> getIntentSources() {
        ArrayList<Resource> resources = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            DataType dataType = (DataType) extras.getSerializable("INTENT_EXTRA_CACHE_DATA_TYPE");
            if (dataType != null) {
                List<Resource> resourceList = DataHelper.getResources(dataType);
                if (resourceList != null) {
                    resources = new ArrayList<>(resourceList);
                }
            } else {
                Timber.w("TargetOperationActivity was started with intent without INTENT_EXTRA_CACHE_DATA_TYPE extras");
            }
        }

        if (resources == null) {
            Timber.w("sources from DataHelper is null. Will use empty list instead to avoid NPE");
            resources = new ArrayList<>();
        }

        return resources;
    }

    public String getOperation() {
        return operation;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result decides: a denial shows a toast pointing to settings. A
        // grant, or an empty result array, retries the operation through the container fragment if
        // one is present.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            showToast(R.string.cloud_upload_other_file_permission_snackbar_goto_settings);
        }
        else {
            if (getContainerFragment() != null) {
                getContainerFragment().getFileActionsManager().triggerOperation(this);
            }
        }
    }

    public String getSourceContainer() {
        return sourceContainer;
    }

    private void showToast(int messageRes) {
        Toast.makeText(this,
                messageRes, Toast.LENGTH_SHORT).show();
    }
}

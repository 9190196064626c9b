/*
 * Covers three rules auto-backup depends on, without the UI. The first test seeds backup folders
 * and a job under the old id, sends the package-replaced broadcast twice, and inspects the folder
 * table and the pending jobs each time. The other tests call CameraFolderDetector and
 * FilenameConflictResolver directly. The last test calls UploadRepository.getUploadUrl against the
 * test cloud.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup;

import static com.meltarix.portal.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccount;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.injection.OnlineStorageComponent;
import com.meltarix.portal.android.onlinestorage.mediabackup.mediaobserver.MediaContentObserverJobService;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.UploadResource;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException;
import com.meltarix.portal.android.onlinestorage.shares.link.ExternalShareAlteredEventBus;
import com.meltarix.portal.android.onlinestorage.shares.link.network.ExternalShareNetworkRequest;
import com.meltarix.portal.android.onlinestorage.transfer.service.UploadRepository;
import com.meltarix.portal.android.onlinestorage.utils.FilenameConflictResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The rules auto-backup rests on: the update's camera-folder migration, camera folders, the names
 * of uploads that meet a taken name.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupRulesTest {

    @Test
    public void theUpdateMigratesCameraFoldersOnceAndMovesTheOldJob() {
        Application app = RuntimeEnvironment.getApplication();
        SyncDatabaseHelper folders = ComponentProvider.getApplicationComponent().getSyncDatabaseHelper();
        // Burst lies under Camera, while Camera2 only shares its name prefix, so the expected
        // result separates a sub-folder from a sibling folder.
        folders.updateFolder(new BackupFolder("Camera", 1, "/s/DCIM/Camera", 1, 0, true, false));
        folders.updateFolder(new BackupFolder("Burst", 2, "/s/DCIM/Camera/Burst", 1, 0, true, false));
        folders.updateFolder(new BackupFolder("Camera2", 3, "/s/DCIM/Camera2", 1, 0, true, false));
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // A job under the old media job id is pending before the update, so the test can see it
        // taken away.
        scheduler.schedule(new JobInfo.Builder(MediaContentObserverJobService.DO_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_OLD_ID,
                new ComponentName(app, MediaContentObserverJobService.class)).setMinimumLatency(1000).build());

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        // idle() lets the broadcast's work finish before the table and the scheduler are read.
        idle();
        // Camera now includes its sub-folders and Burst no longer has its own row; Camera2 stays
        // separate and still excludes sub-folders.
        assertEquals(Arrays.asList("Camera:true", "Camera2:false"), describe(folders.queryAllFolders()));
        List<Integer> jobs = new ArrayList<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            jobs.add(job.getId());
        }
        assertFalse(jobs.contains(MediaContentObserverJobService.DO_BACKUP_ON_MEDIA_CONTENT_CHANGE_JOB_OLD_ID));
        // The replacement job is expected under the id 456788.
        assertTrue(jobs.contains(456788));

        // Burst is added back and the broadcast is sent again. Three rows afterwards means the
        // second update left the table as it was, so the migration runs once.
        folders.updateFolder(new BackupFolder("Burst", 2, "/s/DCIM/Camera/Burst", 1, 0, true, false));
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        idle();
        assertEquals(3, folders.queryAllFolders().size());
    }

    /**
     * Renders each folder as name:includeSubfolders in query order, for example "Camera:true".
     */
    private static List<String> describe(List<BackupFolder> folders) {
        List<String> described = new ArrayList<>();
        for (BackupFolder folder : folders) {
            described.add(folder.getName() + ":" + folder.getIncludeSubfolders());
        }
        return described;
    }

    @Test
    public void cameraFoldersAndFreeNames() {
        CameraFolderDetector detector = new CameraFolderDetector();
        assertTrue(detector.isPossibleCameraFolder("/s/DCIM/Camera"));
        // A trailing slash is accepted, and a numbered folder directly under DCIM counts as a
        // camera folder.
        assertTrue(detector.isPossibleCameraFolder("/s/DCIM/100ANDRO/"));
        assertFalse(detector.isPossibleCameraFolder("/s/Pictures/Camera"));
        // A sub-folder of a camera folder is not a camera folder itself, and null yields false
        // rather than an exception.
        assertFalse(detector.isPossibleCameraFolder("/s/DCIM/Camera/Burst"));
        assertFalse(detector.isPossibleCameraFolder(null));

        FilenameConflictResolver resolver = new FilenameConflictResolver();
        assertEquals("a (1).jpg", resolver.getNonConflictingFileName("a.jpg"));
        // An existing " (n)" suffix is incremented rather than a second suffix appended. A name
        // without an extension gets the suffix at its end.
        assertEquals("a (2).jpg", resolver.getNonConflictingFileName("a (1).jpg"));
        assertEquals("notes (1)", resolver.getNonConflictingFileName("notes"));
    }

    @Test
    public void uploadsTakeAFreeNameOrTheirUnfinishedFile() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String folder = cloud.server.cloud.addFolder(cloud.address, "ROOT", "Photos");
        cloud.server.cloud.addFile(cloud.address, folder, "a.jpg", "image/jpeg", new byte[]{1});
        OnlineStorageComponent component = ComponentProvider.getApplicationComponent();
        OnlineStorageAccount account = component.getOnlineStorageAccountManager().getSelectedAccount();
        // Built by hand from the application component's account manager, so getUploadUrl works on
        // the selected test account.
        UploadRepository repository = new UploadRepository(component.getOnlineStorageAccountManager(),
                new ExternalShareAlteredEventBus(), new ExternalShareNetworkRequest("http://localhost:8085/cloud/link/",
                new OkHttpClient()), new BackupFolderManager(RuntimeEnvironment.getApplication(),
                component.getOnlineStorageAccountManager(), new BackupFolderCache(RuntimeEnvironment.getApplication())));
        repository.initialize(account.getAccountId(), false, null, null, 0, 0);

        // a.jpg is already taken in Photos, so the upload is given the next free name.
        assertEquals("a (1).jpg", repository.getUploadUrl(null, folder, "a.jpg", 1, false, true).getFilename());
        // A file created this way is left unfinished. An upload under the same name then reuses
        // its resource id instead of being renamed.
        String unfinished = account.getRestFsClient().performCreateFile(folder, "b.jpg", 1, false).getResourceId();
        UploadResource resumed = repository.getUploadUrl(null, folder, "b.jpg", 1, false, true);
        assertEquals("b.jpg", resumed.getFilename());
        assertEquals(unfinished, resumed.getResourceId());
        // A colon makes the name invalid. getUploadUrl must throw, and fail() catches a normal
        // return.
        try {
            repository.getUploadUrl(null, folder, "a:b.jpg", 1, false, true);
            fail();
        } catch (SmartDriveException e) {
            assertEquals(ErrorType.GENERAL_NAME_NOT_VALID, e.getType());
        }
    }
}

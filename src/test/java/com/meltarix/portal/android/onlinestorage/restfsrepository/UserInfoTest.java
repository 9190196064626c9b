/*
 * Checks that the account's used space reaches the cloud tab's toolbar subtitle, and that the
 * repository's storage-full check compares a byte count against it. A 2048-byte file on the server
 * is the only usage. The repository's suspend function is called from Java through a blocking
 * coroutine bridge.
 */
package com.meltarix.portal.android.onlinestorage.restfsrepository;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Job 4: the account's used space comes from the service's user data and shows in the cloud tab;
 * the storage-full threshold is reached from the used bytes on.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void usedSpaceShowsAndTheThresholdFollowsIt() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        // The single 2048-byte file on the server is what both the subtitle and the threshold
        // checks below depend on.
        cloud.server.cloud.addFile(cloud.address, "ROOT", "big.bin", null, new byte[2048]);

        SmartDriveFragment explorer = CloudTestSupport.openCloudTab();
        Toolbar toolbar = explorer.requireView().findViewById(R.id.cloud_toolbar);
        // The subtitle is set asynchronously once the user info loads, so the test polls until it
        // is non-null.
        await(() -> toolbar.getSubtitle() != null);
        // The 2048 bytes show as 2.0 KB; the total after "of" comes from the server's user data.
        assertEquals("2.0 KB of 2.0 GB used", toolbar.getSubtitle().toString());

        UserInfoRepository repository = ComponentProvider.getApplicationComponent().getUserInfoRepository();
        AccountId accountId = ComponentProvider.getApplicationComponent().getOnlineStorageAccountManager()
                .getSelectedAccountId();
        // With 2048 bytes used, a threshold of 2048 counts as reached and 2049 does not; a null
        // account yields false rather than an error.
        assertTrue(thresholdReached(repository, accountId, 2048));
        assertFalse(thresholdReached(repository, accountId, 2049));
        assertFalse(thresholdReached(repository, null, 0));
    }

    private static boolean thresholdReached(UserInfoRepository repository, AccountId accountId, long bytes)
            throws InterruptedException {
        // isStorageUsageThresholdReached is a Kotlin suspend function, so Java passes the
        // continuation as its last argument inside runBlocking, which blocks the test thread until
        // the result is ready.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.isStorageUsageThresholdReached(accountId, bytes, continuation));
    }
}

/*
 * Tests MxLookupExecutor, which resolves a domain's MX hosts through the resolvers in
 * R.array.dns_fallback_resolvers. The setup clears the active network's link properties, so the
 * network offers no DNS servers of its own. The tests check that host names come back without a
 * trailing dot and in the server's order up to rotation. They also check that an unknown domain
 * gives an empty list and that a missing network throws IOException.
 */
package com.meltarix.portal.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import de.web.mobile.android.mail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.StandInServer;

/**
 * The MX lookup asks the resolvers of the setting after the network's DNS servers; on this machine
 * that is the DNS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MxLookupExecutorTest {

    private StandInServer server;
    private ConnectivityManager connectivityManager;
    private MxLookupExecutor executor;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network has no DNS servers of its own here, so only the setting's resolvers answer.
        shadowOf(connectivityManager).setLinkProperties(connectivityManager.getActiveNetwork(), new LinkProperties());
        // The executor gets the connectivity manager, from which it reads the network, and the
        // resolver list from the resources.
        executor = new MxLookupExecutor(connectivityManager,
                context.getResources().getStringArray(R.array.dns_fallback_resolvers));
    }

    @Test
    public void mxHostsComeBackInOrderWithoutTheTrailingDot() throws Exception {
        String domain = "mx-" + UUID.randomUUID() + ".example.org";
        List<String> hosts = Arrays.asList("mx3.example.net", "mx1.example.net", "mx2.example.net");
        // A random domain keeps these MX records apart from any other test's records on the shared
        // StandInServer.
        server.dns.setMxHosts(domain, hosts.toArray(new String[0]));

        List<String> found = executor.getListOfMxLookupDomains(domain);

        // dnsjava hands a record set out round-robin, so the stand-in's order comes back rotated.
        assertEquals(hosts.size(), found.size());
        // The first host found marks the rotation. If it is "mx1.example.net", start is 1 and the
        // expected list is [mx1, mx2] plus [mx3].
        int start = hosts.indexOf(found.get(0));
        // Guards against an index of -1, which would make subList throw instead of failing with a
        // readable message.
        assertTrue(found + " holds no stand-in host", start >= 0);
        List<String> rotated = new ArrayList<>(hosts.subList(start, hosts.size()));
        rotated.addAll(hosts.subList(0, start));
        assertEquals(rotated, found);
    }

    @Test
    public void anUnknownDomainGivesAnEmptyList() throws Exception {
        assertTrue(executor.getListOfMxLookupDomains("unknown-" + UUID.randomUUID() + ".example.org").isEmpty());
    }

    @Test
    public void offlineGivesIOException() {
        // With no active network info the lookup must fail with IOException rather than return an
        // empty list.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        assertThrows(IOException.class, () -> executor.getListOfMxLookupDomains("example.org"));
    }
}

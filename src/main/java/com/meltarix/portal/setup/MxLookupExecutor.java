/*
 * Finds the mail exchanger host names for a domain with dnsjava, after checking that the device
 * has a connected network. The domain is converted to ASCII form and an ExtendedResolver is built
 * from the active network's DNS servers (API 23 and above) plus the configured fallbacks. An MX
 * lookup then runs, and the trailing dot is stripped from each target. Network and timeout
 * failures surface as IOException, while other lookup failures yield an empty list.
 */
package com.meltarix.portal.setup;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.IOException;
import java.net.IDN;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.MXRecord;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

import timber.log.Timber;

public class MxLookupExecutor {

    /**
     * Compared against Lookup.getErrorString() to tell network trouble, reported as IOException,
     * apart from other lookup outcomes.
     */
    private static final String LOOKUP_NETWORK_ERROR_STRING = "network error";
    private static final String LOOKUP_TIMED_OUT_ERROR_STRING = "timed out";
    private ConnectivityManager connectivityManager;
    private final String[] fallbackResolvers;

    /**
     * @param fallbackResolvers resolvers asked after the network's DNS servers, each "host:port" or
     *                          host (port 53); the app's are the setting R.array.dns_fallback_resolvers
     */
    public MxLookupExecutor(ConnectivityManager connectivityManager, String[] fallbackResolvers){
        this.connectivityManager = connectivityManager;
        // Cloned so later edits to the caller's array do not change the resolvers used here.
        this.fallbackResolvers = fallbackResolvers.clone();
    }

    public List<String> getListOfMxLookupDomains(String domain) throws IOException {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (!isConnected) {
            throw new IOException("No internet connection!");
        }
        List<String> mxDomains = new ArrayList<>();
        Record[] records = retrieveMxRecords(domain);
        if (records != null) {
            for (Record record : records) {
                // The cast relies on the lookup being built for Type.MX. Targets keep the order
                // the lookup returned them in; nothing here sorts them by preference.
                MXRecord mx = (MXRecord) record;
                String target = extractMxTarget(mx);
                mxDomains.add(target);
            }
        }
        return mxDomains;
    }

    private String extractMxTarget(MXRecord mx) {
        String target = mx.getTarget().toString();
        // Absolute DNS names end in a dot, so mail.example.com. becomes mail.example.com.
        if (target.endsWith(".")) {
            target = target.substring(0, target.length() - 1);
        }
        return target;
    }

    private Record[] retrieveMxRecords(String domain) throws IOException {
        Timber.d("Looking up MX records of domain %s", domain);
        // Converts internationalized labels to their ASCII form so the query name is valid for
        // DNS.
        domain = IDN.toASCII(domain);
        Lookup lookup = new Lookup(domain, Type.MX);

        Resolver resolver = createExtendedResolver();
        lookup.setResolver(resolver);

        return doLookup(lookup);
    }

    @TargetApi(23)
    private Resolver createExtendedResolver() throws UnknownHostException {
        List<String> dnsList = new ArrayList<>();
        // Below API 23 this list stays empty and only the fallback resolvers are asked.
        if (Build.VERSION.SDK_INT >= 23) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);

            for (InetAddress dns : linkProperties.getDnsServers()) {
                dnsList.add(dns.getHostName());
            }
        }
        // The active network's DNS servers come first, and the resolvers of the setting are
        // appended after them.
        ExtendedResolver resolver = new ExtendedResolver(dnsList.toArray(new String[]{}));
        for (String fallback : fallbackResolvers) {
            resolver.addResolver(createResolver(fallback));
        }
        Timber.d("Using " + dnsList + " and " + Arrays.toString(fallbackResolvers) + " to resolve");


        return resolver;
    }

    /**
     * A resolver for "host:port", or for host on port 53.
     */
    private static Resolver createResolver(String hostAndPort) throws UnknownHostException {
        int colon = hostAndPort.lastIndexOf(':');
        if (colon < 0 || colon != hostAndPort.indexOf(':')) {
            return new SimpleResolver(hostAndPort);
        }
        SimpleResolver resolver = new SimpleResolver(hostAndPort.substring(0, colon));
        resolver.setPort(Integer.parseInt(hostAndPort.substring(colon + 1)));
        return resolver;
    }

    private Record[] doLookup(Lookup lookup) throws IOException {
        Record[] records = null;
        try {
            records = lookup.run();
            if (LOOKUP_NETWORK_ERROR_STRING.equals(lookup.getErrorString())
                    || LOOKUP_TIMED_OUT_ERROR_STRING.equals(lookup.getErrorString())) {
                throw new IOException("Network error on mx record lookup " + lookup.getErrorString());
            }
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            Timber.d(e, "Lookup failed with exception: %s", e.getMessage());
        }

        return records;
    }

}

package com.meltarix.android.pcl.local;

/**
 * Names a local notice, so that the one notice of a kind is replaced or deleted.
 */
public interface LocalPCLIdProvider {

    String getId();
}

package com.meltarix.android.pcl.local;

import org.json.JSONObject;

/**
 * Where and for whom a local notice is shown, as the stored notice keeps it.
 */
public interface DisplayFilterProvider {

    JSONObject getDisplayFilter();
}

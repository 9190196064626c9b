package com.meltarix.portal.pcl.local;

import com.meltarix.android.pcl.local.DisplayFilterProvider;
import com.meltarix.portal.pcl.PCLDisplayFilter;

import org.json.JSONObject;

/**
 * Hands a local notice the display filter it was made with.
 */
public class GenericDisplayFilterProvider implements DisplayFilterProvider {

    private final PCLDisplayFilter filter;

    public GenericDisplayFilterProvider(PCLDisplayFilter filter) {
        this.filter = filter;
    }

    @Override
    public JSONObject getDisplayFilter() {
        return filter.toJson();
    }
}

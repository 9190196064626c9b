/*
 * Keeps one resource list per DataType in a static map, so one screen can put a list and another
 * can get it and remove it. Every method locks on the class.
 */
package com.meltarix.portal.android.onlinestorage.utils;

import android.net.Uri;

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceBasic;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Hands lists of resources from one screen to the next, too many for an intent.
 */
public final class DataHelper {

    public enum DataType {
        IMAGE_BROWSER, SELECTABLE_ITEM
    }

    private static final Map<DataType, List<ResourceBasic>> RESOURCES = new EnumMap<>(DataType.class);
    private static final Map<DataType, List<Uri>> URIS = new EnumMap<>(DataType.class);

    private DataHelper() {
    }

    public static synchronized void putResources(DataType dataType, List<? extends ResourceBasic> resources) {
        // Stores a copy, so later changes to the caller's list do not reach it. A second put for
        // the same type replaces the first.
        RESOURCES.put(dataType, new ArrayList<>(resources));
    }

    @SuppressWarnings("unchecked")
    public static synchronized List<Resource> getResources(DataType dataType) {
        // Returns the stored list itself, or null when none was put. The cast is unchecked, so an
        // element that is not a Resource fails only when it is read as one.
        return (List<Resource>) (List<?>) RESOURCES.get(dataType);
    }

    public static synchronized void removeResources(DataType dataType) {
        // Removing a type with nothing stored does nothing.
        RESOURCES.remove(dataType);
    }

    public static synchronized void removeUriList(DataType dataType) {
        // Removing a type with nothing stored does nothing.
        URIS.remove(dataType);
    }
}

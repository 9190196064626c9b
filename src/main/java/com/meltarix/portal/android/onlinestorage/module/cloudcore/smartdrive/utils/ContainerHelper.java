package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils;

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceType;

/**
 * Tells folders known by an alias (the root, the trash) from others.
 */
public final class ContainerHelper {

    private ContainerHelper() {
    }

    public static boolean isAliasContainer(ResourceType resourceType) {
        return resourceType == ResourceType.ALIASCONTAINER;
    }
}

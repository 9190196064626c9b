package com.meltarix.portal.trackandtrace.ui.orders;

/**
 * The id of the item at an adapter position, for VisibleItemTracker.
 */
public interface ItemUuidCallback {
    String getItemUuid(int position);
}

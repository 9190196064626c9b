package com.meltarix.portal.ui.permissionPlayOut;

/**
 * Decides when to ask the user again for the permissions the app needs.
 */
public class PermissionPlayOutHelper {
}

package com.meltarix.portal.helper.update;

/**
 * Shows the snackbar that offers to install a downloaded app update.
 */
public class InAppUpdateSnackbarHelper {
}

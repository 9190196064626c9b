package com.meltarix.portal.ui.dialog;

/**
 * Whether deleting mails asks first.
 */
public class ConfirmDeletePreferences {
}

package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils

/**
 * What the name dialog hands its host: a new folder's name, a new name, or why a name was refused.
 */
interface NameDialogCallback {
    /**
     * Returns whether the dialog may close.
     */
    fun onCreateFolder(name: String, parentId: String?): Boolean
    fun onRename(resourceId: String, newName: String)
    fun onNameNotValid()
    fun onNameTooLong()
    fun onNameIsNull()
}

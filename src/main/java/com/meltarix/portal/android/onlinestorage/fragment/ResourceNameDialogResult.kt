package com.meltarix.portal.android.onlinestorage.fragment

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource

/**
 * What the name dialog ended with: a rename, a new folder's name, or a name that was refused.
 */
sealed class ResourceNameDialogResult {
    class SuccessRenaming(private val resourceToRename: Resource, private val newName: String) : ResourceNameDialogResult() {
        fun getResourceToRename(): Resource = resourceToRename
        fun getNewName(): String = newName
    }

    class SuccessCreating(private val newName: String) : ResourceNameDialogResult() {
        fun getNewName(): String = newName
    }

    class Error(val error: ResourceNameError) : ResourceNameDialogResult()
}

enum class ResourceNameError {
    NAME_IS_EMPTY, NAME_NOT_VALID, NAME_TOO_LONG, NAME_CONFLICT
}

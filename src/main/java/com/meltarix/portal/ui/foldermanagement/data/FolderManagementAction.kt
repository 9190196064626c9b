package com.meltarix.portal.ui.foldermanagement.data

/**
 * What the user may do with a folder: a folder of the user's can be renamed, deleted and given
 * subfolders; every folder can have an expiry and be synced or not.
 */
enum class FolderManagementAction {
    HAS_OVERFLOW_MENU,
    CHANGE_EXPIRE_DAYS,
    TOGGLE_SYNC,
    RENAME,
    DELETE,
    CREATE_SUBFOLDER
}

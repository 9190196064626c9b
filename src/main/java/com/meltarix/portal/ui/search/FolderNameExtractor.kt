package com.meltarix.portal.ui.search

/**
 * Names the folder of a search hit; the hits carry their folder names from the store.
 */
class FolderNameExtractor

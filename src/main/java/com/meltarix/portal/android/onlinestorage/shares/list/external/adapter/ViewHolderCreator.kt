package com.meltarix.portal.android.onlinestorage.shares.list.external.adapter

import android.view.ViewGroup

/**
 * Makes the view holders of the share rows.
 */
fun interface ViewHolderCreator<T> {
    fun create(parent: ViewGroup): T
}

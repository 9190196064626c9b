package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils

/**
 * The data a call gave, or the error it failed with.
 */
sealed class Result<out T, out E> {
    data class Success<out T>(val data: T) : Result<T, Nothing>()
    data class Error<out E>(val error: E) : Result<Nothing, E>()
}

package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.event

/**
 * Posted when a cloud operation (a copy, a move) is done.
 */
class OperationFinishedEvent(val operation: Any)

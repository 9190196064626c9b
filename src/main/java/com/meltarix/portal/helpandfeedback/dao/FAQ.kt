package com.meltarix.portal.helpandfeedback.dao

/**
 * A question of the FAQ and the address of its answer.
 */
data class FAQ(val title: String, val action: String)

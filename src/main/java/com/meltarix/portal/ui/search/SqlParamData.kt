package com.meltarix.portal.ui.search

/**
 * A selection and the arguments for its placeholders, in their order.
 */
class SqlParamData(val sql: String, val args: Array<String>)

package com.meltarix.portal.ui.search.database

/**
 * The stored search suggestions; the search screen stores none yet.
 */
interface SearchSuggestionsDao

package com.meltarix.portal.ui.attachment.preview

/**
 * Imports a PGP key attachment. The attachment repository takes one; there is no PGP key store yet,
 * so nothing is imported.
 */
class PgpKeyImport

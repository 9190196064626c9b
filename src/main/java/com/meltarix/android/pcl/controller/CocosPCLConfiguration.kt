package com.meltarix.android.pcl.controller

/**
 * Where a module's in-app messages (PCL) come from, at the configuration server, and the local
 * store they are kept in.
 */
class CocosPCLConfiguration(val url: String, val bundle: String, val databaseName: String)

/*
 * Opens the private preferences files for three groups of remote settings, each under a fixed file
 * name, so every caller of one function shares the same file.
 */
package com.meltarix.portal.android.onlinestorage.config

import android.content.Context
import android.content.SharedPreferences

/**
 * The files the remote settings of the cloud storage are kept in.
 */
fun registrationConfigPreferences(context: Context): SharedPreferences =
    context.getSharedPreferences("cloud_registration_config", Context.MODE_PRIVATE)

fun trafficControlConfigPreferences(context: Context): SharedPreferences =
    context.getSharedPreferences("cloud_traffic_control_config", Context.MODE_PRIVATE)

fun upsellingConfigPreferences(context: Context): SharedPreferences =
    context.getSharedPreferences("cloud_upselling_config", Context.MODE_PRIVATE)

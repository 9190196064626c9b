package com.meltarix.portal.android.mail.tracking;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * One instance per tracking component: the Tracker and the reach tracker are built once and shared
 * by everything that asks the component for them.
 */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface TrackingScope {
}

package com.meltarix.portal;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Text toasts as a device makes them for the app's target: below Android 11's target a text toast carries its
 * view (the change CHANGE_TEXT_TOASTS_IN_THE_SYSTEM is off for such apps), which Robolectric's toast never gives.
 * Listed in robolectric.properties, for the tests and the start.
 */
@Implements(Toast.class)
public class ShadowTargetSdkToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getString(resId), duration);
    }

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
            toast.setView(ToastPresenter.getTextToastView(context, text));
        }
        return toast;
    }
}

package com.meltarix.portal.android.lib.moduleintegrator.module;

import androidx.annotation.Nullable;

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostAccount;

/**
 * Told by the host when the user picks another account.
 */
public interface AccountUiEvents {

    void onAccountSelected(@Nullable HostAccount hostAccount);
}

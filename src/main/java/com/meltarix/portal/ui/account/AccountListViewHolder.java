package com.meltarix.portal.ui.account;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of an account row, kept with the row.
 */
public class AccountListViewHolder {

    private final TextView accountName;
    private final ImageView imgRemoveAccount;
    private final RelativeLayout accountLayout;
    private long accountId;

    public AccountListViewHolder(TextView accountName, ImageView imgRemoveAccount, RelativeLayout accountLayout) {
        this.accountName = accountName;
        this.imgRemoveAccount = imgRemoveAccount;
        this.accountLayout = accountLayout;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public TextView getAccountName() {
        return accountName;
    }

    public ImageView getImgRemoveAccount() {
        return imgRemoveAccount;
    }

    public RelativeLayout getAccountLayout() {
        return accountLayout;
    }
}

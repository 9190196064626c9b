/*
 * Shows accounts from a cursor as list rows on the app-widget configuration screen and reports
 * which row was tapped. newView inflates a bare row. bindView fills it from the cursor's current
 * row, keeps the row's views in an AccountListViewHolder stored as the view's tag, and sets a
 * click handler that passes the row's _id to the listener given at construction.
 */
package com.meltarix.portal.ui.appwidget.config.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltarix.portal.android.lib.cursorutil.BetterCursor;
import com.meltarix.portal.ui.account.AccountListViewHolder;

import de.web.mobile.android.mail.R;

public class AppWidgetAccountListAdapter extends CursorAdapter {

    /**
     * Set only by the constructor and may be null, in which case row clicks do nothing.
     */
    private OnAccountButtonClickListener onClickListener;

    public interface OnAccountButtonClickListener {
        void onAccountButtonClicked(long accountId);
    }

    public AppWidgetAccountListAdapter(Context context, Cursor c, OnAccountButtonClickListener onAccountButtonClickListener) {
        // Flags 0 register no content observer and turn off auto-requery, so the owner must swap
        // in a new cursor when the data changes.
        super(context, c, 0);
        this.onClickListener = onAccountButtonClickListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the list adds the returned row itself; the parent is
        // passed only to resolve the row's layout params.
        return inflater.inflate(R.layout.account_list_item,
                parent, false);
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {

        final BetterCursor betterCursor = new BetterCursor(cursor);

        AccountListViewHolder holder;
        // A recycled row already carries its holder, so the findViewById lookups run once per row
        // view rather than on every bind.
        if (view.getTag() != null) {
            holder = (AccountListViewHolder) view.getTag();
        } else {
            holder = new AccountListViewHolder((TextView) view.findViewById(R.id.accountName),
                    (ImageView) view.findViewById(R.id.image_remove_account),
                    (RelativeLayout) view.findViewById(R.id.account_layout)
            );
            view.setTag(holder);
        }

        // The cursor must have _id and name columns; the id is kept final so the click handler
        // below can capture it.
        final long accountId = betterCursor.getLong("_id");
        holder.setAccountId(accountId);
        holder.getAccountName().setText(betterCursor.getString("name"));
        int textAppearance = context.getResources().getColor(android.R.color.black);
        holder.getAccountName().setTextColor(textAppearance);
        holder.getImgRemoveAccount().setVisibility(View.GONE);

        // A new listener is set on every bind so that a recycled row reports the account it now
        // shows, not the one it was first bound to.
        holder.getAccountLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onAccountButtonClicked(accountId);
                }
            }
        });
    }
}

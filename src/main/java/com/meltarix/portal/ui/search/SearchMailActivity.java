package com.meltarix.portal.ui.search;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.android.mail.compose.ui.dialog.AttachmentsPreviewMailListPreferences;
import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogRepo;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.database.providers.clients.AttachmentProviderClient;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.ui.BaseActivity;
import com.meltarix.portal.ui.MailListItemActions;
import com.meltarix.portal.ui.dialog.ConfirmDeletePreferences;
import com.meltarix.portal.ui.maillist.MailListActionProvider;
import com.meltarix.portal.ui.maillist.data.MailListItem;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.data.MailListUpsellItem;
import com.meltarix.portal.ui.maillist.view.ActionModeMenuActions;
import com.meltarix.portal.ui.maillist.view.MailListAttachmentView;
import com.meltarix.portal.ui.maillist.view.MailSelectorInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.web.mobile.android.mail.R;

/**
 * The mail search: a query is sent to the server, its hits are stored and the stored mails that
 * match it are listed. Started from the mail tab's menu; searches every account.
 */
public class SearchMailActivity extends BaseActivity implements MailListItemActions, MailSelectorInterface,
        MailListAttachmentView.ClickListener {

    MailProviderClient mailProviderClient;
    AccountProviderClient accountProviderClient;
    Tracker commonTracker;
    MailModuleTracker mailModuleTracker;
    PersistentCommandEnqueuer persistentCommandEnqueuer;
    ContactBadgeHelper contactBadgeHelper;
    FeatureManager featureManager;
    ActionModeMenuActions actionModeMenuActions;
    FolderNameExtractor folderNameExtractor;
    SearchActivityViewModelFactory searchActivityViewModelFactory;
    TrustedDialogRepo trustedDialogRepo;
    MailListActionProvider mailListActionProvider;
    ConfirmDeletePreferences confirmDeletePreferences;
    AttachmentsPreviewMailListPreferences attachmentsPreviewMailListPreferences;
    AttachmentProviderClient attachmentProviderClient;

    private final Set<Long> selectedIds = new HashSet<>();
    private final SearchMailSQLHelper searchMailSQLHelper = new SearchMailSQLHelper();
    private SearchMailRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mail);
        adapter = new SearchMailRecyclerViewAdapter(this, this, this, contactBadgeHelper, mailListActionProvider,
                false, this);
        RecyclerView list = findViewById(R.id.searchMailRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        View empty = findViewById(R.id.searchMailEmptyView);
        SearchActivityViewModel viewModel = new ViewModelProvider(this, searchActivityViewModelFactory)
                .get(SearchActivityViewModel.class);
        viewModel.getSearchDone().observe(this, query -> {
            // The stored mails that hold the query anywhere in the searched columns.
            SqlParamData sqlParamData = searchMailSQLHelper.getSearchSQLParamHelperFor("%" + query + "%", -100);
            List<MailListItem> hits = new ArrayList<>(mailProviderClient.getMailsAsListItem(sqlParamData.getSql(),
                    sqlParamData.getArgs()));
            adapter.submitList(hits);
            empty.setVisibility(hits.isEmpty() ? View.VISIBLE : View.GONE);
        });
        SearchView searchView = findViewById(R.id.searchMailQuery);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                viewModel.search(query, -100);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    protected void inject() {
        ComponentProvider.getApplicationComponent().inject(this);
    }

    @Override
    public void itemClicked(MailListItem item, int position) {
        if (!noneSelected() && item instanceof MailListMailItem) {
            itemChecked((MailListMailItem) item, !isSelected(item.getId()), position);
        }
    }

    @Override
    public void itemLongPressed(MailListMailItem item, int position) {
        itemChecked(item, !isSelected(item.getId()), position);
    }

    @Override
    public void itemStarredClicked(MailListMailItem item, boolean starred) {
        persistentCommandEnqueuer.toggleStar(java.util.Collections.singleton(item.getId()), starred);
    }

    @Override
    public void itemChecked(MailListMailItem item, boolean checked, int position) {
        if (checked) {
            selectedIds.add(item.getId());
        } else {
            selectedIds.remove(item.getId());
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void inboxAdDisplayed(MailListItem item) {
        // the search lists no inbox ads
    }

    @Override
    public void adClicked(MailListItem item, int position) {
        // the search lists no ads
    }

    @Override
    public void itemUpsellingCloseClicked(MailListUpsellItem item) {
        // the search lists no upsell rows
    }

    @Override
    public void onAttachmentClicked(long mailId, MailListAttachmentView.DataItem attachment) {
        // attachments are not shown in the search list
    }

    @Override
    public boolean isEverySelectionInSpam() {
        return false;
    }

    @Override
    public int getSelectedCount() {
        return selectedIds.size();
    }

    @Override
    public boolean allSelected() {
        return selectedIds.size() == adapter.getItemCount();
    }

    @Override
    public boolean noneSelected() {
        return selectedIds.isEmpty();
    }

    @Override
    public boolean isSelectionUnread() {
        return false;
    }

    @Override
    public boolean isSelectionStarred() {
        return false;
    }

    @Override
    public void setAllSelected(boolean selected) {
        selectedIds.clear();
        if (selected) {
            for (MailListItem item : adapter.extractList()) {
                selectedIds.add(item.getId());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Set<Long> getSelectedIds() {
        return new HashSet<>(selectedIds);
    }

    @Override
    public boolean isSelected(long mailId) {
        return selectedIds.contains(mailId);
    }

    @Override
    public void deleteSelected() {
        // the search has no bulk delete yet
    }
}

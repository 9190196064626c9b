/*
 * Feeds the help list and handles its taps. The view model's rows LiveData fills RowAdapter, and
 * each tapped row comes back to onRowClicked. That method either asks the view model to compose a
 * feedback mail or opens the row's action as a link. A compose request returns as an event, which
 * the FeedbackBuilder shared with the view model turns into a mail intent. On creation, a
 * background thread runs the configuration provider's FAQ command and then has the view model load
 * the FAQs on the main thread.
 */
package com.meltarix.portal.helpandfeedback.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.helpandfeedback.db.FeedbackDataRepository;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.compose.FeedbackBuilder;
import com.meltarix.portal.ui.preferences.BaseMaterialSettingsActivity;

import java.util.Collections;
import java.util.List;

import de.web.mobile.android.mail.R;

/**
 * Help and feedback, reached from the settings: the FAQ as the configuration server lists it (or
 * the built-in questions), feature requests, and a feedback mail with the device's data.
 */
public class HelpAndFeedbackActivity extends BaseMaterialSettingsActivity {

    private HelpAndFeedbackViewModel viewModel;
    private FeedbackBuilder feedbackBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        feedbackBuilder = new FeedbackBuilder(getApplicationContext(), component.getPreferences());
        // A factory is needed because the view model takes a repository, this builder and a
        // dispatcher; passing the same builder lets the observer below build the intent for text
        // the view model hands back.
        viewModel = new ViewModelProvider(this, new HelpAndFeedbackViewModelFactory(getApplicationContext(),
                feedbackBuilder)).get(HelpAndFeedbackViewModel.class);

        RowAdapter adapter = new RowAdapter();
        RecyclerView list = findViewById(R.id.helpList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        viewModel.getFeedbackItemsLiveData().observe(this, adapter::setRows);
        viewModel.getOpenComposeLiveData().observe(this, event -> {
            // A null from getContentIfNotHandled, or a null intent from the builder, starts no
            // activity.
            String text = event.getContentIfNotHandled();
            Intent compose = text == null ? null : feedbackBuilder.createFeedbackMailIntent(text);
            if (compose != null) {
                startActivity(compose);
            }
        });

        // The FAQ document is fetched anew each time the screen opens.
        new Thread(() -> {
            component.getCocosCommandProvider().getFaqConfigCommand().doCommand();
            // Posted only after doCommand returns, so loadFaqs reads whatever the command left
            // behind, and runs on the main thread rather than the worker thread.
            runOnUiThread(viewModel::loadFaqs);
        }).start();
    }

    private void onRowClicked(FeedbackRowInfo row) {
        // The constant is the receiver of equals, so a row with a null action, such as a title,
        // does not throw here and falls through to do nothing.
        if (FeedbackDataRepository.OPEN_FEEDBACK_EMAIL.equals(row.getAction())) {
            viewModel.startComposeFeedbackMail();
        } else if (row.getAction() != null) {
            // Every other non-null action is parsed as a URI and handed to whatever app handles
            // ACTION_VIEW for it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(row.getAction())));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        return "help_and_feedback";
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Empty until the first LiveData value, so getItemCount returns 0 before any rows arrive.
         */
        private List<FeedbackRowInfo> rows = Collections.emptyList();

        void setRows(List<FeedbackRowInfo> rows) {
            this.rows = rows;
            // The whole list is swapped at once, so the adapter redraws every row instead of
            // diffing.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; onBindViewHolder casts
            // the root view to TextView, so the row layout's root must be one.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.help_and_feedback_row, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FeedbackRowInfo row = rows.get(position);
            TextView text = (TextView) holder.itemView;
            text.setText(row.getText());
            // Style and icon are set on every bind because views are recycled; otherwise a title's
            // bold or a previous row's icon would carry over, and an icon id of 0 clears it.
            text.setTypeface(null, row.isTitle() ? Typeface.BOLD : Typeface.NORMAL);
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(row.getImageResourceId(), 0, 0, 0);
            text.setOnClickListener(v -> onRowClicked(row));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}

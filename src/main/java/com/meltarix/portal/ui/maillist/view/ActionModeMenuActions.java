/*
 * Decides which contextual-action menu items show for the current mail selection, and carries out
 * the item the user taps. prepareMenu takes the folder's service type, the actions
 * MailListActionProvider supports for it and the selection state from MailSelectorInterface, then
 * sets each item's visibility, title and icon. onActionItemClicked handles taps in a folder list
 * and onSearchActionItemClicked handles them in search results. Both send state changes to
 * PersistentCommandEnqueuer, open compose screens through MailComposeStarter when exactly one mail
 * is selected, and send a tracking event. The constructor fills in the injected fields, so they
 * are set before any method runs.
 */
package com.meltarix.portal.ui.maillist.view;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.android.mail.tracking.TrackerSection;
import com.meltarix.portal.helper.FolderHelper;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.tracking.MailTrackerSections;
import com.meltarix.portal.ui.dialog.ChooseFolderDialogFragment;
import com.meltarix.portal.ui.maillist.MailComposeStarter;
import com.meltarix.portal.ui.maillist.MailListAction;
import com.meltarix.portal.ui.maillist.MailListActionProvider;

import de.web.mobile.android.mail.R;

import java.util.List;

import javax.inject.Inject;

public class ActionModeMenuActions {

    public static final String TRACKING_LABEL_SEARCH = "search";

    /**
     * Resolves to "foldername=search". This is the same key=value shape that callTracker builds
     * from a folder's pixel label, so search events get a fixed label instead of one derived from
     * the folder type.
     */
    private static final String SEARCH_LABEL = "foldername=" + TRACKING_LABEL_SEARCH;

    @Inject
    MailModuleTracker trackerHelper;

    @Inject
    Context context;

    @Inject
    PersistentCommandEnqueuer persistentCommandEnqueuer;

    @Inject
    MailComposeStarter mailComposeStarter;

    @Inject
    MailListActionProvider mailListActionProvider;

    @Inject
    Preferences preferences;

    public ActionModeMenuActions() {
        // Injection runs at construction, so every instance made with new has its six fields set
        // before prepareMenu or the click handlers use them.
        ComponentProvider.getApplicationComponent().inject(this);
    }

    /**
     * Each lookup uses findItem and calls methods on the result without a null check. The inflated
     * menu must therefore contain toggle_read, move, mark_as_spam, mark_as_not_spam, forward,
     * reply, reply_all, toggle_star, select_all and deselect_all.
     */
    public void prepareMenu(final MailSelectorInterface messageSelector, long accountNumber, long folderId, Menu menu) {
        long folderType = FolderHelper.getFolderServiceType(folderId);
        List<MailListAction> supportedActions = mailListActionProvider.getListOfSupportedActions(FolderHelper.getFolderServiceType(folderId));

        // folder service types 4 and 1 hide the read toggle and move actions
        boolean specialFolder = (folderType == 4L || folderType == 1L);
        setVisibility(menu, !specialFolder && supportedActions.contains(MailListAction.READ), R.id.toggle_read);

        boolean supportsMove = !specialFolder && supportedActions.contains(MailListAction.MOVE);
        setVisibility(menu, supportsMove, R.id.move);

        // This flag chooses between the two spam items: mark_as_spam needs it false, and
        // mark_as_not_spam shows when it is true or the folder type is 6.
        boolean everySelectionInSpam = messageSelector.isEverySelectionInSpam();
        setSpamVisibility(accountNumber, menu, supportedActions, everySelectionInSpam);
        setNonSpamVisibility(menu, folderType, supportedActions, everySelectionInSpam);

        // Reply, reply-all and forward only act on a single mail, so selecting more than one hides
        // them. With zero selected they can stay visible, and the click handlers then start
        // nothing.
        boolean moreThanOneSelectedMessage = messageSelector.getSelectedCount() > 1;
        setForwardVisibility(menu, folderType, supportedActions, moreThanOneSelectedMessage);
        setReplyPossibleVisibility(menu, folderType, supportedActions, everySelectionInSpam, moreThanOneSelectedMessage);

        // This only changes the title and icon; visibility for toggle_read was already set above
        // from the folder type and READ support.
        prepareReadUnreadToggleMenuItem(messageSelector, menu);

        // When STAR is supported, the item keeps whatever visibility the menu already had and only
        // its title is updated.
        if(supportedActions.contains(MailListAction.STAR)) {
            prepareStarMenuItem(messageSelector, menu);
        } else {
            MenuItem starMenuItem = menu.findItem(R.id.toggle_star);
            starMenuItem.setVisible(false);
        }

        // Both items can show at once for a partial selection. For example, with 3 of 10 selected,
        // allSelected is false so select_all shows, and noneSelected is false so deselect_all
        // shows.
        boolean showSelectAll = !messageSelector.allSelected() && supportedActions.contains(MailListAction.SELECT_ALL);
        menu.findItem(R.id.select_all).setVisible(showSelectAll);
        boolean showDeselectAll = !messageSelector.noneSelected() && supportedActions.contains(MailListAction.SELECT_ALL);
        menu.findItem(R.id.deselect_all).setVisible(showDeselectAll);
    }

    private void setReplyPossibleVisibility(Menu menu, long folderType, List<MailListAction> supportedActions, boolean everySelectionInSpam, boolean moreThanOneSelectedMessage) {
        // Example: one selected mail that is not in spam, in a folder type other than 1, with
        // REPLY supported, gives true. Selecting a second mail, or a selection that is all spam,
        // turns reply and reply_all off together.
        boolean replyPossible = !moreThanOneSelectedMessage && !everySelectionInSpam && (folderType != 1L) && supportedActions.contains(MailListAction.REPLY);
        setVisibility(menu, replyPossible, R.id.reply);
        setVisibility(menu, replyPossible, R.id.reply_all);
    }

    private void setForwardVisibility(Menu menu, long folderType, List<MailListAction> supportedActions, boolean moreThanOneSelectedMessage) {
        // Uses the same single-selection and folder-type-1 rules as reply but has no spam check. A
        // single spam mail can therefore still be forwarded when FORWARD is supported.
        boolean forwardingPossible = !moreThanOneSelectedMessage && folderType != 1L && supportedActions.contains(MailListAction.FORWARD);
        setVisibility(menu, forwardingPossible, R.id.forward);
    }

    private void setNonSpamVisibility(Menu menu, long folderType, List<MailListAction> supportedActions, boolean everySelectedInSpam) {
        // Shows when every selected mail is in spam or the folder type is 6, and only with SPAM
        // support.
        boolean supportsNonSpamAction = (everySelectedInSpam || folderType == 6L) && supportedActions.contains(MailListAction.SPAM);
        setVisibility(menu, supportsNonSpamAction, R.id.mark_as_not_spam);
    }

    private void setSpamVisibility(long accountNumber, Menu menu, List<MailListAction> supportedActions, boolean everySelectedInSpam) {
        // All three conditions must hold: the selection is not entirely spam, the account (or
        // every account, for -100) has a spam folder, and SPAM is supported.
        boolean supportsSpamAction = !everySelectedInSpam && isSpamFolderAvailable(accountNumber) && supportedActions.contains(MailListAction.SPAM);
        setVisibility(menu, supportsSpamAction, R.id.mark_as_spam);
    }

    /**
     * Returns false for an unknown account. In the -100 case, one account whose spam folder name
     * is "-NONE-" in any letter case is enough to return false, and an empty account array returns
     * true. Because equalsIgnoreCase is called on the literal, a null spam folder name counts as
     * available instead of throwing.
     */
    public boolean isSpamFolderAvailable(final long accountId) {
        // -100 stands for all accounts at once
        if (-100L == accountId) {
            Account[] accounts = preferences.getAccounts();
            for (Account account : accounts) {
                if ("-NONE-".equalsIgnoreCase(account.getSpamFolderName())) {
                    return false;
                }
            }
            return true;
        } else {
            final Account account = preferences.getAccount(accountId);
            return account != null && !"-NONE-".equalsIgnoreCase(account.getSpamFolderName());
        }
    }

    /**
     * findItem returns null for an id that is not in the menu, and the next call would then throw.
     */
    private void setVisibility(Menu menu, boolean visibility, int menuItemId) {
        MenuItem visibleMenuItem = menu.findItem(menuItemId);
        visibleMenuItem.setVisible(visibility);
    }

    private void prepareReadUnreadToggleMenuItem(MailSelectorInterface messageSelector, Menu menu) {
        // If isSelectionUnread is false (nothing unread), the item offers "mark unread" with the
        // unread icon; otherwise it offers "mark read" with the read icon.
        boolean onlyReadSelected = !messageSelector.isSelectionUnread();
        MenuItem toggleReadMenuItem = menu.findItem(R.id.toggle_read);
        toggleReadMenuItem.setTitle(onlyReadSelected ? R.string.message_list_mark_unread_action : R.string.message_list_mark_read_action);
        toggleReadMenuItem.setIcon(onlyReadSelected ? R.drawable.ic_action_unread_vector : R.drawable.ic_action_read_vector);
    }

    private void prepareStarMenuItem(MailSelectorInterface messageSelector, Menu menu) {
        // The flag is true when isSelectionStarred reports false, and the title then offers
        // starring; otherwise it offers unstarring.
        boolean onlyStarredSelected = !messageSelector.isSelectionStarred();
        MenuItem toggleStarMenuItem = menu.findItem(R.id.toggle_star);
        toggleStarMenuItem.setTitle(onlyStarredSelected ? R.string.mark_as_starred : R.string.mark_as_not_starred);
    }

    /**
     * Returns true for each item id handled here and false for any other id, which leaves the
     * event unhandled. folderTypeValue only feeds the tracking label, and folderId only feeds the
     * move dialog.
     */
    public boolean onActionItemClicked(MailListFragment mailListFragment, MailSelectorInterface messageSelector, long accountNumber, long folderId, int folderTypeValue, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.deselect_all:
                deselectAllAndCloseActionMode(mailListFragment, messageSelector);
                callTracker(MailTrackerSections.MAILLIST_DESELECT_ALL, accountNumber, folderTypeValue);
                break;
            case R.id.select_all:
                // Unlike deselect, select-all keeps the action mode open and refreshes it so it
                // matches the full selection.
                messageSelector.setAllSelected(true);
                mailListFragment.refreshActionMode();
                callTracker(MailTrackerSections.MAILLIST_SELECT_ALL, accountNumber, folderTypeValue);
                break;
            case R.id.toggle_read:
                // The new state is the inverse of isSelectionUnread, which matches the title set
                // in prepareReadUnreadToggleMenuItem. For example, an all-read selection passes
                // true, the same case whose title offers "mark unread".
                persistentCommandEnqueuer.toggleUnread(messageSelector.getSelectedIds(), !messageSelector.isSelectionUnread());
                callTracker(MailTrackerSections.MAILLIST_TOGGLE_READ, accountNumber, folderTypeValue);
                break;
            case R.id.toggle_star:
                persistentCommandEnqueuer.toggleStar(messageSelector.getSelectedIds(), !messageSelector.isSelectionStarred());
                callTracker(MailTrackerSections.MAILLIST_TOGGLE_STAR, accountNumber, folderTypeValue);
                break;
            case R.id.reply:
                // The tracking event fires only when a compose screen was started, but the
                // selection is cleared and the action mode closed in every case.
                if (replyIfPossible(mailListFragment.getActivity(), messageSelector)) {
                    callTracker(MailTrackerSections.MAILLIST_REPLY, accountNumber, folderTypeValue);
                }
                deselectAllAndCloseActionMode(mailListFragment, messageSelector);
                break;
            case R.id.reply_all:
                if (replyAllIfPossible(mailListFragment.getActivity(), messageSelector)) {
                    callTracker(MailTrackerSections.MAILLIST_REPLY_ALL, accountNumber, folderTypeValue);
                }
                deselectAllAndCloseActionMode(mailListFragment, messageSelector);
                break;
            case R.id.forward:
                if (forwardIfPossible(mailListFragment.getActivity(), messageSelector)) {
                    callTracker(MailTrackerSections.MAILLIST_FORWARD, accountNumber, folderTypeValue);
                }
                deselectAllAndCloseActionMode(mailListFragment, messageSelector);
                break;
            case R.id.delete:
                messageSelector.deleteSelected();
                callTracker(MailTrackerSections.MAILLIST_DELETE, accountNumber, folderTypeValue);
                break;
            case R.id.mark_as_spam:
                persistentCommandEnqueuer.setSpam(messageSelector.getSelectedIds(), true);
                // The toast's plural form uses getSelectedCount, read after the spam command is
                // enqueued, so it counts whatever the selection holds at that moment.
                Toast.makeText(mailListFragment.getActivity(), mailListFragment.getResources().getQuantityString(R.plurals.messages_moved_toast, messageSelector.getSelectedCount()), Toast.LENGTH_LONG).show();
                callTracker(MailTrackerSections.MAILLIST_MARK_AS_SPAM, accountNumber, folderTypeValue);
                break;

            case R.id.mark_as_not_spam:
                persistentCommandEnqueuer.setSpam(messageSelector.getSelectedIds(), false);
                Toast.makeText(mailListFragment.getActivity(), mailListFragment.getResources().getQuantityString(R.plurals.messages_moved_toast, messageSelector.getSelectedCount()), Toast.LENGTH_LONG).show();
                callTracker(MailTrackerSections.MAILLIST_MARK_AS_NOT_SPAM, accountNumber, folderTypeValue);
                break;
            case R.id.move:
                // The dialog receives the current folder id and is added to the fragment's child
                // fragment manager under a fixed tag.
                ChooseFolderDialogFragment.newInstance(accountNumber, folderId)
                        .show(mailListFragment.getChildFragmentManager(), "ChooseFolderDialogFragment");
                callTracker(MailTrackerSections.MOVE_MAILS_CLICK_ACTION_LIST, accountNumber, folderTypeValue);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Shared by deselect_all and the three compose actions in the folder list; it clears the
     * selection first and then closes the action mode.
     */
    private void deselectAllAndCloseActionMode(MailListFragment mailListFragment, MailSelectorInterface messageSelector) {
        messageSelector.setAllSelected(false);
        mailListFragment.closeActionModeIfOpen(true);
    }

    private void callTracker(TrackerSection trackerSection, long accountNumber, int folderTypeValue) {
        // The label is "foldername=" followed by the pixel label that MailModuleTracker maps from
        // folder type and account, the same shape as SEARCH_LABEL.
        trackerHelper.callTracker(trackerSection, "foldername=" + trackerHelper.folderTypeToPixelLabel(folderTypeValue, accountNumber));
    }

    /**
     * Works like onActionItemClicked but for search results: the action mode arrives as
     * MailListActionMode instead of the fragment, each event uses the fixed SEARCH_LABEL, and the
     * spam items show no toast.
     */
    public boolean onSearchActionItemClicked(FragmentActivity fragmentActivity, MailSelectorInterface messageSelector, MailListActionMode mailListActionMode, long accountNumber, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.deselect_all:
                messageSelector.setAllSelected(false);
                mailListActionMode.closeActionModeIfOpen(true);
                trackerHelper.callTracker(MailTrackerSections.MAILLIST_DESELECT_ALL, SEARCH_LABEL);
                break;
            case R.id.select_all:
                messageSelector.setAllSelected(true);
                mailListActionMode.refreshActionMode();
                trackerHelper.callTracker(MailTrackerSections.MAILLIST_SELECT_ALL, SEARCH_LABEL);
                break;
            case R.id.toggle_read:
                persistentCommandEnqueuer.toggleUnread(messageSelector.getSelectedIds(), !messageSelector.isSelectionUnread());
                trackerHelper.callTracker(MailTrackerSections.MAILLIST_TOGGLE_READ, SEARCH_LABEL);
                break;
            case R.id.toggle_star:
                persistentCommandEnqueuer.toggleStar(messageSelector.getSelectedIds(), !messageSelector.isSelectionStarred());
                trackerHelper.callTracker(MailTrackerSections.MAILLIST_TOGGLE_STAR, SEARCH_LABEL);
                break;
            case R.id.reply:
                if (replyIfPossible(fragmentActivity, messageSelector)) {
                    trackerHelper.callTracker(MailTrackerSections.MAILLIST_REPLY, SEARCH_LABEL);
                }
                messageSelector.setAllSelected(false);
                mailListActionMode.closeActionModeIfOpen(true);
                break;
            case R.id.reply_all:
                if (replyAllIfPossible(fragmentActivity, messageSelector)) {
                    trackerHelper.callTracker(MailTrackerSections.MAILLIST_REPLY_ALL, SEARCH_LABEL);
                }
                messageSelector.setAllSelected(false);
                mailListActionMode.closeActionModeIfOpen(true);
                break;
            case R.id.forward:
                if (forwardIfPossible(fragmentActivity, messageSelector)) {
                    trackerHelper.callTracker(MailTrackerSections.MAILLIST_FORWARD, SEARCH_LABEL);
                }
                messageSelector.setAllSelected(false);
                mailListActionMode.closeActionModeIfOpen(true);
                break;
            case R.id.delete:
                messageSelector.deleteSelected();
                trackerHelper.callTracker(MailTrackerSections.MAILLIST_DELETE, SEARCH_LABEL);
                break;
            case R.id.mark_as_spam:
                persistentCommandEnqueuer.setSpam(messageSelector.getSelectedIds(), true);
                trackerHelper.callTracker(MailTrackerSections.MAILLIST_MARK_AS_SPAM, SEARCH_LABEL);
                break;
            case R.id.mark_as_not_spam:
                persistentCommandEnqueuer.setSpam(messageSelector.getSelectedIds(), false);
                trackerHelper.callTracker(MailTrackerSections.MAILLIST_MARK_AS_NOT_SPAM, SEARCH_LABEL);
                break;
            case R.id.move:
                // Passes -1L in place of a folder id and shows the dialog through the activity's
                // fragment manager, since no list fragment is passed here.
                ChooseFolderDialogFragment.newInstance(accountNumber, -1L)
                        .show(fragmentActivity.getSupportFragmentManager(), "ChooseFolderDialogFragment");
                trackerHelper.callTracker(MailTrackerSections.MOVE_MAILS_CLICK_ACTION_LIST, SEARCH_LABEL);
                break;
            default:
                return false;
        }
        return true;
    }

    private boolean forwardIfPossible(FragmentActivity fragmentActivity, MailSelectorInterface messageSelector) {
        // iterator().next() is reached only with exactly one selected id, so it never runs on an
        // empty set. Any other count starts nothing. Returns whether the compose screen was
        // started, which is when the callers send the tracking event.
        if(messageSelector.getSelectedCount() == 1) {
            mailComposeStarter.startForwardMessage(fragmentActivity, messageSelector.getSelectedIds().iterator().next());
            return true;
        }
        return false;
    }

    private boolean replyAllIfPossible(FragmentActivity fragmentActivity, MailSelectorInterface messageSelector) {
        // Same single-selection rule as forwardIfPossible; the returned flag decides whether the
        // REPLY_ALL tracking event is sent.
        if(messageSelector.getSelectedCount() == 1) {
            mailComposeStarter.startReplyAllMessage(fragmentActivity, messageSelector.getSelectedIds().iterator().next());
            return true;
        }
        return false;
    }

    private boolean replyIfPossible(FragmentActivity fragmentActivity, MailSelectorInterface messageSelector) {
        // Same single-selection rule again; a true result is what lets the caller send the REPLY
        // tracking event.
        if (messageSelector.getSelectedCount() == 1) {
            mailComposeStarter.startReplyMessage(fragmentActivity,  messageSelector.getSelectedIds().iterator().next());
            return true;
        }
        return false;
    }
}

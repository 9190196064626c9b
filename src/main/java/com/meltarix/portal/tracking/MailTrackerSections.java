/*
 * Holds the app's TrackerSection constants, built once when the class loads and then shared by all
 * code that reads them. The four screen sections pass a name, a path, the IOL view event type
 * Appeared and an AGOF tracking id; each other section passes only its event name. The class keeps
 * no other state and cannot be instantiated.
 */
package com.meltarix.portal.tracking;

import com.meltarix.portal.android.mail.tracking.TrackerSection;

import de.infonline.lib.IOLViewEvent;

/**
 * The tracker sections of the mail app. Screens ("pi.") also count as reach, with the category of
 * their area; events ("event.") only go to the internal pixel.
 */
public final class MailTrackerSections {

    /**
     * The first mail list differs from the regular one only in its name, path and first-start
     * tracking id.
     */
    public static final TrackerSection MAILLIST_FIRST = new TrackerSection("pi.maillist.first",
            "android/mail/pi/maillistfirst", IOLViewEvent.IOLViewEventType.Appeared,
            TrackerSection.AGOF_TRACKING_ID_FIRST_START);
    /**
     * The regular mail list screen, with the usual tracking id.
     */
    public static final TrackerSection MAILLIST = new TrackerSection("pi.maillist",
            "android/mail/pi/maillist", IOLViewEvent.IOLViewEventType.Appeared, TrackerSection.AGOF_TRACKING_ID);
    /**
     * Screen section with the same event type and tracking id as the mail list.
     */
    public static final TrackerSection SMART_INBOX_CATEGORY_SHOWN = new TrackerSection("pi.smartinbox.category",
            "android/mail/pi/smartinboxcategory", IOLViewEvent.IOLViewEventType.Appeared,
            TrackerSection.AGOF_TRACKING_ID);
    /**
     * The folder list drawer counts as a screen; events inside it follow as plain events.
     */
    public static final TrackerSection FOLDER_LIST_DRAWER = new TrackerSection("pi.folderlist",
            "android/mail/pi/folderlist", IOLViewEvent.IOLViewEventType.Appeared, TrackerSection.AGOF_TRACKING_ID);

    /**
     * Events seen in the folder list drawer: its premium link and the Smart Inbox onboarding
     * entry.
     */
    public static final TrackerSection FOLDER_LIST_DRAWER_PREMIUM_LINK_VIEW =
            new TrackerSection("event.folderlist.premiumlink.view");
    public static final TrackerSection SMART_INBOX_ONBOARDING_DRAWER_ENTRY_VIEW =
            new TrackerSection("event.smartinbox.onboarding.drawerentry.view");

    /**
     * Actions on the mail list selection, one section each: selecting, toggling read and star,
     * deleting, spam marking, moving, forwarding and replying.
     */
    public static final TrackerSection MAILLIST_DESELECT_ALL = new TrackerSection("event.maillist.deselect.all");
    public static final TrackerSection MAILLIST_SELECT_ALL = new TrackerSection("event.maillist.select.all");
    public static final TrackerSection MAILLIST_TOGGLE_READ = new TrackerSection("event.maillist.toggle.read");
    public static final TrackerSection MAILLIST_TOGGLE_STAR = new TrackerSection("event.maillist.toggle.star");
    public static final TrackerSection MAILLIST_DELETE = new TrackerSection("event.maillist.delete");
    public static final TrackerSection MAILLIST_MARK_AS_SPAM = new TrackerSection("event.maillist.mark.as.spam");
    public static final TrackerSection MAILLIST_MARK_AS_NOT_SPAM = new TrackerSection("event.maillist.mark.as.not.spam");
    public static final TrackerSection MOVE_MAILS_CLICK_ACTION_LIST = new TrackerSection("event.move.mails.click.action.list");
    public static final TrackerSection MAILLIST_FORWARD = new TrackerSection("event.maillist.forward");
    public static final TrackerSection MAILLIST_REPLY_ALL = new TrackerSection("event.maillist.reply.all");
    public static final TrackerSection MAILLIST_REPLY = new TrackerSection("event.maillist.reply");
    /**
     * Shown when a shipper logo is seen in the orders list.
     */
    public static final TrackerSection TNT_EVENT_MY_ORDERS_SHIPPER_LOGO_VIEW =
            new TrackerSection("event.tnt.myorders.shipperlogo.view");
    /**
     * Click on a smart service link.
     */
    public static final TrackerSection SMART_SERVICE_LINK_CLICK = new TrackerSection("event.smartservice.link.click");

    /**
     * Screen time of an activity, sent as an event.
     */
    public static final TrackerSection ACTIVITY_SCREEN_TIME = new TrackerSection("event.activity.screentime");

    /**
     * Logged when a last notified date lying in the future is corrected.
     */
    public static final TrackerSection FIX_LAST_NOTIFIED_DATE_FROM_FUTURE =
            new TrackerSection("event.fix.lastnotifieddate.future");
    /**
     * The plain unsubscribe dialog: shown, then unsubscribe or cancel.
     */
    public static final TrackerSection MAILVIEW_UNSUBSCRIBE_DIALOG_VIEW =
            new TrackerSection("event.mailview.unsubscribe.dialog.view");
    public static final TrackerSection MAILVIEW_UNSUBSCRIBE_DIALOG_UNSUBSCRIBE =
            new TrackerSection("event.mailview.unsubscribe.dialog.unsubscribe");
    public static final TrackerSection MAILVIEW_UNSUBSCRIBE_DIALOG_CANCEL =
            new TrackerSection("event.mailview.unsubscribe.dialog.cancel");
    /**
     * The spam variant of the unsubscribe dialog: shown, then unsubscribe or report as spam.
     */
    public static final TrackerSection MAILVIEW_UNSUBSCRIBE_SPAM_DIALOG_VIEW =
            new TrackerSection("event.mailview.unsubscribe.spamdialog.view");
    public static final TrackerSection MAILVIEW_UNSUBSCRIBE_SPAM_DIALOG_UNSUBSCRIBE =
            new TrackerSection("event.mailview.unsubscribe.spamdialog.unsubscribe");
    public static final TrackerSection MAILVIEW_UNSUBSCRIBE_SPAM_DIALOG_SPAM =
            new TrackerSection("event.mailview.unsubscribe.spamdialog.spam");
    /**
     * The newsletter opt-in bottom sheet being shown.
     */
    public static final TrackerSection NEWSLETTER_OPT_IN_BOTTOM_SHEET_SHOW =
            new TrackerSection("event.newsletteroptin.bottomsheet.show");

    /**
     * The rating dialog: one event when shown and one per possible outcome, now, feedback, cancel
     * and dismiss.
     */
    public static final TrackerSection RATING_DIALOG_SHOWN = new TrackerSection("event.rating.dialog.shown");
    public static final TrackerSection RATING_DIALOG_ACTION_NOW = new TrackerSection("event.rating.dialog.now");
    public static final TrackerSection RATING_DIALOG_ACTION_FEEDBACK =
            new TrackerSection("event.rating.dialog.feedback");
    public static final TrackerSection RATING_DIALOG_ACTION_CANCEL = new TrackerSection("event.rating.dialog.cancel");
    public static final TrackerSection RATING_DIALOG_ACTION_DISMISS =
            new TrackerSection("event.rating.dialog.dismiss");

    /**
     * Settings screen lock events: PIN settings shown, biometrics on or off, interval changed, and
     * the PIN changed, disabled or enabled.
     */
    public static final TrackerSection SETTINGS_PIN_SETTINGS_SHOWN = new TrackerSection("event.settings.pin.shown");
    public static final TrackerSection SETTINGS_BIOMETRIC_ENABLED_EVENT =
            new TrackerSection("event.settings.biometric.enabled");
    public static final TrackerSection SETTINGS_BIOMETRIC_DISABLED_EVENT =
            new TrackerSection("event.settings.biometric.disabled");
    public static final TrackerSection SETTINGS_SCREENLOCK_SHOW_INTERVAL_CHANGED_EVENT =
            new TrackerSection("event.settings.screenlock.interval.changed");
    public static final TrackerSection SETTINGS_SCREENLOCK_PIN_CHANGED_EVENT =
            new TrackerSection("event.settings.screenlock.pin.changed");
    public static final TrackerSection SETTINGS_SCREENLOCK_PIN_DISABLED_EVENT =
            new TrackerSection("event.settings.screenlock.pin.disabled");
    public static final TrackerSection SETTINGS_SCREENLOCK_PIN_ENABLED_EVENT =
            new TrackerSection("event.settings.screenlock.pin.enabled");

    /**
     * Deep link outcomes by user state: no user, account not logged in, and activation.
     */
    public static final TrackerSection POST_AVISE_DEEPLINK_NO_USER_LOGGED_IN =
            new TrackerSection("event.postavise.deeplink.nouser");
    public static final TrackerSection POST_AVISE_DEEPLINK_ACCOUNT_NOT_LOGGED_IN =
            new TrackerSection("event.postavise.deeplink.accountnotloggedin");
    public static final TrackerSection POST_AVISE_DEEPLINK_POST_ACTIVATION =
            new TrackerSection("event.postavise.deeplink.activation");

    /**
     * The permission play-out being shown and closed.
     */
    public static final TrackerSection PERMISSION_PLAY_OUT_SHOWN = new TrackerSection("event.ppp.shown");
    public static final TrackerSection PERMISSION_PLAY_OUT_CLOSED = new TrackerSection("event.ppp.closed");

    /**
     * The two answers to the PGP activation popup.
     */
    public static final TrackerSection PGP_ACTIVATION_POPUP_OK = new TrackerSection("event.pgp.activation.popup.ok");
    public static final TrackerSection PGP_ACTIVATION_POPUP_CANCEL =
            new TrackerSection("event.pgp.activation.popup.cancel");

    /**
     * Private so that the class only serves as a holder of these constants.
     */
    private MailTrackerSections() {
    }
}

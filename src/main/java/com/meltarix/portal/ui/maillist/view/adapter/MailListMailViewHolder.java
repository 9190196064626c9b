/*
 * Fills one mail row of the list from a MailListMailItem and sends the row's taps back through
 * MailListItemActions. bind sets up click, long-press and touch handling, then hands off to
 * decorateMailStatusIcon and decorateMessage, which set text, styles and icon visibility from the
 * item, the folder type and the attachment setting held by this holder. The contact badge first
 * gets a generated character drawable, which a contact picture then replaces; the picture comes
 * from a cache or from a background lookup. Trusted-sender logos and seals load through Picasso,
 * and disposeResources cancels pending lookups and image requests. Instances are created only
 * through the nested Builder, which rejects missing required collaborators.
 */
package com.meltarix.portal.ui.maillist.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.meltarix.portal.android.lib.string.StringUtils;
import com.meltarix.portal.android.lib.util.Optional;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxSyncState;
import com.meltarix.portal.android.mail.trusteddialog.TrustedConfiguration;
import com.meltarix.portal.helper.Address;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.ui.MailListItemActions;
import com.meltarix.portal.ui.contactview.CircleTransform;
import com.meltarix.portal.ui.contactview.ContactBadge;
import com.meltarix.portal.ui.contactview.ContactBadgeAnimationDetails;
import com.meltarix.portal.ui.maillist.MailListAction;
import com.meltarix.portal.ui.maillist.MailListActionProvider;
import com.meltarix.portal.ui.maillist.data.MailListItem;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.view.MailListAttachmentView;
import com.meltarix.portal.ui.maillist.view.MailListAttachmentViewInterface;
import com.meltarix.portal.ui.utils.MailTimeFormatter;

import de.web.mobile.android.mail.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class MailListMailViewHolder extends MailListViewHolder {
    /**
     * Goes between the "to" label and the first non-empty recipient list; COMMA_DIVIDER separates
     * any later lists (see computeSender).
     */
    private static final String DIVIDER = " ";
    private static final String COMMA_DIVIDER = ", ";

    @NonNull private final Context context;
    /**
     * Badge edge length in pixels, read once from a dimension resource; used both for the
     * generated character drawable and as the square size that loaded contact pictures are resized
     * to.
     */
    private final int contactBadgeSize;

    private TextView txtFrom;
    private TextView txtSubject;
    private ImageView trustedSeal;
    private ImageView trustedBrand;
    private ImageView mailStatusIcon;
    private TextView txtPreview;
    private View content;
    private ImageView imgAttachmentIcon;
    private ImageView imgStarredIcon;
    private ImageView imgInboxAdIcon;
    private ImageView imgAnsweredIcon;
    private ImageView imgForwardedIcon;
    private ImageView priorityIcon;
    private TextView txtDate;
    private ContactBadge contactBadge;
    private ImageView imgIsEncrypted;
    private TextView folderNameTextView;
    private MailListAttachmentView inlineAttachmentsView;

    private final Picasso picasso;
    private final ContactBadgeHelper contactBadgeHelper;
    private final MailListItemActions mailListItemActions;
    private final MailTimeFormatter mailTimeFormatter;
    private final MailListActionProvider mailListActionProvider;
    private final MailListAttachmentView.ClickListener mailListAttachmentViewClickListener;

    /**
     * Handle of the latest background contact-picture lookup started by findBadgePictureUri; each
     * lookup replaces the previous handle, and disposeResources disposes the current one.
     */
    private Disposable contactUriDisposable;
    /**
     * Created anew on each bind when the context does not implement MailListItemActions; the touch
     * listener feeds it every event the row receives.
     */
    private GestureDetectorCompat detector;
    /**
     * The status icon's drawable as inflated, captured in initViews so decorateMailStatusIcon can
     * restore it after an earlier item switched the icon to the loading drawable.
     */
    private Drawable mailStatusDefaultDrawable;

    /**
     * Defaults to false; it only affects rows bound after it is set, because
     * decorateAttachmentStatus reads it during bind.
     */
    private boolean showAttachmentsInMailList;

    /**
     * Private, so Builder.build is the only way to create a holder, and its validation runs before
     * this constructor.
     */
    private MailListMailViewHolder(View itemView,
                                   MailTimeFormatter mailTimeFormatter,
                                   Picasso picasso,
                                   MailListItemActions mailListItemActions,
                                   ContactBadgeHelper contactBadgeHelper,
                                   MailListActionProvider mailListActionProvider,
                                   MailListAttachmentView.ClickListener mailListAttachmentViewClickListener,
                                   MailListAttachmentViewInterface mailListAttachmentViewInterface) {
        super(itemView);
        this.picasso = picasso;
        this.mailTimeFormatter = mailTimeFormatter;
        this.context = itemView.getContext();
        this.mailListItemActions = mailListItemActions;
        this.contactBadgeHelper = contactBadgeHelper;
        this.mailListActionProvider = mailListActionProvider;
        this.mailListAttachmentViewClickListener = mailListAttachmentViewClickListener;

        // initViews must run first: inlineAttachmentsView is null until it is looked up. The
        // attachment interface is optional and only forwarded when one is given.
        initViews(itemView);
        if (mailListAttachmentViewInterface != null) {
            this.inlineAttachmentsView.setContainersInterface(mailListAttachmentViewInterface);
        }
        contactBadgeSize = itemView.getResources().getDimensionPixelSize(R.dimen.mail_list_contact_badge_size);
    }

    /**
     * Looks up each child view once per holder, so a rebind does not search the view tree again.
     */
    private void initViews(View itemView) {
        txtFrom = (TextView) itemView.findViewById(R.id.txtFrom);
        txtSubject = (TextView) itemView.findViewById(R.id.txtSubject);
        content = itemView.findViewById(R.id.content_of_mailitem);
        txtPreview = (TextView) itemView.findViewById(R.id.txtMessage);
        trustedSeal = (ImageView) itemView.findViewById(R.id.trustedSeal);
        trustedBrand = (ImageView) itemView.findViewById(R.id.trustedBrand);
        imgStarredIcon = (ImageView) itemView.findViewById(R.id.imgStarredIcon);
        imgInboxAdIcon = (ImageView) itemView.findViewById(R.id.imgNMAIcon);
        imgAttachmentIcon = (ImageView) itemView.findViewById(R.id.imgAttachmentIcon);
        imgAnsweredIcon = (ImageView) itemView.findViewById(R.id.imgAnsweredIcon);
        imgForwardedIcon = (ImageView) itemView.findViewById(R.id.imgForwardedIcon);
        mailStatusIcon = itemView.findViewById(R.id.imgSyncFailed);
        // Stored right after the lookup and before any bind changes the icon, so the drawable from
        // the layout stays available as the default.
        mailStatusDefaultDrawable = mailStatusIcon.getDrawable();
        priorityIcon = itemView.findViewById(R.id.imgPriorityIcon);
        txtDate = (TextView) itemView.findViewById(R.id.txtDate);
        contactBadge = itemView.findViewById(R.id.contactBadge);
        imgIsEncrypted = (ImageView) itemView.findViewById(R.id.pgpIcon);
        folderNameTextView = itemView.findViewById(R.id.folderNameTextView);
        inlineAttachmentsView = itemView.findViewById(R.id.inlineAttachmentsView);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bind(@NonNull MailListItem mailListItem,
                     @NonNull MailListAdapterFolderUpdate mailListAdapterFolderUpdate,
                     @Nullable ContactBadgeAnimationDetails contactBadgeAnimationDetails) {
        // The cast assumes only mail items reach this holder; any other MailListItem type throws
        // ClassCastException here.
        MailListMailItem mailListEmailItem = (MailListMailItem) mailListItem;

        // getAdapterPosition is read when the click happens, not at bind time, so the reported
        // position is the row's position at the moment of the click.
        itemView.setOnClickListener(itemView -> mailListItemActions.itemClicked(mailListEmailItem, getAdapterPosition()));

        // When the hosting context itself implements MailListItemActions, a plain long-click
        // listener is used; otherwise long presses are detected from raw touch events by a gesture
        // detector that receives this holder and the item.
        boolean mapActivity = itemView.getContext() instanceof MailListItemActions;

        if (mapActivity) {
            itemView.setOnLongClickListener(view -> {
                mailListItemActions.itemLongPressed(mailListEmailItem, getAdapterPosition());
                return true;
            });
        } else {
            MailListLongPressGestureDetector mailListLongPressGestureDetector = new MailListLongPressGestureDetector(
                    this,
                    mailListEmailItem);
            detector = new GestureDetectorCompat(itemView.getContext(), mailListLongPressGestureDetector);

            itemView.setOnTouchListener((view, motionEvent) -> {
                detector.onTouchEvent(motionEvent);
                return false; // return false to allow a possible click action
            });
        }

        txtSubject.setText(mailListEmailItem.getSubject());

        // A previewDownloaded value of 2 shows a fixed string resource in place of the preview;
        // any other value shows the item's preview text.
        if (mailListEmailItem.getPreviewDownloaded() == 2) {
            txtPreview.setText(R.string.mail_view_preview_not_downloaded);
        } else {
            txtPreview.setText(mailListEmailItem.getPreview());
        }

        imgAnsweredIcon.setVisibility(mailListEmailItem.isAnswered() ? View.VISIBLE : View.GONE);
        imgForwardedIcon.setVisibility(mailListEmailItem.isForwarded() ? View.VISIBLE : View.GONE);

        // The status icon comes first, then the rest of the row; both steps take the folder type
        // from the same folder update.
        decorateMailStatusIcon(mailListAdapterFolderUpdate, mailListEmailItem);
        decorateMessage(mailListEmailItem, mailListAdapterFolderUpdate.getFolderType(), contactBadgeAnimationDetails);

        // Runs after decorateMessage, which always makes the star visible, so the folder's
        // supported actions decide last: a folder whose action list lacks STAR hides the star
        // again.
        if (mailListActionProvider.getListOfSupportedActions(mailListAdapterFolderUpdate.getFolderType())
                .contains(MailListAction.STAR)) {
            imgStarredIcon.setVisibility(View.VISIBLE);
        } else {
            imgStarredIcon.setVisibility(View.GONE);
        }
    }

    private void decorateMailStatusIcon(@NonNull MailListAdapterFolderUpdate mailListAdapterFolderUpdate,
            MailListMailItem mailListEmailItem) {
        // Any positive sync status shows the icon, with the default drawable restored first. In
        // folder type 4 the icon stays only while the status equals OutboxSyncState.SENDING's
        // ordinal, showing the loading drawable, and any other positive status hides it; zero or a
        // negative status hides it in every folder. Example: a positive status that is not the
        // SENDING ordinal shows the default drawable in any folder type other than 4, but hides
        // the icon in folder type 4.
        if (mailListEmailItem.getSyncStatus() > 0) {
            mailStatusIcon.setImageDrawable(mailStatusDefaultDrawable);
            mailStatusIcon.setVisibility(View.VISIBLE);
            if (mailListAdapterFolderUpdate.getFolderType() == 4) {
                if (mailListEmailItem.getSyncStatus() == OutboxSyncState.SENDING.ordinal()) {
                    mailStatusIcon.setImageResource(R.drawable.mail_ic_mail_list_draft_loading);
                } else {
                    mailStatusIcon.setVisibility(View.GONE);
                }
            }
        } else {
            mailStatusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * decorates the message
     *
     * @param mailListEmailItem the item
     * @param folderType the type of the current folder
     */
    private void decorateMessage(MailListMailItem mailListEmailItem,
                                 int folderType,
                                 @Nullable ContactBadgeAnimationDetails contactBadgeAnimationDetails) {
        // Reads the item's flags once, then applies each decoration in turn; the encryption result
        // computed below drives the encryption icon, the attachment views and the preview style.
        final boolean isStarred = mailListEmailItem.isStarred();
        final boolean isSelected = mailListEmailItem.isSelected();
        final String encryptionType = mailListEmailItem.getPgpType();

        // The formatter gets the mail's internal date together with the current clock, so the date
        // text reflects the moment of binding.
        txtDate.setText(mailTimeFormatter.format(mailListEmailItem.getInternalDate(), System.currentTimeMillis()));
        imgInboxAdIcon.setVisibility(View.GONE);

        final boolean mailIsEncrypted = isMailEncrypted(encryptionType);
        final boolean isUnread = mailListEmailItem.isUnread();

        // The sender line comes from getSender, so in folder types 1, 2 and 4 it lists the
        // recipients instead of the sender.
        decorateTrustedMail(getSender(mailListEmailItem, folderType), mailListEmailItem.getTrustedConfiguration());
        decorateEncryptedStatus(mailIsEncrypted);
        decorateAttachmentStatus(mailIsEncrypted, mailListEmailItem);
        decoratePriorityStatus(mailListEmailItem.getPriority());
        decorateReadUnreadStatus(isUnread, mailIsEncrypted);

        // Made visible on every bind; bind may hide it again after this method returns.
        imgStarredIcon.setVisibility(View.VISIBLE);
        imgStarredIcon.setImageResource(isStarred ? R.drawable.ic_star_selected : R.drawable.ic_star_unselected);
        setStarredClickListener(mailListEmailItem, isStarred);

        // Rebuilt on every bind because the delegate's bounds depend on where the preview ends up
        // after layout.
        expandClickableTouchAreas();
        content.setSelected(isSelected);

        decorateContactBadge(mailListEmailItem, folderType);

        contactBadge.setVisibility(View.VISIBLE);
        // decideFlip is only called when animation details are given; without them this bind
        // leaves the badge's flip state alone.
        if (contactBadgeAnimationDetails != null) {
            contactBadge.decideFlip(
                    isSelected,
                    contactBadgeAnimationDetails.isShowingRear(),
                    contactBadgeAnimationDetails.getShouldAnimate());
        }

        // Badge taps and long presses toggle selection; the folder label is set last and hidden
        // when the item has no folder name.
        setCheckboxClickListener(mailListEmailItem);
        showFolderNameIfGiven(mailListEmailItem.getMailFolderName());
    }

    /**
     * With a trusted logo, the sender text becomes INVISIBLE rather than GONE, so it keeps its
     * space, and the logo loads into trustedBrand. If loading fails, onError switches back to the
     * plain sender text; success needs no action because the logo view is already visible. The
     * seal is handled separately, so a row can show the logo, the seal, both or neither.
     */
    private void decorateTrustedMail(String sender, TrustedConfiguration trustedConfiguration) {
        if (trustedConfiguration.shouldShowTrustedSenderNameLogo()) {
            txtFrom.setVisibility(View.INVISIBLE);
            trustedBrand.setVisibility(View.VISIBLE);

            // The configured URL is passed through Uri.decode before loading and is fitted to the
            // view's size without a fade-in.
            RequestCreator requestCreator = picasso.load(
                    Uri.decode(trustedConfiguration.getTrustedSenderNameLogoUrl()))
                    .fit()
                    .noFade();
            requestCreator.into(trustedBrand, new Callback() {
                @Override
                public void onSuccess() {
                    // no op
                }

                @Override
                public void onError(Exception e) {
                    txtFrom.setVisibility(View.VISIBLE);
                    trustedBrand.setVisibility(View.GONE);
                    txtFrom.setText(sender);
                }
            });
        } else {
            trustedBrand.setVisibility(View.GONE);
            txtFrom.setVisibility(View.VISIBLE);
            txtFrom.setText(sender);
        }

        if (trustedConfiguration.getShouldShowTrustedSeal()) {
            trustedSeal.setVisibility(View.VISIBLE);
            picasso.load(Uri.decode(trustedConfiguration.getTrustedSealUrl()))
                    .fit()
                    .noFade()
                    .into(trustedSeal);
        } else {
            trustedSeal.setVisibility(View.GONE);
        }
    }

    /**
     * A substring match: null gives false, and any type string that contains either "pgp/inline"
     * or "pgp/mime" counts as encrypted.
     */
    private boolean isMailEncrypted(String encryptionType) {
        return encryptionType != null && (encryptionType.contains("pgp/inline") ||
                encryptionType.contains("pgp/mime"));
    }

    private void decorateEncryptedStatus(boolean mailIsEncrypted) {
        imgIsEncrypted.setVisibility(mailIsEncrypted ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows that are already bound keep their attachment views until they are bound again.
     */
    public void setShowAttachmentsInMailList(boolean showAttachmentsInMailList) {
        this.showAttachmentsInMailList = showAttachmentsInMailList;
    }

    /**
     * Three cases in fixed order. Encrypted mail hides both attachment views. Otherwise, with the
     * inline setting on, the small icon is hidden and the inline view shows only for a non-empty
     * attachment list. Otherwise the small icon follows getHasAttachments. The inline branch calls
     * size() on getAttachments, so it expects a list and not null.
     */
    private void decorateAttachmentStatus(boolean mailIsEncrypted, MailListMailItem mailListEmailItem) {
        if (mailIsEncrypted) {
            imgAttachmentIcon.setVisibility(View.GONE);
            inlineAttachmentsView.setVisibility(View.GONE);
        } else if (showAttachmentsInMailList) {
            List<MailListAttachmentView.DataItem> dataItems = mailListEmailItem.getAttachments();
            boolean showInlineAttachments = dataItems.size() > 0;

            imgAttachmentIcon.setVisibility(View.GONE);
            if (showInlineAttachments) {
                inlineAttachmentsView.setVisibility(View.VISIBLE);
                inlineAttachmentsView.setAttachments(dataItems, mailListEmailItem.getId(), mailListAttachmentViewClickListener);
            } else {
                inlineAttachmentsView.setVisibility(View.GONE);
            }
        } else {
            imgAttachmentIcon.setVisibility(mailListEmailItem.getHasAttachments() ? View.VISIBLE : View.GONE);
            inlineAttachmentsView.setVisibility(View.GONE);
        }
    }

    /**
     * Only priority 1 (important drawable) and priority 5 (unimportant drawable) show an icon; any
     * other value, such as 0 or 3, hides it.
     */
    private void decoratePriorityStatus(int itemPriority) {
        if (itemPriority == 1) {
            priorityIcon.setImageResource(R.drawable.ic_mail_list_important);
            priorityIcon.setVisibility(View.VISIBLE);
        } else if (itemPriority == 5) {
            priorityIcon.setImageResource(R.drawable.ic_mail_list_unimportant);
            priorityIcon.setVisibility(View.VISIBLE);
        } else {
            priorityIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The single-argument TextView.setTextAppearance needs API level 23 or later. Sender, subject
     * and date switch styles together, and the preview style, which also depends on encryption, is
     * chosen in decoratePreviewText.
     */
    private void decorateReadUnreadStatus(boolean isUnread, boolean mailIsEncrypted) {
        if (isUnread) {
            txtFrom.setTextAppearance(R.style.Theme_Android_Mail_Material_MailList_FromTextAppearance_Unread);
            txtSubject.setTextAppearance(R.style.Theme_Android_Mail_Material_MailList_SubjectTextAppearance_Unread);
            txtDate.setTextAppearance(R.style.Theme_Android_Mail_Material_MailList_DateTextAppearance_Unread);
        } else {
            txtFrom.setTextAppearance(R.style.Theme_Android_Mail_Material_MailList_FromTextAppearance_Read);
            txtSubject.setTextAppearance(R.style.Theme_Android_Mail_Material_MailList_SubjectTextAppearance_Read);
            txtDate.setTextAppearance(R.style.Theme_Android_Mail_Material_MailList_DateTextAppearance_Read);
        }
        decoratePreviewText(isUnread, mailIsEncrypted);
    }

    /**
     * Each of the four combinations of unread and encrypted gets its own preview style.
     */
    private void decoratePreviewText(boolean isUnread, boolean mailIsEncrypted) {
        if (mailIsEncrypted) {
            if (isUnread) {
                txtPreview.setTextAppearance(R.style.Theme_Android_Mail_Material_MailList_MessageTextAppearance_Unread_Encrypted);
            } else {
                txtPreview.setTextAppearance(R.style.Theme_Android_Mail_Material_MailList_MessageTextAppearance_Read_Encrypted);
            }
        } else {
            if (isUnread) {
                txtPreview.setTextAppearance(R.style.Theme_Android_Mail_Material_MailList_MessageTextAppearance_Unread);
            } else {
                txtPreview.setTextAppearance(R.style.Theme_Android_Mail_Material_MailList_MessageTextAppearance_Read);
            }
        }
    }

    /**
     * The badge uses the To field only in folder types 1 and 2. In folder type 4 the row text
     * comes from the recipients but the badge still comes from the sender. The character drawable
     * is shown at once and is passed on as placeholder and fallback for the picture load.
     */
    private void decorateContactBadge(@NonNull MailListMailItem mailListEmailItem, int folderType) {
        boolean toDisplayed = folderType == 2 || folderType == 1;
        String sender = toDisplayed ? mailListEmailItem.getTo() : mailListEmailItem.getSender();
        Drawable characterDrawable = contactBadgeHelper.generateCharacterDrawable(
                sender,
                mailListEmailItem.getContactColor(),
                contactBadgeSize);
        contactBadge.setFrontImageDrawable(characterDrawable);
        String contactAddress = contactBadgeHelper.extractBadgeIdentifier(mailListEmailItem, toDisplayed);
        findBadgePictureUri(contactAddress, mailListEmailItem.getTrustedConfiguration(), characterDrawable);
    }

    /**
     * A cached URI loads right away. Otherwise the lookup runs on the io scheduler, its result is
     * delivered on the main thread, and an empty Optional leaves the character drawable in place.
     */
    private void findBadgePictureUri(String contactAddress, TrustedConfiguration trustedConfiguration, Drawable characterDrawable) {
        Uri cachedUri = contactBadgeHelper.findCachedContactPictureUri(contactAddress);
        if (cachedUri == null) {
            contactUriDisposable = Single
                    .fromCallable(() -> {
                        Timber.i("Lookup contact picture for %s", contactAddress);
                        return contactBadgeHelper.createContactPictureOptional(contactAddress, trustedConfiguration);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(contactBadgeHelper -> {
                        if (contactBadgeHelper.isPresent()) {
                            Timber.i("Found contact picture uri %s", contactBadgeHelper);
                            loadPictureToCheckbox(contactBadgeHelper.getValue(), characterDrawable);
                        }
                    });
        } else {
            Timber.i("Found cached contact picture uri %s", cachedUri);
            loadPictureToCheckbox(cachedUri, characterDrawable);
        }
    }

    /**
     * Disposes a pending contact lookup so its result is not loaded into this row once it shows
     * another item, and cancels Picasso requests aimed at the badge's front image and the trusted
     * logo view.
     */
    @Override
    public void disposeResources() {
        if (contactUriDisposable != null && !contactUriDisposable.isDisposed()) {
            contactUriDisposable.dispose();
        }
        picasso.cancelRequest(contactBadge.getFrontImage());
        picasso.cancelRequest(trustedBrand);
    }

    /**
     * Loads into the badge's front image, resized to contactBadgeSize on both sides and passed
     * through CircleTransform. The character drawable is both placeholder and error image, so a
     * failed load keeps it.
     */
    private void loadPictureToCheckbox(Uri pictureUri, Drawable characterDrawable) {
        picasso.load(pictureUri)
                .resize(contactBadgeSize, contactBadgeSize)
                .transform(new CircleTransform())
                .noFade()
                .placeholder(characterDrawable)
                .error(characterDrawable)
                .into(contactBadge.getFrontImage());
    }

    /**
     * Folder types 1, 2 and 4 show the recipients built by computeSender; any other folder type
     * shows getSender.
     */
    private String getSender(@NonNull MailListMailItem mailListMailMessage, final int folderType) {
        if (folderType == 2 || folderType == 1 || folderType == 4) {
            return computeSender(
                    mailListMailMessage.getTo(),
                    mailListMailMessage.getCc(),
                    mailListMailMessage.getBcc());
        } else {
            return mailListMailMessage.getSender();
        }
    }

    /**
     * Starts from the "to" label and appends the names from each non-empty list, the first after
     * DIVIDER and later ones after COMMA_DIVIDER. Example: with to empty, cc "x" and bcc "y", the
     * result is label + " " + names of x + ", " + names of y. If all three are empty, the result
     * is the label alone.
     */
    private String computeSender(String to, String cc, String bcc) {
        boolean prependComma = false;
        String toString = context.getString(R.string.message_view_to);

        if (!TextUtils.isEmpty(to)) {
            Address[] toAddresses = Address.unpack(to);
            toString += DIVIDER + Address.getNames(toAddresses);
            prependComma = true;
        }
        if (!TextUtils.isEmpty(cc)) {
            Address[] ccAddresses = Address.unpack(cc);
            toString += (prependComma ? COMMA_DIVIDER : DIVIDER) + Address.getNames(ccAddresses);
            prependComma = true;
        }
        if (!TextUtils.isEmpty(bcc)) {
            Address[] bccAddresses = Address.unpack(bcc);
            toString += (prependComma ? COMMA_DIVIDER : DIVIDER) + Address.getNames(bccAddresses);
        }
        return toString;
    }

    /**
     * isStarred is fixed at bind, so a click sends its negation without re-reading the item,
     * unlike the badge listeners below, which read isSelected when clicked.
     */
    private void setStarredClickListener(MailListMailItem mailListEmailItem, boolean isStarred) {
        imgStarredIcon.setOnClickListener(imgView -> mailListItemActions.itemStarredClicked(mailListEmailItem,
                !isStarred));
    }

    /**
     * Tap and long press on the badge both toggle selection; returning true consumes the long
     * press, so no click follows it.
     */
    private void setCheckboxClickListener(final MailListMailItem mailListMailItem) {
        contactBadge.setOnClickListener(view -> {
            mailListItemActions.itemChecked(mailListMailItem, !mailListMailItem.isSelected(), getAdapterPosition());
        });
        contactBadge.setOnLongClickListener(view -> {
            mailListItemActions.itemChecked(mailListMailItem, !mailListMailItem.isSelected(), getAdapterPosition());
            return true;
        });
    }

    /**
     * A name that StringUtils.isEmpty reports as empty hides the label, so a recycled row keeps no
     * folder name from an earlier item.
     */
    private void showFolderNameIfGiven(@Nullable final String mailFolderName) {
        if (!StringUtils.isEmpty(mailFolderName)) {
            folderNameTextView.setVisibility(View.VISIBLE);
            folderNameTextView.setText(mailFolderName);
        } else {
            folderNameTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Posted so the delegate is built after layout, when the preview's getLeft and the container's
     * getHeight hold real values; the local copies fix which views the later runnable uses.
     */
    private void expandClickableTouchAreas() {
        final View parentContent = content;
        final View contactBadge = this.contactBadge;
        final View txtPreview = this.txtPreview;

        parentContent.post(() -> {
            final TouchDelegate delegate = createTouchDelegateForCheckboxArea(parentContent, contactBadge, txtPreview);
            setTouchDelegate(parentContent, delegate);
        });
    }

    private TouchDelegate createTouchDelegateForCheckboxArea(View containerView,
                                                             View touchableView,
                                                             View areaRightBound) {
        // Touches from the container's left edge up to the preview's left edge, over the full
        // container height, go to the contact badge. For example, a preview left of 72px and a
        // container height of 96px give Rect(0, 0, 72, 96). The positions are read when this runs,
        // after the row has been laid out.
        Rect touchableArea = new Rect(0, 0, areaRightBound.getLeft(), containerView.getHeight());
        return new TouchDelegate(touchableArea, touchableView);
    }

    /**
     * Public entry for long presses detected outside this class; reports the adapter position
     * current at the time of the call.
     */
    public void setItemLongPressedForCurrentMail(MailListMailItem mailListMailItem) {
        mailListItemActions.itemLongPressed(mailListMailItem, getAdapterPosition());
    }

    /**
     * Posts once more, so the delegate is installed one message-queue turn after it is created; it
     * replaces any delegate an earlier bind put on the parent.
     */
    private void setTouchDelegate(final View contactBadgeParent, final TouchDelegate touchDelegate) {
        contactBadgeParent.post(() -> contactBadgeParent.setTouchDelegate(touchDelegate));
    }

    /**
     * Fluent builder whose setters return this so calls can chain. build requires itemView,
     * mailTimeFormatter, picasso, mailListItemActions and mailListActionProvider;
     * contactBadgeHelper and the two attachment collaborators are not checked.
     */
    public static class Builder {
        private View itemView;
        private MailTimeFormatter mailTimeFormatter;
        private Picasso picasso;
        private ContactBadgeHelper contactBadgeHelper;
        private MailListItemActions mailListItemActions;
        private MailListActionProvider mailListActionProvider;
        private MailListAttachmentViewInterface mailListAttachmentViewInterface;
        private MailListAttachmentView.ClickListener mailListAttachmentViewClickListener;

        public Builder mailListActionProvider(MailListActionProvider provider) {
            this.mailListActionProvider = provider;
            return this;
        }

        public Builder itemView(View itemView) {
            this.itemView = itemView;
            return this;
        }

        public Builder mailTimeFormatter(MailTimeFormatter mailTimeFormatter) {
            this.mailTimeFormatter = mailTimeFormatter;
            return this;
        }

        public Builder picasso(Picasso picasso) {
            this.picasso = picasso;
            return this;
        }

        public Builder contactBadgeHelper(ContactBadgeHelper contactBadgeHelper) {
            this.contactBadgeHelper = contactBadgeHelper;
            return this;
        }

        public Builder mailListItemActions(MailListItemActions mailListItemActions) {
            this.mailListItemActions = mailListItemActions;
            return this;
        }

        public Builder setAttachmentItemClickListener(MailListAttachmentView.ClickListener mailListAttachmentViewClickListener) {
            this.mailListAttachmentViewClickListener = mailListAttachmentViewClickListener;
            return this;
        }

        public Builder setMailListAttachmentViewInterface(MailListAttachmentViewInterface mailListAttachmentViewInterface) {
            this.mailListAttachmentViewInterface = mailListAttachmentViewInterface;
            return this;
        }

        /**
         * Throws IllegalArgumentException before construction when any required field is missing.
         */
        public MailListMailViewHolder build() {
            if (!isBuilderValid()) {
                throw new IllegalArgumentException("Not all fields are set correctly.");
            }
            return new MailListMailViewHolder(itemView, mailTimeFormatter, picasso, mailListItemActions, contactBadgeHelper,
                    mailListActionProvider, mailListAttachmentViewClickListener, mailListAttachmentViewInterface);
        }

        /**
         * Starts from the itemView check, and each later line can only turn the result to false,
         * so a single missing field makes the builder invalid.
         */
        private boolean isBuilderValid() {
            boolean isValid = itemView != null;
            isValid = mailTimeFormatter == null ? false : isValid;
            isValid = picasso == null ? false : isValid;
            isValid = mailListItemActions == null ? false : isValid;
            isValid = mailListActionProvider == null ? false : isValid;

            return isValid;
        }
    }

}

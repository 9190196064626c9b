/*
 * Builds the contact badges of the mail lists: a round drawable in a colour derived from the
 * address, and the address that a list item's badge stands for. It also finds trusted-sender
 * picture URIs and keeps them per address, so later lookups can do without the trusted
 * configuration.
 */
package com.meltarix.portal.helper.contacts;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meltarix.portal.android.lib.util.Optional;
import com.meltarix.portal.android.mail.trusteddialog.TrustedConfiguration;
import com.meltarix.portal.helper.Address;
import com.meltarix.portal.ui.contactview.ColorGenerator;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contact badges of the mail lists: a coloured circle per address, or the trusted sender's
 * picture once it was found.
 */
public class ContactBadgeHelper {

    /**
     * Only createContactPictureOptional fills this map, and nothing in this class empties it. As a
     * ConcurrentHashMap it takes no null key, so a null address makes get and put throw.
     */
    private final Map<String, Uri> pictureUris = new ConcurrentHashMap<>();

    public Drawable generateCharacterDrawable(String name, int color, int sizePx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(sizePx, sizePx);
        return drawable;
    }

    public Drawable generateCharacterDrawable(String name, int color) {
        // A size of -1 gives the drawable no intrinsic size, so it fills whatever bounds it is
        // given.
        return generateCharacterDrawable(name, color, -1);
    }

    public int generateContactColor(String address) {
        // A null address is mapped to the empty string, so getColor always gets a key.
        return ColorGenerator.MATERIAL.getColor(address == null ? "" : address);
    }

    /**
     * The address the badge stands for: the first recipient or the sender.
     */
    public String extractBadgeIdentifier(MailListMailItem item, boolean useRecipient) {
        String addresses = useRecipient ? item.getTo() : item.getFrom();
        if (TextUtils.isEmpty(addresses)) {
            return "";
        }
        Address[] unpacked = Address.unpack(addresses);
        return unpacked.length == 0 ? "" : unpacked[0].getAddress();
    }

    @Nullable
    public Uri findCachedContactPictureUri(String address) {
        return pictureUris.get(address);
    }

    /**
     * The trusted sender's avatar, where its configuration shows one.
     */
    public Optional<Uri> createContactPictureOptional(String address, TrustedConfiguration trustedConfiguration) {
        // When avatars are not shown or there is no image URL, the cache is left as it is, so an
        // address keeps any URI that an earlier call stored.
        if (!trustedConfiguration.getShowAvatars() || TextUtils.isEmpty(trustedConfiguration.getSenderImageUrl())) {
            return Optional.empty();
        }
        Uri uri = Uri.parse(trustedConfiguration.getSenderImageUrl());
        pictureUris.put(address, uri);
        return Optional.of(uri);
    }
}

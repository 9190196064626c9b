/*
 * Fetches a folder's inbox ads and writes them into the mail store in one pass. When ads may be
 * shown, it turns the account's inbox targeting into query parameters and reads a JSON array of
 * ads. It caches each ad by uuid and keeps its type alongside. One batch then removes the folder's
 * old ad rows and adds a row for each new ad. Without ads to show, the list stays empty and the
 * batch only runs the removal. Errors of the request, the JSON or the batch are logged, not
 * thrown.
 */
package com.meltarix.portal.ads.inboxad;

import android.content.ContentValues;
import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.ads.AdController;
import com.meltarix.portal.ads.AditionTargetingProvider;
import com.meltarix.portal.ads.ApplicationHelper;
import com.meltarix.portal.ads.DeviceTargetingHelper;
import com.meltarix.portal.android.database.sql.MailTable;
import com.meltarix.portal.database.MailProviderBatchOperation;
import com.meltarix.portal.helper.AdvertisementHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.web.mobile.android.mail.R;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Loads the inbox ads shown among the inbox's mails from the ad server (setting inbox_ad_url), asked
 * for with the account's ad targeting, and stores them as rows of the inbox; an ad's "type" becomes
 * the row's mail type ("news" rows show as news).
 */
public class UimInboxAdLoader {

    private final Context context;
    private final OkHttpClient okHttpClient;
    private final AdController adController = new AdController();
    /**
     * Its map is static, so ads saved through this client are seen by every client instance.
     */
    private final InboxAdsDatabaseProviderClient inboxAdsDatabaseProviderClient = new InboxAdsDatabaseProviderClient();
    private final AditionTargetingProvider aditionTargetingProvider;

    public UimInboxAdLoader(Context context, OkHttpClient okHttpClient) {
        this.context = context;
        this.okHttpClient = okHttpClient;
        this.aditionTargetingProvider = new AditionTargetingProvider(new DeviceTargetingHelper(context),
                new ApplicationHelper());
    }

    /**
     * Replaces the folder's inbox ads with those the ad server answers; where no ads are shown (pay
     * mail, ad-free) the folder keeps none. A failed request leaves the stored ones.
     */
    public void loadInboxAds(Account account, long folderId) {
        List<InboxAdResponse> ads = new ArrayList<>();
        List<String> types = new ArrayList<>();
        if (adController.shouldShowAds()) {
            // HttpUrl.get throws on a malformed address. This line is outside the try, so that
            // exception reaches the caller.
            HttpUrl.Builder url = HttpUrl.get(context.getString(R.string.inbox_ad_url)).newBuilder();
            Map<String, String> targeting = aditionTargetingProvider.provideAditionTargetingMap(
                    new AdvertisementHelper(account.getUuid()).getAdTargeting("inbox"), false);
            for (Map.Entry<String, String> entry : targeting.entrySet()) {
                // addQueryParameter encodes each key and value.
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
            try (Response response = okHttpClient.newCall(new Request.Builder().url(url.build()).build()).execute()) {
                // The try-with-resources also closes the response on this early return. The
                // folder's stored ads stay as they are.
                if (!response.isSuccessful() || response.body() == null) {
                    Timber.w("Inbox ads answered %s", response.code());
                    return;
                }
                JSONArray answered = new JSONArray(response.body().string());
                for (int i = 0; i < answered.length(); i++) {
                    JSONObject ad = answered.getJSONObject(i);
                    // getString throws when "uuid" is missing, which ends the whole load, while
                    // ads already cached stay cached. The other texts are null when absent or JSON
                    // null. isRead defaults to false (unread), and contentUrl defaults to an empty
                    // string.
                    InboxAdResponse inboxAd = new InboxAdResponse(ad.getString("uuid"), text(ad, "optOutUrl"),
                            text(ad, "iconURI"), text(ad, "subject"), text(ad, "previewText"),
                            ad.optBoolean("isRead"), text(ad, "sender"), text(ad, "avatarIconURI"),
                            ad.optString("contentUrl"));
                    inboxAdsDatabaseProviderClient.saveInboxAd(inboxAd);
                    ads.add(inboxAd);
                    // Types are added in step with ads, so index i of both lists refers to the
                    // same ad. An ad without a type gets "uim".
                    types.add(ad.optString("type", "uim"));
                }
            } catch (Exception e) {
                Timber.w(e, "Inbox ads could not be loaded");
                return;
            }
        }
        List<InboxAdResponse> toInsert = new ArrayList<>(ads);
        try {
            MailProviderBatchOperation batch = new MailProviderBatchOperation();
            batch.reset();
            batch.removeOldInboxAdsForFolder(account.getId(), toInsert, folderId);
            for (InboxAdResponse ad : toInsert) {
                // indexOf uses the data class's equality over all fields. If two ads are fully
                // equal, both rows take the first one's type.
                batch.addMail(row(account, folderId, ad, types.get(ads.indexOf(ad))));
            }
            batch.commit();
        } catch (Exception e) {
            Timber.w(e, "Inbox ads could not be stored");
        }
    }

    private static String text(JSONObject json, String name) throws JSONException {
        return json.isNull(name) ? null : json.getString(name);
    }

    private static ContentValues row(Account account, long folderId, InboxAdResponse ad, String type) {
        ContentValues row = new ContentValues();
        row.put(MailTable.UID, ad.getUuid());
        row.put(MailTable.FOLDER_ID, folderId);
        row.put(MailTable.ACCOUNT_ID, account.getId());
        row.put(MailTable.SUBJECT, ad.getSubject());
        row.put(MailTable.SENDER, ad.getSender());
        row.put(MailTable.FROM, ad.getSender());
        row.put(MailTable.PREVIEW, ad.getPreviewText());
        // Unread is the opposite of isRead, so an ad that lacked that field shows as unread.
        row.put(MailTable.UNREAD, !ad.isRead());
        // Ads carry no date, so each row is dated at the moment it is stored.
        row.put(MailTable.DATE, System.currentTimeMillis());
        row.put(MailTable.INTERNAL_DATE, System.currentTimeMillis());
        row.put(MailTable.HIDDEN, 0);
        row.put(MailTable.TYPE, type);
        row.put(MailTable.IS_SYNCED, true);
        row.put(MailTable.IS_VISIBLE, true);
        return row;
    }
}

package com.meltarix.portal.account;

import com.meltarix.portal.injection.ComponentProvider;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A signed-in mail account. Its settings live in the account store (Preferences) under its uuid.
 */
public class Account {

    // The brand keys the sign-in names, at their numeric brands (4 has no key).
    private static final String[] BRAND_KEYS = {"gmxde", "webde", "mailcom", "eue", null, "gmxcom"};

    private long id = -1;
    private String uuid = UUID.randomUUID().toString();
    private String email;
    private String name;
    private int optOutFlag;
    private long lastTimeUserEnteredAccount;
    private boolean usingPush;
    private String loginName;
    private String accessToken;
    private long accessTokenExpiryTime;
    private int advertisementStatus;
    private int payMailStatus;
    private boolean trackAndTraceActive;
    private boolean ordersCategoryActive;
    private boolean smartInboxNewsletterActive;
    private boolean smartInboxEnergyActive;
    private boolean conversationCategoryActive;
    private boolean socialMediaCategoryActive;
    private boolean passwordRequired;
    private final Set<String> testgroups = new LinkedHashSet<>();
    private String euebrand;
    private boolean alphabeticFolderSorting;
    private String countryCodeIso;
    private boolean canUseContactSync;
    private long lastNotifiedInternalDate;
    private String storeUri;
    private int automaticCheckIntervalMinutes;
    private String outboxFolderName;
    private String draftsFolderName;
    private String trashFolderName;
    private String sentFolderName;
    private String archiveFolderName;
    private String spamFolderName;
    private final NotificationSetting notificationSetting = new NotificationSetting();
    private MailQuota mailaccountQuota = new MailQuota(0, 0);
    private String hashedAccountId;
    private PostAviseUserState postAviseUserState;
    private String foldersEtag;
    private boolean hasAskedForPGPActivation;

    /**
     * How the account signs in: through the OAuth2 sign-in service, or with a legacy token.
     */
    public enum AuthenticationMethod {
        OAUTH2, LEGACY_TOKEN
    }

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 1 when the user opted out of tracking.
     */
    public int getOptOutFlag() {
        return optOutFlag;
    }

    void setOptOutFlag(int optOutFlag) {
        this.optOutFlag = optOutFlag;
    }

    /**
     * The time of the newest mail when the user last looked at the account.
     */
    public long getLastTimeUserEnteredAccount() {
        return lastTimeUserEnteredAccount;
    }

    public void setLastTimeUserEnteredAccount(long lastTimeUserEnteredAccount) {
        this.lastTimeUserEnteredAccount = lastTimeUserEnteredAccount;
    }

    public boolean isUsingPush() {
        return usingPush;
    }

    public void setUsingPush(boolean usingPush) {
        this.usingPush = usingPush;
    }

    /**
     * The name the account signs in with.
     */
    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * The OAuth2 access token that the sign-in issued for the account, or null when it is logged out.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * True after the server refused the account's token, until the user enters the password again.
     */
    public boolean isPasswordRequired() {
        return passwordRequired;
    }

    public void setPasswordRequired(boolean passwordRequired) {
        this.passwordRequired = passwordRequired;
    }

    /**
     * When the access token expires, in milliseconds since the epoch.
     */
    public long getAccessTokenExpiryTime() {
        return accessTokenExpiryTime;
    }

    public void setAccessTokenExpiryTime(long accessTokenExpiryTime) {
        this.accessTokenExpiryTime = accessTokenExpiryTime;
    }

    /**
     * 0 unknown, 1 show advertisement, 2 do not show advertisement.
     */
    public int getAdvertisementStatus() {
        return advertisementStatus;
    }

    public void setAdvertisementStatus(int advertisementStatus) {
        this.advertisementStatus = advertisementStatus;
    }

    /**
     * 0 unknown, 1 pay mail, 2 no pay mail.
     */
    public int getPayMailStatus() {
        return payMailStatus;
    }

    public void setPayMailStatus(int payMailStatus) {
        this.payMailStatus = payMailStatus;
    }

    public boolean isTrackAndTraceActive() {
        return trackAndTraceActive;
    }

    public void setIsTrackAndTraceActive(boolean trackAndTraceActive) {
        this.trackAndTraceActive = trackAndTraceActive;
    }

    public boolean isOrdersCategoryActive() {
        return ordersCategoryActive;
    }

    public void setOrdersCategoryActive(boolean ordersCategoryActive) {
        this.ordersCategoryActive = ordersCategoryActive;
    }

    public boolean isSmartInboxNewsletterActive() {
        return smartInboxNewsletterActive;
    }

    public void setSmartInboxNewsletterActive(boolean smartInboxNewsletterActive) {
        this.smartInboxNewsletterActive = smartInboxNewsletterActive;
    }

    public boolean isSmartInboxEnergyActive() {
        return smartInboxEnergyActive;
    }

    public void setSmartInboxEnergyActive(boolean smartInboxEnergyActive) {
        this.smartInboxEnergyActive = smartInboxEnergyActive;
    }

    public boolean isConversationCategoryActive() {
        return conversationCategoryActive;
    }

    public void setConversationCategoryActive(boolean conversationCategoryActive) {
        this.conversationCategoryActive = conversationCategoryActive;
    }

    public boolean isSocialMediaCategoryActive() {
        return socialMediaCategoryActive;
    }

    public void setSocialMediaCategoryActive(boolean socialMediaCategoryActive) {
        this.socialMediaCategoryActive = socialMediaCategoryActive;
    }

    /**
     * Removes the test groups that the server put the account in.
     */
    public void cleanTestgroups() {
        testgroups.clear();
    }

    public void addTestgroup(String testgroup) {
        testgroups.add(testgroup);
    }

    /**
     * The account's test groups, comma separated in the order they were added.
     */
    public String getTestgroupString() {
        return String.join(",", testgroups);
    }

    void setTestgroupString(String testgroupString) {
        testgroups.clear();
        for (String testgroup : testgroupString.split(",")) {
            if (!testgroup.isEmpty()) {
                testgroups.add(testgroup);
            }
        }
    }

    /**
     * The quota the mail server last reported; 0 of 0 bytes until it was asked.
     */
    public MailQuota getMailaccountQuota() {
        return mailaccountQuota;
    }

    public void setMailaccountQuota(MailQuota mailaccountQuota) {
        this.mailaccountQuota = mailaccountQuota;
    }

    public void save(Preferences preferences) {
        preferences.save(this);
    }

    /**
     * Accounts made by this app sign in through the OAuth2 sign-in service.
     */
    public AuthenticationMethod getAuthenticationMethod() {
        return AuthenticationMethod.OAUTH2;
    }

    /**
     * The brand key that the sign-in named for the account, or null when it named none.
     */
    public String getEuebrand() {
        return euebrand;
    }

    public void setEuebrand(String euebrand) {
        this.euebrand = euebrand;
    }

    /**
     * The numeric brand of the account, the number of its brand key; -1 for no key or one not known.
     */
    public int getBrand() {
        return euebrand == null ? -1 : Arrays.asList(BRAND_KEYS).indexOf(euebrand);
    }

    /**
     * The brand key of a numeric brand, or null for a number no brand has.
     */
    public static String getBrandKey(int brand) {
        return brand >= 0 && brand < BRAND_KEYS.length ? BRAND_KEYS[brand] : null;
    }

    public boolean isGMXNet() {
        return getBrand() == 0;
    }

    public boolean isWEBDE() {
        return getBrand() == 1;
    }

    public boolean isMailcom() {
        return getBrand() == 2;
    }

    public boolean isEue() {
        return getBrand() == 3;
    }

    public boolean isGMXCom() {
        return getBrand() == 5 || getBrand() == 6;
    }

    /**
     * The account's country as an ISO code, or null while the sign-in named none.
     */
    public String getCountryCodeIso() {
        return countryCodeIso;
    }

    public boolean isAlphabeticFolderSorting() {
        return alphabeticFolderSorting;
    }

    public void setAlphabeticFolderSorting(boolean alphabeticFolderSorting) {
        this.alphabeticFolderSorting = alphabeticFolderSorting;
    }

    public boolean canUseContactSync() {
        return canUseContactSync;
    }

    public void setCanUseContactSync(boolean canUseContactSync) {
        this.canUseContactSync = canUseContactSync;
    }

    /**
     * The internal date of the newest mail the user was notified of.
     */
    public long getLastNotifiedInternalDate() {
        return lastNotifiedInternalDate;
    }

    public void setLastNotifiedInternalDate(long lastNotifiedInternalDate) {
        this.lastNotifiedInternalDate = lastNotifiedInternalDate;
    }

    /**
     * Where the account's mail is kept; held in memory only, never stored, as it names the password.
     */
    public String getStoreUri() {
        return storeUri;
    }

    public void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
    }

    public int getAutomaticCheckIntervalMinutes() {
        return automaticCheckIntervalMinutes;
    }

    public void setAutomaticCheckIntervalMinutes(int automaticCheckIntervalMinutes) {
        this.automaticCheckIntervalMinutes = automaticCheckIntervalMinutes;
    }

    public String getOutboxFolderName() {
        return outboxFolderName;
    }

    public void setOutboxFolderName(String outboxFolderName) {
        this.outboxFolderName = outboxFolderName;
    }

    public void setDraftsFolderName(String draftsFolderName) {
        this.draftsFolderName = draftsFolderName;
    }

    public void setTrashFolderName(String trashFolderName) {
        this.trashFolderName = trashFolderName;
    }

    public void setSentFolderName(String sentFolderName) {
        this.sentFolderName = sentFolderName;
    }

    public void setArchiveFolderName(String archiveFolderName) {
        this.archiveFolderName = archiveFolderName;
    }

    /**
     * "-NONE-" when the account has no spam folder.
     */
    public String getSpamFolderName() {
        return spamFolderName;
    }

    public void setSpamFolderName(String spamFolderName) {
        this.spamFolderName = spamFolderName;
    }

    public NotificationSetting getNotificationSetting() {
        return notificationSetting;
    }

    /**
     * Sets the account's capabilities to those of a new account: contact sync waits for the
     * sign-in's answer.
     */
    public void initCapabilities() {
        canUseContactSync = false;
    }

    /**
     * The account as the system's account manager knows it, named by its address.
     */
    public android.accounts.Account getLazyAndroidAccount(android.content.Context context) {
        return new android.accounts.Account(email, context.getPackageName());
    }

    /**
     * Stores the account; the flag is kept for callers that store a new account.
     */
    public void save(Preferences preferences, boolean newAccount) {
        preferences.save(this);
    }

    /**
     * How the account's new mails are announced.
     */
    public static class NotificationSetting {

        private int ledColor;
        private boolean mailNotificationEnabled = true;

        /**
         * Whether new mails of the account are notified; on unless the user turned it off.
         */
        public boolean isMailNotificationEnabled() {
            return mailNotificationEnabled;
        }

        public int getLedColor() {
            return ledColor;
        }

        public void setLedColor(int ledColor) {
            this.ledColor = ledColor;
        }
    }

    /**
     * The account's id as the ad and configuration services know it; null until one is known.
     */
    public String getHashedAccountId() {
        return hashedAccountId;
    }

    /**
     * Where the account stands with the post notice service; null until it was asked.
     */
    public PostAviseUserState getPostAviseUserState() {
        return postAviseUserState;
    }

    void setPostAviseUserState(PostAviseUserState postAviseUserState) {
        this.postAviseUserState = postAviseUserState;
    }

    /**
     * Keeps the state the post notice service answered for the account.
     */
    public void storePostAviseState(PostAviseUserState postAviseUserState) {
        this.postAviseUserState = postAviseUserState;
        save(ComponentProvider.getApplicationComponent().getPreferences());
    }

    /**
     * The notification channel of the account's new-mail notifications (one channel for all
     * accounts).
     */
    public String getNotificationChannelId() {
        return "new_mail";
    }

    /**
     * The channel group of the account's notifications; null, as the channels are in no group.
     */
    public String getNotificationChannelGroupId() {
        return null;
    }

    /**
     * The version of the folder list that was fetched last; null fetches the whole list.
     */
    public void setFoldersEtag(String foldersEtag) {
        this.foldersEtag = foldersEtag;
    }

    /**
     * True once the account was asked to set up PGP on this device.
     */
    public boolean hasAskedForPGPActivation() {
        return hasAskedForPGPActivation;
    }

    public void setHasAskedForPGPActivation(boolean hasAskedForPGPActivation) {
        this.hasAskedForPGPActivation = hasAskedForPGPActivation;
    }
}

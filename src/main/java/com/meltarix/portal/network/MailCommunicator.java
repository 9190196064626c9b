/*
 * Wraps the mail app's REST back ends in one object per account. Each public request method gives
 * an anonymous RetrofitRequestFlow three things and runs it: a call builder that takes an access
 * token, an OAuth scope getter and a readiness check. The Retrofit interfaces and their scope
 * providers stay null until the inner DefaultLoginSession fetches a mobile context, from
 * MobileContextProvider in OAuth mode or from UasAuthenticator otherwise. That same step copies
 * pay status and category flags onto the Account, rebuilds each service whose base URI is
 * non-empty and re-initialises module communicators already handed out. Scope providers are
 * lambdas that read pacExposer and scopeResolver when called, so they follow the latest context.
 */
package com.meltarix.portal.network;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.auth.NetworkCallable;
import com.meltarix.portal.android.lib.authenticator.oauth2client.OAuth2ClientFactory;
import com.meltarix.portal.android.lib.mobilecontext.ScopeResolver;
import com.meltarix.portal.android.lib.requestflow.AccessToken;
import com.meltarix.portal.android.lib.requestflow.AccessTokenProvider;
import com.meltarix.portal.android.lib.requestflow.LoginSession;
import com.meltarix.portal.android.lib.requestflow.MobileContextProvider;
import com.meltarix.portal.android.lib.requestflow.RetrofitRequestFlow;
import com.meltarix.portal.android.lib.rest.PacExposer;
import com.meltarix.portal.android.lib.retrofit.RetrofitServiceBuilder;
import com.meltarix.portal.android.lib.string.StringUtils;
import com.meltarix.portal.core.restmail.RestMailMessage;
import com.meltarix.portal.core.restmail.SpamSetting;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.magazine.preferences.MagazinePreferenceManager;
import com.meltarix.portal.magazine.push.NewsPushRegistrationBody;
import com.meltarix.portal.magazine.push.NewsServiceRestInterface;
import com.meltarix.portal.magazine.push.SubscriptionType;
import com.meltarix.portal.manager.PayMailManager;
import com.meltarix.portal.network.auth.UasAuthenticator;
import com.meltarix.portal.network.interfaces.InterceptionsRestInterface;
import com.meltarix.portal.network.interfaces.MailAccountInfoRetrofitRestInterface;
import com.meltarix.portal.network.interfaces.MailPushRestInterface;
import com.meltarix.portal.network.interfaces.MailRetrofitRestInterface;
import com.meltarix.portal.network.interfaces.MobsiRestInterface;
import com.meltarix.portal.network.interfaces.NewsPushRestInterface;
import com.meltarix.portal.network.interfaces.OpenOfficeViewerRestInterface;
import com.meltarix.portal.network.interfaces.PermissionsRestInterface;
import com.meltarix.portal.network.interfaces.PostAviseInterface;
import com.meltarix.portal.network.interfaces.TracoInterface;
import com.meltarix.portal.network.modulecommunicators.ComposeServiceNetworkCommunicator;
import com.meltarix.portal.network.modulecommunicators.DraftSyncServiceNetworkCommunicator;
import com.meltarix.portal.network.modulecommunicators.OutboxSyncNetworkCommunicator;
import com.meltarix.portal.network.modulecommunicators.PgpDirectoryNetworkCommunicator;
import com.meltarix.portal.network.modulecommunicators.PgpServiceNetworkCommunicator;
import com.meltarix.portal.network.modulecommunicators.TrackAndTraceV2NetworkCommunicator;
import com.meltarix.portal.network.requests.ChangeServerSideIdentitiesBody;
import com.meltarix.portal.network.requests.MoveMailsBody;
import com.meltarix.portal.network.requests.RegisterPushBody;
import com.meltarix.portal.network.requests.SearchMailsBody;
import com.meltarix.portal.network.responses.InterceptionUrlResponse;
import com.meltarix.portal.network.responses.NextForcedLayerResponse;
import com.meltarix.portal.network.responses.PostAviseUserStateResponse;
import com.meltarix.portal.network.responses.QuotaResponse;
import com.meltarix.portal.network.responses.RestFolderListResponse;
import com.meltarix.portal.network.responses.RestMessageHeaderResponse;
import com.meltarix.portal.network.responses.RestMessagesHeadersListResponse;
import com.meltarix.portal.network.responses.ServerSideIdentitiesResponse;
import com.meltarix.portal.network.responses.TracoResponse;
import com.meltarix.portal.network.responses.UserDataResponse;
import com.meltarix.portal.permissions.api.model.Permissions;
import com.meltarix.portal.ui.attachment.preview.SupportedFileTypesResponse;
import com.meltarix.portal.ui.login.reenter.LogoutEventManager;
import com.meltarix.portal.util.TimeProvider;

import dagger.Lazy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Each Retrofit interface field below is paired with a ServiceScopeProvider that names the OAuth
 * scope its calls need. Both members of a pair are written together when a context is loaded, and
 * only when that service's base URI is present.
 */
@SuppressWarnings({
        "PMD.GodClass",
        "checkstyle:ClassFanOutComplexity",
        "checkstyle:ClassDataAbstractionCoupling",
})
public class MailCommunicator {

    // Receives one advertisement code and one pay-mail code for this account after every
    // successful mobile-context fetch.
    @Inject
    PayMailManager payMailManager;
    // Supplies the current time in milliseconds, which getAccessTokenLifetime subtracts from a
    // token's expiry time.
    @Inject
    TimeProvider timeProvider;
    // Held through Dagger's Lazy, so the LogoutEventManager is only obtained once a logout must
    // actually be reported, from requestMobileContext or handleTokenInvalidException.
    @Inject
    Lazy<LogoutEventManager> logoutEventManager;
    // The one client given to every Retrofit service built here, to the outbox communicator and to
    // getBannerDebug, so they share its connection pool and configuration.
    @Inject
    OkHttpClient okHttpClient;

    // Only read when isUsingOauth is false; its createSession result becomes the mobile context.
    private UasAuthenticator authenticator;
    // Assigned only by the public constructor; every request flow, requestPAC and the token
    // helpers go through this session.
    private LoginSession loginSession;
    // The current mobile context. It is null until the first successful requestMobileContext and
    // replaced on each later one. Its base URIs decide which services exist, and its hints decide
    // which OAuth scopes are requested.
    private PacExposer pacExposer;

    // Only consulted in OAuth mode, to obtain the endpoint the mobile context is fetched from.
    private OAuth2ClientFactory oAuth2ClientFactory;
    // Hands out, inspects and invalidates access tokens per scope; the same instance is passed to
    // every RetrofitRequestFlow.
    private AccessTokenProvider accessTokenProvider;
    // Written only in OAuth mode, next to pacExposer. While it is null, resolveScope returns null
    // for every hint, so non-OAuth scopes are always null.
    private ScopeResolver scopeResolver;
    // Used only in OAuth mode to fetch the mobile context together with its scope resolver.
    private MobileContextProvider mobileContextProvider;
    // Passed to every RetrofitServiceBuilder and to each module communicator's initService.
    @Inject
    Context context;

    // Scope source for the main mail service; set together with restInterface when the mail
    // service base URI is non-empty.
    private ServiceScopeProvider mailServiceUrlProvider;
    // Backs folder, message, draft, attachment and disposition calls; their isRequestReady checks
    // test this field.
    private MailRetrofitRestInterface restInterface;
    // Paired with interceptionsInterface; both are set only when the interception URI is
    // non-empty.
    private ServiceScopeProvider interceptionsUrlProvider;
    private InterceptionsRestInterface interceptionsInterface;
    // Paired with userDataInterface, which getUserData calls; both are set from the mobsi base
    // URI.
    private ServiceScopeProvider mobsiServiceUrlProvider;
    private MobsiRestInterface userDataInterface;
    // Scope source for news push registration; set with newsPushRestInterface from the news push
    // base URI.
    private ServiceScopeProvider newsPushServiceUrlProvider;
    private NewsPushRestInterface newsPushRestInterface;
    // Scope source for mail push registration; set with pushRestInterface from the mail push base
    // URI.
    private ServiceScopeProvider pushServiceUrlProvider;
    private MailPushRestInterface pushRestInterface;
    // Scope source for news subscriptions; set with newsServiceRestInterface from the news base
    // URI.
    private ServiceScopeProvider newsServiceUrlProvider;
    private NewsServiceRestInterface newsServiceRestInterface;
    // Set with postAviseInterface only when the post avise status URI is non-empty.
    private ServiceScopeProvider postAviseUrlProvider;
    private PostAviseInterface postAviseInterface;
    // Shared by getTracoConsents and getNextShowLayer, which both call through tracoInterface.
    private ServiceScopeProvider tracoUrlProvider;
    private TracoInterface tracoInterface;
    // Shared by the attachment preview download and the supported file types request.
    private ServiceScopeProvider openOfficeViewerUrlProvider;
    private OpenOfficeViewerRestInterface openOfficeViewerInterface;
    // Shared by getPermissions and setPermissions.
    private ServiceScopeProvider permissionUrlProvider;
    private PermissionsRestInterface permissionsRestInterface;
    // Scope source for identities, quota and spam setting requests, which use a separate base URI
    // from the main mail service.
    private ServiceScopeProvider mailAccountInfoUrlProvider;
    private MailAccountInfoRetrofitRestInterface mailAccountInfoRetrofitRestInterface;
    // Has no matching Retrofit interface. It only feeds getMagazineAccessToken, which also uses
    // its null state to tell whether a context with a magazine URI has been loaded.
    private ServiceScopeProvider magazineUrlProvider;

    // Receives pay status, category flags and test groups from each context and is saved to
    // preferences. Its login name goes into logout events.
    private Account account;
    // Fixed at construction. It picks the context source, gates the category flag updates and
    // token invalidation, and changes how pay and advertisement status are derived.
    private boolean isUsingOauth;

    // Module communicators are null until their create method runs. After that,
    // createModuleServices re-initialises them on every new context.
    private PgpServiceNetworkCommunicator pgpServiceModuleNetworkCommunicator;
    private PgpDirectoryNetworkCommunicator pgpDirectoryModuleNetworkCommunicator;
    private TrackAndTraceV2NetworkCommunicator trackAndTraceV2NetworkCommunicator;
    private DraftSyncServiceNetworkCommunicator draftSyncServiceNetworkCommunicator;
    private OutboxSyncNetworkCommunicator outboxSyncNetworkCommunicator;
    private ComposeServiceNetworkCommunicator composeServiceNetworkCommunicator;

    // Runs injection only, so loginSession, account and all providers stay null.
    protected MailCommunicator() {
        ComponentProvider.getApplicationComponent().inject(this);
    }

    // Injection runs first, so the injected fields exist before the session is built. The
    // DefaultLoginSession created here reads this instance's fields, so it sees later context
    // updates without being rebuilt.
    public MailCommunicator(
            final UasAuthenticator authenticator,
            final boolean isUsingOauth,
            final AccessTokenProvider accessTokenProvider,
            final MobileContextProvider mobileContextProvider,
            final Account account,
            final OAuth2ClientFactory oAuth2ClientFactory) {
        ComponentProvider.getApplicationComponent().inject(this);

        this.account = account;
        this.authenticator = authenticator;
        this.isUsingOauth = isUsingOauth;
        loginSession = new DefaultLoginSession();
        this.mobileContextProvider = mobileContextProvider;
        this.accessTokenProvider = accessTokenProvider;
        this.oAuth2ClientFactory = oAuth2ClientFactory;
    }

    // Fetches the list of interception URLs from the interception service.
    public Response<ArrayList<InterceptionUrlResponse>> getInterceptionUrl() throws RequestException {
        // Each flow below gets three hooks: request builds the call for a given token,
        // getOAuthScope names the scope that token must cover, and isRequestReady reports whether
        // the interface has been built yet. Every request method in this class follows this shape
        // and differs only in interface, scope source and arguments.
        return new RetrofitRequestFlow<ArrayList<InterceptionUrlResponse>>(loginSession, accessTokenProvider) {
            @Override
            public Call<ArrayList<InterceptionUrlResponse>> request(String accessToken) {
                return interceptionsInterface.getInterceptionUrl(accessToken);
            }

            @Override
            public String getOAuthScope() {
                return interceptionsUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                // Stays false until a context with a non-empty interception URI has been loaded.
                return interceptionsInterface != null;
            }
        }.execute();
    }

    // Sends a plain GET outside the request-flow machinery: there is no access token and no
    // session check. The User-Agent header is copied from the JVM's http.agent property. Any
    // exception is logged and the method returns null, so callers must handle null and close a
    // non-null response body themselves.
    public okhttp3.Response getBannerDebug(final String bid) {
        okhttp3.Response response = null;
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.addHeader("User-Agent", System.getProperty("http.agent"));
            // bid is appended verbatim as the last query parameter; the rest of the URL is fixed.
            requestBuilder.url("http://ad2.adfarm1.adition.com/banner?sid=2964110&wpt=x&ac=-1&bid=" + bid);
            requestBuilder.get();
            Request request = requestBuilder.build();
            response = okHttpClient.newCall(request).execute();
        } catch (Exception e) {
            Timber.e(e, "Error getting banner debug");
        }
        return response;
    }

    // Lists message ids under messagesUri, passing the condition and eTag to the mail service as
    // given.
    public Response<ResponseBody> getMessagesIds(final String messagesUri, final String condition, final String eTag) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.getMessagesIds(accessToken, messagesUri, condition, eTag);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Returns the raw RFC header of one mail as an untyped body.
    public Response<ResponseBody> getMessageRFCHeader(final String mailUri) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.getMessageRFCHeader(accessToken, mailUri);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Returns up to numberOfMessages headers under messagesUri, filtered by the given conditions,
    // with eTag passed along for the server to compare.
    public Response<RestMessagesHeadersListResponse> getMessagesHeaders(
            final String messagesUri,
            final Integer numberOfMessages,
            final List<String> conditions,
            final String eTag)
            throws RequestException {
        return new RetrofitRequestFlow<RestMessagesHeadersListResponse>(loginSession, accessTokenProvider) {
            @Override
            public Call<RestMessagesHeadersListResponse> request(String accessToken) {
                return restInterface.getMessagesHeaders(accessToken, messagesUri, numberOfMessages, conditions, eTag);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Lists the account's folders; eTag is forwarded so the server can compare it against the
    // current folder list.
    public Response<RestFolderListResponse> getFolders(final String eTag) throws RequestException {
        return new RetrofitRequestFlow<RestFolderListResponse>(loginSession, accessTokenProvider) {
            @Override
            public Call<RestFolderListResponse> request(String accessToken) {
                return restInterface.getFolders(accessToken, eTag);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Deletes the folder at folderUri through the main mail service.
    public Response<ResponseBody> deleteFolder(final String folderUri) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.deleteFolder(accessToken, folderUri);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Creates a folder from a request body the caller has already built.
    public Response<ResponseBody> createFolder(final RequestBody requestBody) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.createFolder(accessToken, requestBody);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Sends body as the new attributes of the folder at folderUri.
    public Response<ResponseBody> updateFolderAttributes(final String folderUri, final RequestBody body)
            throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.updateFolderAttributes(accessToken, folderUri, body);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Empties one folder; the parameter accepts either a folder URI or a folder type, passed
    // through unchanged.
    public Response<ResponseBody> deleteAllMailsInFolder(final String folderUriOrType) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.deleteAllMailsInFolder(accessToken, folderUriOrType);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Applies the flags described in a caller-built body to the messages it names.
    public Response<ResponseBody> setFlagOnMessages(final RequestBody body) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.setFlagOnMessages(accessToken, body);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Searches with the criteria in body and returns matching headers in the same response type as
    // getMessagesHeaders.
    public Response<RestMessagesHeadersListResponse> searchForMessages(final SearchMailsBody body)
            throws RequestException {
        return new RetrofitRequestFlow<RestMessagesHeadersListResponse>(loginSession, accessTokenProvider) {
            @Override
            public Call<RestMessagesHeadersListResponse> request(String accessToken) {
                return restInterface.searchForMessages(accessToken, body);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Moves the mails described in the body; the target and sources come entirely from
    // MoveMailsBody.
    public Response<ResponseBody> moveMessages(final MoveMailsBody mailsMoveBody) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.moveMessages(accessToken, mailsMoveBody);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Marks the given mails as spam and returns their headers.
    public Response<RestMessagesHeadersListResponse> markAsSpam(final List<String> mailUris) throws RequestException {
        return new RetrofitRequestFlow<RestMessagesHeadersListResponse>(loginSession, accessTokenProvider) {
            @Override
            public Call<RestMessagesHeadersListResponse> request(String accessToken) {
                return restInterface.markMailsAsSpam(accessToken, mailUris);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    /**
     * Uploads a draft mail into the given folder.
     */
    public Response<ResponseBody> uploadDraft(final String folderId, final RestMailMessage mailBody)
            throws RequestException {
        // The mail service receives the target folder id and the full message body in one call.
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.uploadDraft(accessToken, folderId, mailBody);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    /**
     * Replaces the draft mail with the given id by the new version.
     */
    public Response<ResponseBody> replaceDraft(final String mailId, final RestMailMessage mailBody)
            throws RequestException
    {
        // Sends the new message body for the existing draft identified by mailId.
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(final String accessToken) {
                return restInterface.replaceDraft(accessToken, mailId, mailBody);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Returns the header metadata of one mail as a typed response.
    public Response<RestMessageHeaderResponse> getMetaInfo(final String mailId) throws RequestException {
        return new RetrofitRequestFlow<RestMessageHeaderResponse>(loginSession, accessTokenProvider) {
            @Override
            public Call<RestMessageHeaderResponse> request(String accessToken) {
                return restInterface.getMetaInfo(accessToken, mailId);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Deletes the given mails; moveToTrash is forwarded as is, so the caller chooses between
    // moving to trash and the other behaviour of this call.
    public Response<ResponseBody> deleteMessages(final List<String> mailUris, final boolean moveToTrash)
            throws RequestException
    {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.deleteMessages(accessToken, mailUris, moveToTrash);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Fetches the full HTML body from mailBodyUri as a raw stream.
    public Response<ResponseBody> getFullHtmlBody(final String mailBodyUri) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.getFullHtmlBody(accessToken, mailBodyUri);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Same as getFullHtmlBody but asks the service for the plain text variant.
    public Response<ResponseBody> getFullTextBody(final String mailBodyUri) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.getFullTextBody(accessToken, mailBodyUri);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Reads server-side sender identities; this and the next three account methods use the
    // account-info service, not restInterface.
    public Response<ServerSideIdentitiesResponse> getServerSideIdentities() throws RequestException {
        return new RetrofitRequestFlow<ServerSideIdentitiesResponse>(loginSession, accessTokenProvider) {
            @Override
            public Call<ServerSideIdentitiesResponse> request(String accessToken) {
                return mailAccountInfoRetrofitRestInterface.getServerSideIdentities(accessToken);
            }

            @Override
            public String getOAuthScope() {
                return mailAccountInfoUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return mailAccountInfoRetrofitRestInterface != null;
            }
        }.execute();
    }

    // Updates the identity of emailAddress with the given body.
    public Response<ResponseBody> updateServerSideIdentities(
            final String emailAddress,
            final ChangeServerSideIdentitiesBody requestBody)
            throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return mailAccountInfoRetrofitRestInterface
                        .updateServerSideIdentities(accessToken, emailAddress, requestBody);
            }

            @Override
            public String getOAuthScope() {
                return mailAccountInfoUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return mailAccountInfoRetrofitRestInterface != null;
            }
        }.execute();
    }

    // Sends a disposition notification for the mail at mailUri through the main mail service.
    public Response<ResponseBody> submitDispositionNotification(final String mailUri) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.sendDispositionNotification(accessToken, mailUri, "");
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Counterpart of submitDispositionNotification that sends the deny variant for the same mail
    // URI.
    public Response<ResponseBody> submitDenyDispositionNotification(final String mailUri) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.sendDenyDispositionNotification(accessToken, mailUri, "");
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Reads the mailbox quota from the account-info service.
    public Response<QuotaResponse> getMailQuota() throws RequestException {
        return new RetrofitRequestFlow<QuotaResponse>(loginSession, accessTokenProvider) {
            @Override
            public Call<QuotaResponse> request(String accessToken) {
                return mailAccountInfoRetrofitRestInterface.requestQuota(accessToken);
            }

            @Override
            public String getOAuthScope() {
                return mailAccountInfoUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return mailAccountInfoRetrofitRestInterface != null;
            }
        }.execute();
    }

    // Reads the account's spam setting from the account-info service.
    public Response<SpamSetting> getSpamSetting() throws RequestException {
        return new RetrofitRequestFlow<SpamSetting>(loginSession, accessTokenProvider) {
            @Override
            public Call<SpamSetting> request(String accessToken) {
                return mailAccountInfoRetrofitRestInterface.requestSpamSetting(accessToken);
            }

            @Override
            public String getOAuthScope() {
                return mailAccountInfoUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return mailAccountInfoRetrofitRestInterface != null;
            }
        }.execute();
    }

    // Reads user data from the mobsi service, which has its own scope provider.
    public Response<UserDataResponse> getUserData() throws RequestException {
        return new RetrofitRequestFlow<UserDataResponse>(loginSession, accessTokenProvider) {
            @Override
            public Call<UserDataResponse> request(String accessToken) {
                return userDataInterface.getUserData(accessToken);
            }

            @Override
            public String getOAuthScope() {
                return mobsiServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return userDataInterface != null;
            }
        }.execute();
    }

    // Subscribes to or unsubscribes from news of one subscription type, depending on the subscribe
    // flag.
    public Response<ResponseBody> performNewsServiceRequest(
            final boolean subscribe,
            final SubscriptionType subscriptionType)
            throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                // The application id is read from a new MagazinePreferenceManager each time the
                // call is built, so a retried request picks up a changed id.
                String appId = new MagazinePreferenceManager().getApplicationId();
                return subscribe
                       ? newsServiceRestInterface.subscribeForNews(accessToken, appId, subscriptionType.getStringType())
                       : newsServiceRestInterface.unsubscribeFromNews(accessToken, appId, subscriptionType.getStringType());
            }

            @Override
            public String getOAuthScope() {
                return newsServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return newsServiceRestInterface != null;
            }
        }.execute();
    }

    // Shortcut that always uses SubscriptionType.NOTIFICATION.
    public Response<ResponseBody> performNewsServiceRequest(final boolean shouldSubscribe) throws RequestException {
        return this.performNewsServiceRequest(shouldSubscribe, SubscriptionType.NOTIFICATION);
    }

    // Register for a news push.
    public Response<ResponseBody> registerNewsPush(final NewsPushRegistrationBody body)
            throws RequestException {
        // The whole registration payload comes from the caller's body; only the token is added
        // here.
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return newsPushRestInterface.registerForNewsPush(accessToken, body);
            }

            @Override
            public String getOAuthScope() {
                return newsPushServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return newsPushRestInterface != null;
            }
        }.execute();
    }

    // Removes the news push registration identified by the receiver URN and the app install id.
    public Response<ResponseBody> unregisterNewsPush(final String pushReceiverURN, final String appInstallId)
            throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return newsPushRestInterface.deregisterForNewsPush(accessToken, pushReceiverURN, appInstallId);
            }

            @Override
            public String getOAuthScope() {
                return newsPushServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return newsPushRestInterface != null;
            }
        }.execute();
    }

    // Register for a mail push
    public Response<ResponseBody> registerPush(final RegisterPushBody body) throws RequestException {
        // Mail push uses its own interface and scope, separate from news push.
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return pushRestInterface.registerPush(accessToken, body);
            }

            @Override
            public String getOAuthScope() {
                return pushServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return pushRestInterface != null;
            }
        }.execute();
    }

    // Removes the mail push registration for the given receiver URN.
    public Response<ResponseBody> unregisterPush(final String pushReceiverURN) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return pushRestInterface.unregisterPush(accessToken, pushReceiverURN);
            }

            @Override
            public String getOAuthScope() {
                return pushServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return pushRestInterface != null;
            }
        }.execute();
    }

    // Downloads the attachment itself; null in the last argument means no specific representation
    // is asked for.
    public Response<ResponseBody> downloadAttachment(final String mailUri, final String attachmentId)
            throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return restInterface.downloadAttachment(accessToken, mailUri, attachmentId, null);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Reuses the attachment download call but asks for a JPEG thumbnail of the given size.
    public Response<ResponseBody> downloadAttachmentThumbnail(final String mailUri, final String attachmentId, final int width, final int height) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                // Locale.US keeps the digits ASCII whatever the device locale. For example, width
                // 120 and height 80 give image/vnd.ui.trinity.thumbnail+jpg; width="120";
                // height="80";
                final String acceptHeader = String.format(Locale.US, "image/vnd.ui.trinity.thumbnail+jpg; width=\"%d\"; height=\"%d\";", width, height);
                return restInterface.downloadAttachment(accessToken, mailUri, attachmentId, acceptHeader);
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Same download call again, with a fixed text media type asking the service for a fetch URI
    // instead of the file contents.
    public Response<ResponseBody> getAttachmentTemporaryUri(final String mailUri, final String attachmentId) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(final String accessToken) {
                return restInterface.downloadAttachment(accessToken, mailUri, attachmentId,
                        "text/vnd.ui.trinity.fetchuri+plain");
            }

            @Override
            public String getOAuthScope() {
                return mailServiceUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return restInterface != null;
            }
        }.execute();
    }

    // Fetches a rendered preview from the document viewer service. mailId, attachmentId and
    // attachmentName are passed unchanged.
    public Response<ResponseBody> downloadAttachmentPreview(
            final String mailId,
            final String attachmentId,
            final String attachmentName)
            throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public String getOAuthScope() {
                return openOfficeViewerUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return openOfficeViewerInterface != null;
            }

            @Override
            public Call<ResponseBody> request(String accessToken) {
                return openOfficeViewerInterface.downloadPreview(accessToken, mailId, attachmentId, attachmentName);
            }
        }.execute();
    }

    // Lists the file types the viewer service can preview.
    public Response<SupportedFileTypesResponse> downloadSupportedTypesForAttachmentPreview()
            throws RequestException {
        return new RetrofitRequestFlow<SupportedFileTypesResponse>(loginSession, accessTokenProvider) {
            @Override
            public String getOAuthScope() {
                return openOfficeViewerUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return openOfficeViewerInterface != null;
            }

            @Override
            public Call<SupportedFileTypesResponse> request(final String accessToken) {
                return openOfficeViewerInterface.getSupportedFileTypes(accessToken);
            }
        }.execute();
    }

    // listOfPermissions is sent as a single string; any splitting or format is left to the
    // permissions service.
    public Response<Permissions> getPermissions(final String listOfPermissions) throws RequestException {
        return new RetrofitRequestFlow<Permissions>(loginSession, accessTokenProvider) {
            @Override
            public Call<Permissions> request(String accessToken) {
                return permissionsRestInterface.getPermissionsForAccount(accessToken, listOfPermissions);
            }

            @Override
            public String getOAuthScope() {
                return permissionUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return permissionsRestInterface != null;
            }
        }.execute();
    }

    // Writes the given permissions for the account through the permissions service.
    public Response<ResponseBody> setPermissions(final Permissions permissions) throws RequestException {
        return new RetrofitRequestFlow<ResponseBody>(loginSession, accessTokenProvider) {
            @Override
            public Call<ResponseBody> request(String accessToken) {
                return permissionsRestInterface.setPermissionsForAccount(accessToken, permissions);
            }

            @Override
            public String getOAuthScope() {
                return permissionUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return permissionsRestInterface != null;
            }
        }.execute();
    }

    // Reads the post avise user state; ready only if the context carried a post avise status URI.
    public Response<PostAviseUserStateResponse> getPostAviseStatus() throws RequestException {
        return new RetrofitRequestFlow<PostAviseUserStateResponse>(loginSession, accessTokenProvider) {
            @Override
            public String getOAuthScope() {
                return postAviseUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return postAviseInterface != null;
            }

            @Override
            public Call<PostAviseUserStateResponse> request(String accessToken) {
                return postAviseInterface.getPostAviseStatus(accessToken);
            }
        }.execute();
    }

    // Reads consent status from the traco service.
    public Response<TracoResponse> getTracoConsents() throws RequestException {
        return new RetrofitRequestFlow<TracoResponse>(loginSession, accessTokenProvider) {
            @Override
            public String getOAuthScope() {
                return tracoUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return tracoInterface != null;
            }

            @Override
            public Call<TracoResponse> request(String accessToken) {
                return tracoInterface.getTracoStatus(accessToken);
            }
        }.execute();
    }

    // Asks the traco service which layer must be shown next; it shares tracoInterface and its
    // scope with getTracoConsents.
    public Response<NextForcedLayerResponse> getNextShowLayer() throws RequestException {
        return new RetrofitRequestFlow<NextForcedLayerResponse>(loginSession, accessTokenProvider) {
            @Override
            public String getOAuthScope() {
                return tracoUrlProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                return tracoInterface != null;
            }

            @Override
            public Call<NextForcedLayerResponse> request(String accessToken) {
                return tracoInterface.getNextForcedLayer(accessToken);
            }
        }.execute();
    }

    // Lets other code, such as the module communicators built below with this instance, run any
    // call through the same session and token handling. The caller supplies both the call and the
    // scope provider.
    public <T> Response<T> executeNetworkCall(
        final NetworkCallable<T> networkCallable,
        final ServiceScopeProvider scopeProvider) throws RequestException {
        return new RetrofitRequestFlow<T>(loginSession, accessTokenProvider) {

            @Override
            public Call<T> request(final String accessToken) {
                return networkCallable.doRequest(accessToken);
            }

            @Override
            public String getOAuthScope() {
                return scopeProvider.getOAuthScope();
            }

            @Override
            public boolean isRequestReady() {
                // This checks only that a callable was given. Any service the callable uses must
                // be ready by the caller's own means.
                return networkCallable != null;
            }
        }.execute();
    }

    // Rebuilds the core services from the current pacExposer. It must run after pacExposer is
    // assigned, since each step reads its URIs.
    private void createServices() {
        createMailServices();
        createInterceptionService();
        createUserdataServices();
        createPushServices();
        createNewsService();
        createPermissionServices();
    }

    // Calls initService again only on communicators already created, so they are set up for the
    // new context. Communicators not yet requested are skipped and get initialised in their create
    // method instead.
    private void createModuleServices() throws RequestException {
        if (pgpDirectoryModuleNetworkCommunicator != null) {
            pgpDirectoryModuleNetworkCommunicator.initService(context);
        }
        if (pgpServiceModuleNetworkCommunicator != null) {
            pgpServiceModuleNetworkCommunicator.initService(context);
        }
        if (draftSyncServiceNetworkCommunicator != null) {
            draftSyncServiceNetworkCommunicator.initService(context);
        }
        if (trackAndTraceV2NetworkCommunicator != null) {
            trackAndTraceV2NetworkCommunicator.initService(context);
        }
        if (composeServiceNetworkCommunicator != null) {
            composeServiceNetworkCommunicator.initService(context);
        }
        if (outboxSyncNetworkCommunicator != null) {
            outboxSyncNetworkCommunicator.initService(context);
        }
    }

    // Like every create method here, an empty URI leaves both fields untouched, so a service built
    // from an earlier context stays in use.
    private void createPostAviseService() {
        if (!StringUtils.isEmpty(pacExposer.getPostAviseStatusUri())) {
            // The lambda reads pacExposer when the scope is asked for, not now, so it follows
            // later context replacements.
            postAviseUrlProvider = () -> resolveScope(pacExposer.getPostAviseAtHint());
            postAviseInterface = new RetrofitServiceBuilder(context, pacExposer.getPostAviseStatusUri())
                    .setOkHttpClient(okHttpClient)
                    .build(PostAviseInterface.class);
        }
    }

    // Builds the traco interface from the traco URI, with the traco hint as its scope.
    private void createTracoService() {
        if (!StringUtils.isEmpty(pacExposer.getTracoUri())) {
            tracoUrlProvider = () -> resolveScope(pacExposer.getTracoAtHint());
            tracoInterface = new RetrofitServiceBuilder(context, pacExposer.getTracoUri())
                    .setOkHttpClient(okHttpClient)
                    .build(TracoInterface.class);
        }
    }

    // Builds the document viewer interface from its base URI, with the viewer hint as its scope.
    private void createOpenOfficeViewerService() {
        if (!StringUtils.isEmpty(pacExposer.getOpenOfficeViewerBaseUri())) {
            openOfficeViewerUrlProvider = () -> resolveScope(pacExposer.getOpenOfficeViewerAtHint());
            openOfficeViewerInterface = new RetrofitServiceBuilder(context, pacExposer.getOpenOfficeViewerBaseUri())
                    .setOkHttpClient(okHttpClient)
                    .build(OpenOfficeViewerRestInterface.class);
        }
    }

    // Builds the news subscription service and, separately, the magazine scope provider; either
    // can exist without the other.
    private void createNewsService() {
        if (!StringUtils.isEmpty(pacExposer.getNewsBaseUri())) {
            newsServiceUrlProvider = () -> resolveScope(pacExposer.getNewsAtHint());
            newsServiceRestInterface = new RetrofitServiceBuilder(context, pacExposer.getNewsBaseUri())
                    .setOkHttpClient(okHttpClient)
                    .build(NewsServiceRestInterface.class);
        }

        // The magazine gets only a scope provider because its token is handed out directly by
        // getMagazineAccessToken.
        if (!StringUtils.isEmpty(pacExposer.getMagazineUri())) {
            magazineUrlProvider = () -> resolveScope(pacExposer.getMagazineAtHint());
        }
    }

    // Mail push and news push are built independently, each from its own base URI and hint.
    private void createPushServices() {
        if (!StringUtils.isEmpty(pacExposer.getMailPushBaseUri())) {
            pushServiceUrlProvider = () -> resolveScope(pacExposer.getMailPushAtHint());
            pushRestInterface = new RetrofitServiceBuilder(context, pacExposer.getMailPushBaseUri())
                    .setOkHttpClient(okHttpClient)
                    .build(MailPushRestInterface.class);
        }

        if (!StringUtils.isEmpty(pacExposer.getNewsPushBaseUri())) {
            newsPushServiceUrlProvider = () -> resolveScope(pacExposer.getNewsPushAtHint());
            newsPushRestInterface = new RetrofitServiceBuilder(context, pacExposer.getNewsPushBaseUri())
                    .setOkHttpClient(okHttpClient)
                    .build(NewsPushRestInterface.class);
        }
    }

    // Builds the user data interface from the mobsi base URI.
    private void createUserdataServices() {
        if (!StringUtils.isEmpty(pacExposer.getMobsiBaseUri())) {
            mobsiServiceUrlProvider = () -> resolveScope(pacExposer.getMobsiAtHint());
            userDataInterface = new RetrofitServiceBuilder(context, pacExposer.getMobsiBaseUri())
                    .setOkHttpClient(okHttpClient)
                    .build(MobsiRestInterface.class);
        }
    }

    // Builds the interception interface from the interception URI.
    private void createInterceptionService() {
        if (!StringUtils.isEmpty(pacExposer.getInterceptionUri())) {
            interceptionsUrlProvider = () -> resolveScope(pacExposer.getInterceptionAtHint());
            interceptionsInterface = new RetrofitServiceBuilder(context, pacExposer.getInterceptionUri())
                    .setOkHttpClient(okHttpClient)
                    .build(InterceptionsRestInterface.class);
        }
    }

    // The main mail service and the account-info service are built from separate base URIs and
    // hints, so either can be missing.
    private void createMailServices() {
        if (!StringUtils.isEmpty(pacExposer.getMailServiceBaseUri())) {
            mailServiceUrlProvider = () -> resolveScope(pacExposer.getMailServiceAtHint());
            restInterface = new RetrofitServiceBuilder(context, pacExposer.getMailServiceBaseUri())
                    .setOkHttpClient(okHttpClient)
                    .build(MailRetrofitRestInterface.class);
        }

        if (!StringUtils.isEmpty(pacExposer.getAccountInfoBaseUri())) {
            mailAccountInfoUrlProvider = () -> resolveScope(pacExposer.getAccountInfoAtHint());
            mailAccountInfoRetrofitRestInterface =
                    new RetrofitServiceBuilder(context, pacExposer.getAccountInfoBaseUri())
                            .setOkHttpClient(okHttpClient)
                            .build(MailAccountInfoRetrofitRestInterface.class);
        }
    }

    // Builds the permissions interface from the permission service URI.
    private void createPermissionServices() {
        if (!StringUtils.isEmpty(pacExposer.getPermissionServiceUri())) {
            permissionUrlProvider = () -> resolveScope(pacExposer.getPermissionServiceAtHint());
            permissionsRestInterface = new RetrofitServiceBuilder(context, pacExposer.getPermissionServiceUri())
                    .setOkHttpClient(okHttpClient)
                    .build(PermissionsRestInterface.class);
        }
    }

    // Maps a context hint to an OAuth scope. It returns null whenever no scope resolver is set,
    // which is always the case outside OAuth mode.
    private String resolveScope(String hint) {
        return scopeResolver != null ? scopeResolver.resolveScope(hint) : null;
    }

    // Returns a freshly issued magazine token, fetching the context first if the magazine scope
    // provider is still missing.
    public String getMagazineAccessToken() throws AuthenticatorException,
            OperationCanceledException,
            IOException,
            LoginException,
            RequestException {

        if (magazineUrlProvider == null) {
            requestPAC();
        }
        // Checked a second time because a loaded context may carry no magazine URI, in which case
        // the provider stays null.
        if (magazineUrlProvider == null) {
            throw new IOException("Mobile context provides no magazine service");
        }

        // Invalidating before providing forces a new token on every call instead of returning a
        // cached one.
        accessTokenProvider.invalidateTokenOfScope(magazineUrlProvider.getOAuthScope());
        return accessTokenProvider.provideAccessToken(magazineUrlProvider.getOAuthScope());
    }

    // Returns a token for the permission play-out scope that stays valid for more than
    // ticketLifetime, reusing the cached token when it is valid long enough.
    public String getPPPAccessToken(long ticketLifetime) throws AuthenticatorException,
            OperationCanceledException,
            IOException,
            LoginException, RequestException {

        if (pacExposer == null) {
            requestPAC();
        }
        // Outside OAuth mode resolveScope yields null, so the scope passed on is null.
        String scope = resolveScope(pacExposer.getPermissionPlayOutAtHint());

        AccessToken accessToken = accessTokenProvider.provideAccessTokenDetails(scope);
        // Refreshes when no token exists or its remaining lifetime does not exceed ticketLifetime.
        // For example, a token expiring in 300000 ms with ticketLifetime 600000 is invalidated and
        // replaced; one expiring in 900000 ms is returned as is.
        if (accessToken == null || getAccessTokenLifetime(accessToken) <= ticketLifetime) {
            accessTokenProvider.invalidateTokenOfScope(scope);
            return accessTokenProvider.provideAccessToken(scope);
        } else {
            return accessToken.getToken();
        }
    }

    // Milliseconds left before expiry; the result is negative for an expired token, which also
    // triggers a refresh in getPPPAccessToken.
    private long getAccessTokenLifetime(AccessToken token) {
        return token.getExpiryTime() - timeProvider.getCurrentTimeMillis();
    }

    // Loads the context when it is missing, then returns the permission play-out URI it carries.
    public String getPPPLandingUri() throws LoginException, RequestException {
        if (pacExposer == null) {
            requestPAC();
        }

        return pacExposer.getPermissionPlayOutUri();
    }

    // Non-forcing variant: a context that is already loaded is returned without a network round
    // trip.
    public PacExposer requestPAC() throws LoginException, RequestException {
        return requestPAC(false);
    }

    public PacExposer requestPAC(boolean force) throws LoginException, RequestException {
        // force refetches even when a context exists. A successful fetch also rebuilds services
        // and updates the account; a failed one throws before the return.
        if (pacExposer == null || force) {
            loginSession.requestMobileContext();
        }
        return pacExposer;
    }

    // Derives two status codes from the context and stores both for this account through
    // payMailManager.
    private void updatePayStatus() {
        // advertisement status: 0 = unknown, 1 = show advertisement, 2 = do not show advertisement
        int advertisementStatus = 0;
        // pay mail status: 1 = pay mail, 2 = no pay mail
        int payMailStatus;

        // In OAuth mode the advertising flag is a string compared without regard to case. For
        // example, "TRUE" gives 1, "false" gives 2, and null or any other text gives 0.
        if (isUsingOauth) {
            String showAdverts = pacExposer.showAdvertising();
            if (Boolean.TRUE.toString().equalsIgnoreCase(showAdverts)) {
                advertisementStatus = 1;
            } else if (Boolean.FALSE.toString().equalsIgnoreCase(showAdverts)) {
                advertisementStatus = 2;
            } else {
                advertisementStatus = 0;
            }

            if (pacExposer.isPayMail()) {
                payMailStatus = 1;
            } else {
                payMailStatus = 2;
            }
        } else {
            // Without OAuth there is no advertising flag, so advertisement follows pay mail: a
            // pay-mail account gets 2, any other gets 1.
            if (pacExposer.isPayMail()) {
                advertisementStatus = 2;
            } else {
                advertisementStatus = 1;
            }

            if (pacExposer.isPayMail()) {
                payMailStatus = 1;
            } else {
                payMailStatus = 2;
            }
        }

        payMailManager.setAdvertisementStatus(advertisementStatus, account);
        payMailManager.setPayMailStatus(payMailStatus, account);
    }

    // Category flags are only taken from the context in OAuth mode; otherwise the account keeps
    // its stored values. Each enabled check accepts "true" in any case, and null or any other text
    // disables the category.
    private void updateTrackAndTraceEnabledFlag() {
        if (isUsingOauth) {
            boolean trackAndTraceActive = Boolean.TRUE.toString().equalsIgnoreCase(pacExposer.getTrackAndTraceV2IsActive());
            account.setIsTrackAndTraceActive(trackAndTraceActive);

            // Each update method saves the account itself, so the account is written once per
            // method on every context fetch.
            account.save(ComponentProvider.getApplicationComponent().getPreferences());
        }
    }

    // Enables the orders category only when the context's orders value is "true" in any case.
    private void updateOrdersCategoryEnabledFlag() {
        if (isUsingOauth) {
            boolean ordersEnabled = Boolean.TRUE.toString().equalsIgnoreCase(pacExposer.getOrdersIsActive());
            account.setOrdersCategoryActive(ordersEnabled);

            account.save(ComponentProvider.getApplicationComponent().getPreferences());
        }
    }

    // Enables the newsletter category from the context's newsletters value, case-insensitively.
    private void updateNewsletterCategoryEnabledFlag() {
        if (isUsingOauth) {
            boolean newslettersEnabled = Boolean.TRUE.toString().equalsIgnoreCase(pacExposer.getNewslettersIsActive());
            account.setSmartInboxNewsletterActive(newslettersEnabled);

            account.save(ComponentProvider.getApplicationComponent().getPreferences());
        }
    }

    // Enables the energy category from the context's energy value, case-insensitively.
    private void updateEnergySmartInboxEnabledFlag() {
        if (isUsingOauth) {
            boolean energyEnabled = Boolean.TRUE.toString().equalsIgnoreCase(pacExposer.getEnergyIsActive());
            account.setSmartInboxEnergyActive(energyEnabled);

            account.save(ComponentProvider.getApplicationComponent().getPreferences());
        }
    }

    // Besides the flag, adds the context's conversation test group to the account when it is
    // non-empty.
    private void updateConversationCategoryEnabledFlag() {
        if (isUsingOauth) {
            boolean conversationEnabled = Boolean.TRUE.toString().equalsIgnoreCase(pacExposer.getConversationIsActive());
            account.setConversationCategoryActive(conversationEnabled);

            // requestMobileContext calls cleanTestgroups before this runs, so only groups from the
            // current context are added here.
            String conversationTestgroup = pacExposer.getConversationTestgroup();
            if (!StringUtils.isEmpty(conversationTestgroup)) {
                account.addTestgroup(conversationTestgroup);
            }

            account.save(ComponentProvider.getApplicationComponent().getPreferences());
        }
    }

    // Same pattern as the conversation update, for the social media flag and its test group.
    private void updateSocialMediaCategoryEnabledFlag() {
        if (isUsingOauth) {
            boolean socialMediaEnabled = Boolean.TRUE.toString().equalsIgnoreCase(pacExposer.getSocialMediaIsActive());
            account.setSocialMediaCategoryActive(socialMediaEnabled);

            String socialMediaTestgroup = pacExposer.getSocialMediaTestgroup();
            if (!StringUtils.isEmpty(socialMediaTestgroup)) {
                account.addTestgroup(socialMediaTestgroup);
            }

            account.save(ComponentProvider.getApplicationComponent().getPreferences());
        }
    }

    // Does nothing outside OAuth mode; in OAuth mode it drops all cached tokens, so the next
    // request of any scope fetches a new one.
    public void invalidateAccessTokens() {
        if (isUsingOauth) {
            accessTokenProvider.invalidateAllAccessTokens();
        }
    }

    // Created at most once per instance and initialised right away; later calls return the same
    // communicator. It is initialised again each time createModuleServices runs.
    public PgpServiceNetworkCommunicator createPgpNetworkCommunicator() throws RequestException {
        if (pgpServiceModuleNetworkCommunicator == null) {
            // The lambda reads pacExposer only when the scope is asked for, so creating the
            // communicator before a context exists does not touch pacExposer here.
            ServiceScopeProvider scopeProvider = () -> resolveScope(pacExposer.getPgpServiceAtHint());
            pgpServiceModuleNetworkCommunicator = new PgpServiceNetworkCommunicator(this, scopeProvider);
            pgpServiceModuleNetworkCommunicator.initService(context);
        }
        return pgpServiceModuleNetworkCommunicator;
    }

    // Same lazy, create-once pattern for the PGP directory, scoped by its own hint.
    public PgpDirectoryNetworkCommunicator createPgpDirectoryNetworkCommunicator() throws RequestException {
        if (pgpDirectoryModuleNetworkCommunicator == null) {
            ServiceScopeProvider scopeProvider = () -> resolveScope(pacExposer.getPgpDirectoryAtHint());
            pgpDirectoryModuleNetworkCommunicator = new PgpDirectoryNetworkCommunicator(this, scopeProvider);
            pgpDirectoryModuleNetworkCommunicator.initService(context);
        }
        return pgpDirectoryModuleNetworkCommunicator;
    }

    // Same lazy pattern for track and trace, scoped by its own hint.
    public TrackAndTraceV2NetworkCommunicator createTrackAndTraceV2NetworkCommunicator() throws RequestException {
        if (trackAndTraceV2NetworkCommunicator == null) {
            ServiceScopeProvider scopeProvider = () -> resolveScope(pacExposer.getTrackAndTraceV2AtHint());
            trackAndTraceV2NetworkCommunicator = new TrackAndTraceV2NetworkCommunicator(this, scopeProvider);
            trackAndTraceV2NetworkCommunicator.initService(context);
        }
        return trackAndTraceV2NetworkCommunicator;
    }

    // Draft sync, outbox sync and compose all use the mail service hint, so they ask for the same
    // scope as restInterface.
    public DraftSyncServiceNetworkCommunicator createDraftSyncNetworkCommunicator() throws RequestException {
        if (draftSyncServiceNetworkCommunicator == null) {
            ServiceScopeProvider scopeProvider = () -> resolveScope(pacExposer.getMailServiceAtHint());
            draftSyncServiceNetworkCommunicator = new DraftSyncServiceNetworkCommunicator(this, scopeProvider);
            draftSyncServiceNetworkCommunicator.initService(context);
        }
        return draftSyncServiceNetworkCommunicator;
    }

    public OutboxSyncNetworkCommunicator createOutboxSyncNetworkCommunicator() throws RequestException {
        if (outboxSyncNetworkCommunicator == null) {
            ServiceScopeProvider scopeProvider = () -> resolveScope(pacExposer.getMailServiceAtHint());
            // Unlike the other module communicators, the outbox one also receives the shared
            // OkHttpClient.
            outboxSyncNetworkCommunicator = new OutboxSyncNetworkCommunicator(this, okHttpClient, scopeProvider);
            outboxSyncNetworkCommunicator.initService(context);
        }
        return outboxSyncNetworkCommunicator;
    }

    // Same lazy pattern for the compose service, again on the mail service scope.
    public ComposeServiceNetworkCommunicator createComposeServiceNetworkCommunicator() throws RequestException {
        if (composeServiceNetworkCommunicator == null) {
            ServiceScopeProvider scopeProvider = () -> resolveScope(pacExposer.getMailServiceAtHint());
            composeServiceNetworkCommunicator = new ComposeServiceNetworkCommunicator(this, scopeProvider);
            composeServiceNetworkCommunicator.initService(context);
        }
        return composeServiceNetworkCommunicator;
    }

    // The session that the request flows consult. It loads the context into the outer fields,
    // counts successful loads and reports logouts. As an inner class it reads and writes the outer
    // instance's fields directly.
    private class DefaultLoginSession implements LoginSession {
        /**
         * Starts at 0 and grows by one per successful context load, so a caller can compare
         * versions to see whether a reload happened.
         */
        private final AtomicInteger version = new AtomicInteger(0);
        /**
         * A fixed object handed out through getLock; this class itself never synchronizes on it.
         */
        private final Object sessionLock = new Object();

        @Override
        public boolean isMobileContextAvailable() {
            // OAuth mode needs both the context and the scope resolver, since scopes cannot be
            // resolved without it; the other mode needs only the context.
            return isUsingOauth
                   ? pacExposer != null && scopeResolver != null
                   : pacExposer != null;
        }

        @Override
        public int getVersion() {
            return version.get();
        }

        @Override
        public Object getLock() {
            return sessionLock;
        }

        /**
         * Replaces the context, updates the account, rebuilds services and returns the new
         * version. On an exception the version stays unchanged. Fields already assigned before the
         * failing step keep their new values.
         */
        @Override
        public int requestMobileContext() throws LoginException, RequestException {
            try {
                if (isUsingOauth) {
                    // The context endpoint comes from the OAuth client factory, and the response
                    // carries both the context and its scope resolver.
                    MobileContextProvider.MobileContextResponse response = mobileContextProvider
                            .requestMobileContext(oAuth2ClientFactory.contextEndpoint());
                    pacExposer = response.getMobileContext();
                    scopeResolver = response.getScopeResolver();
                } else {
                    pacExposer = authenticator.createSession();
                }

                // Runs before the flag updates so test groups from earlier contexts do not pile
                // up.
                account.cleanTestgroups();

                // The update methods must follow the pacExposer assignment, because they read it
                // and would otherwise act on the previous context or on null.
                updatePayStatus();
                updateTrackAndTraceEnabledFlag();
                updateOrdersCategoryEnabledFlag();
                updateEnergySmartInboxEnabledFlag();
                updateNewsletterCategoryEnabledFlag();
                updateConversationCategoryEnabledFlag();
                updateSocialMediaCategoryEnabledFlag();

                // Services are built after the account updates. Module communicators are
                // re-initialised after the core services they sit beside.
                createServices();
                createModuleServices();
                createPostAviseService();
                createTracoService();
                createOpenOfficeViewerService();
            } catch (LoginException exception) {
                // Only a status of 0 produces a logout event, carrying the login name and the
                // exception's reason. Every LoginException is rethrown either way, and other
                // exceptions pass through without any logout event.
                if (exception.getStatus() == 0) {
                    logoutEventManager.get()
                            .onLogoutReceived(account.getLoginName(), exception.getReason());
                }
                throw exception;
            }

            // Incremented only after every step above succeeded.
            return version.incrementAndGet();

        }

        /**
         * Turns a failed token exchange into a logout event. Messages that are null or don't start
         * with invalid_grant are ignored.
         */
        @Override
        public void handleTokenInvalidException(Exception exchangeTokenException) {
            String message = exchangeTokenException.getMessage();
            // For example, a message "invalid_grant Perm.ACCOUNT_LOCKED" reports code 21, and
            // "invalid_grant expired" reports code 20.
            if (message == null || !message.startsWith("invalid_grant")) {
                return;
            }

            // 21: account locked, 20: login expired
            if (message.contains("Perm.ACCOUNT_LOCKED")) {
                logoutEventManager.get()
                        .onLogoutReceived(account.getLoginName(), 21);
            } else {
                logoutEventManager.get()
                        .onLogoutReceived(account.getLoginName(), 20);
            }
        }
    }
}

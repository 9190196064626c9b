/*
 * Talks to the cloud storage REST service for one account and mirrors its answers into the
 * account's rows of the cloud content provider. Every call goes through send, which adds the
 * current bearer token and turns HTTP failures into SmartDriveException. read parses and closes a
 * response, while json and single build request bodies. Calls that change a folder's content end
 * by syncing the affected folders again through syncFolders and performContainerSync, so the cache
 * shows the change; the description update touches only the service. Callers must close the
 * Response that send returns, or hand it to read.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceGeo;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ConnectedShare;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ShareDetail;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResponseGeoSearchSuggestionsAggregation;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.TimelineItemInfo;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.TimelineSyncResponse;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.GeoSearch;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.TimelineSearchParams;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceType;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResponseInfo;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Userinfo;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.ErrorType;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ResourceHelper;
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.UploadFile;

import java.io.IOException;
import java.util.HashMap;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One account's client of the cloud storage REST service: each call goes to the service with the
 * account's access token, and what it answers is written into the cloud cache (CloudContentProvider).
 */
public class RestFSClient {

    /**
     * Content type of every JSON request body built by json.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json");

    /**
     * Unknown JSON fields are ignored, so extra fields in the service's answers don't fail
     * parsing; the Kotlin module lets Jackson build the Kotlin model classes.
     */
    private final ObjectMapper mapper = new ObjectMapper().registerModule(new KotlinModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final ContentResolver contentResolver;
    /**
     * Selects this account's rows in every content provider URI built from Contract.
     */
    private final AccountId accountId;
    /**
     * Prefix of every request path and of stored thumbnail addresses.
     */
    private final String baseUrl;
    /**
     * Asked anew for each request, so a token replaced between calls is the one sent.
     */
    private final Supplier<String> accessToken;
    private final OkHttpClient httpClient;

    public RestFSClient(ContentResolver contentResolver, AccountId accountId, String baseUrl,
                        Supplier<String> accessToken, OkHttpClient httpClient) {
        this.contentResolver = contentResolver;
        this.accountId = accountId;
        this.baseUrl = baseUrl;
        this.accessToken = accessToken;
        this.httpClient = httpClient;
    }

    /**
     * Reads the folder with its children from the service and replaces the cached children with
     * them; the folder's ETag is stored, so an empty folder counts as known.
     */
    public ResponseInfo performContainerSync(String folderId, String eTag) throws SmartDriveException {
        ResponseInfo response = read(send("resource/" + Uri.encode(folderId), "GET", null), ResponseInfo.class);
        // The folder's meta row, keyed by the folder id, is written before its children.
        ContentValues meta = new ContentValues();
        meta.put(Contract.RESOURCE_URI, folderId);
        meta.put(Contract.ETAG, String.valueOf(response.hashCode()));
        contentResolver.insert(Contract.getMetaUri(accountId), meta);
        List<ResponseInfo.Info> children = response.getInfo().getChildren();
        // A folder whose children list is null gives an empty array, and bulkInsert still runs
        // with it.
        ContentValues[] rows = new ContentValues[children == null ? 0 : children.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = toValues(children.get(i));
        }
        // All children are written in one bulkInsert call under the folder's container URI.
        contentResolver.bulkInsert(Contract.getContainerUri(accountId, folderId), rows);
        return response;
    }

    /**
     * Reads one resource from the service into the cache.
     */
    public void performResourceSync(String parentResourceId, String resourceId, String eTag) throws SmartDriveException {
        ResponseInfo response = read(send("resource/" + Uri.encode(resourceId), "GET", null), ResponseInfo.class);
        contentResolver.insert(Contract.getBaseResourceUri(accountId), toValues(response.getInfo()));
    }

    /**
     * Reads one resource from the service, without its cache.
     */
    public ResponseInfo performGetResource(String resourceId) throws SmartDriveException {
        return read(send("resource/" + Uri.encode(resourceId), "GET", null), ResponseInfo.class);
    }

    /**
     * Moves the resources of one folder into the trash, then reads the folder again.
     */
    public void performMoveToTrash(String parentResourceId, String... resourceIds) throws SmartDriveException {
        // All ids go in one request as an ids array. Then both the source folder and the trash are
        // synced, since the items leave one and enter the other.
        send("trash", "POST", json(single("ids", Arrays.asList(resourceIds)))).close();
        syncFolders(parentResourceId, SmartDriveCommunicator.getAliases().getTrash());
    }

    public void performDeleteFromTrash(String... resourceIds) throws SmartDriveException {
        // Sends one DELETE per id. If one fails, the exception stops the loop: earlier ones stay
        // deleted and the trash is not synced.
        for (String resourceId : resourceIds) {
            send("resource/" + Uri.encode(resourceId), "DELETE", null).close();
        }
        syncFolders(SmartDriveCommunicator.getAliases().getTrash());
    }

    public void performRename(String resourceId, String parentResourceId, String newName) throws SmartDriveException {
        // Only the parent folder is synced; the renamed resource shows up through it.
        send("resource/" + Uri.encode(resourceId) + "/rename", "POST", json(single("name", newName))).close();
        syncFolders(parentResourceId);
    }

    public void performUpdateDescription(String resourceId, String description) throws SmartDriveException {
        // No folder sync follows this call.
        send("resource/" + Uri.encode(resourceId) + "/description", "POST", json(single("description", description))).close();
    }

    public ResourceGeo performGetResourceGeo(String resourceId) throws SmartDriveException {
        return read(send("resource/" + Uri.encode(resourceId), "GET", null), ResourceGeo.class);
    }

    public void performCreateFolder(String parentResourceId, String name) throws SmartDriveException {
        // Creates the new folder under the parent, which is then synced so the folder appears in
        // the cached list.
        send("resource/" + Uri.encode(parentResourceId) + "/folder", "POST", json(single("name", name))).close();
        syncFolders(parentResourceId);
    }

    /**
     * Copies (or moves) the resources into the target folder, then reads the folders again. With
     * autoRename, a copy whose name the folder holds already gets a free name there.
     */
    public void performCopy(boolean move, boolean autoRename, String parentResourceId, String targetId,
            List<String> resourceIds) throws SmartDriveException {
        // The same body, target and autoRename, is sent once per id to /move or /copy; a failure
        // stops the loop with earlier items already handled.
        Map<String, Object> request = new HashMap<>();
        request.put("target", targetId);
        request.put("autoRename", autoRename);
        for (String resourceId : resourceIds) {
            send("resource/" + Uri.encode(resourceId) + (move ? "/move" : "/copy"), "POST", json(request)).close();
        }
        // A move syncs source and target, a copy only the target; the null passed for a copy is
        // skipped by syncFolders.
        syncFolders(move ? parentResourceId : null, targetId);
    }

    public byte[] performDownload(String resourceId) throws SmartDriveException {
        try (Response response = send("resource/" + Uri.encode(resourceId) + "/content", "GET", null)) {
            // Reads the whole content into memory. Try-with-resources closes the response, and a
            // read failure becomes a NETWORK error.
            return response.body().bytes();
        } catch (IOException e) {
            throw new SmartDriveException(ErrorType.NETWORK, e);
        }
    }

    public void performUpload(String parentResourceId, String name, String mimeType, byte[] bytes)
            throws SmartDriveException {
        // The name goes URL-encoded into the query string, and a null MIME type falls back to
        // application/octet-stream.
        send("resource/" + Uri.encode(parentResourceId) + "/file?name=" + Uri.encode(name), "PUT",
                RequestBody.create(MediaType.parse(mimeType == null ? "application/octet-stream" : mimeType), bytes)).close();
        syncFolders(parentResourceId);
    }

    public ShareDetail performGetShare(String resourceId) throws SmartDriveException {
        return read(send("resource/" + Uri.encode(resourceId) + "/share", "GET", null), ShareDetail.class);
    }

    public ShareDetail performCreateShare(String resourceId, String name) throws SmartDriveException {
        // The share is created and parsed first; syncParentOf then needs one more GET to learn
        // which folder to sync.
        ShareDetail shareDetail = read(send("resource/" + Uri.encode(resourceId) + "/share", "POST",
                json(single("name", name))), ShareDetail.class);
        syncParentOf(resourceId);
        return shareDetail;
    }

    public void performUpdateShare(ShareDetail shareDetail) throws SmartDriveException {
        send("resource/" + Uri.encode(shareDetail.getResourceId()) + "/share", "PUT", json(shareDetail)).close();
        syncParentOf(shareDetail.getResourceId());
    }

    public void performDeleteShare(String resourceId) throws SmartDriveException {
        send("resource/" + Uri.encode(resourceId) + "/share", "DELETE", null).close();
        syncParentOf(resourceId);
    }

    public void requestDeleteShares(List<String> resourceIds) throws SmartDriveException {
        // Each id is deleted and its parent synced on its own; the first failure stops the rest.
        for (String resourceId : resourceIds) {
            performDeleteShare(resourceId);
        }
    }

    /**
     * Reads the account's shared resources into the cache, and forgets the shares the service no
     * longer has.
     */
    public void performSyncShares() throws SmartDriveException {
        // The list is fetched before anything in the cache changes, so a failed request leaves the
        // shared flags as they were.
        ResponseInfo.Info[] shared = read(send("shares", "GET", null), SharedResources.class).resources;
        ContentValues notShared = new ContentValues();
        notShared.put(Contract.SHARED, false);
        // Clears the flag on every cached resource of the account first; running the inserts
        // before this update would clear the fresh rows too. For example, with A and B cached as
        // shared and only B in the answer, A ends unshared and B shared again.
        contentResolver.update(Contract.getBaseResourceUri(accountId), notShared, null, null);
        for (ResponseInfo.Info info : shared) {
            contentResolver.insert(Contract.getBaseResourceUri(accountId), toValues(info));
        }
    }

    /**
     * The shares of others connected to the account.
     */
    public List<ConnectedShare> performGetConnectedShares() throws SmartDriveException {
        // Jackson reads the answer as an array, and Arrays.asList wraps it in a fixed-size list.
        return Arrays.asList(read(send("connected", "GET", null), ConnectedShare[].class));
    }

    /**
     * Connects a share of another owner to the account, or updates the one connected.
     */
    public void performConnectShare(ConnectedShare connectedShare) throws SmartDriveException {
        send("connected", "POST", json(connectedShare)).close();
    }

    /**
     * Changes the given fields of a connected share; fails with NOT_FOUND when it is not connected.
     */
    public void performUpdateConnectedShare(String shareHash, Map<String, Object> changes) throws SmartDriveException {
        send("connected/" + Uri.encode(shareHash), "PUT", json(changes)).close();
    }

    public void performDeleteConnectedShare(String shareHash) throws SmartDriveException {
        send("connected/" + Uri.encode(shareHash), "DELETE", null).close();
    }

    private static final class SharedResources {
        /**
         * Starts as an empty array, so an answer without a resources field inserts nothing but
         * still clears every shared flag.
         */
        public ResponseInfo.Info[] resources = new ResponseInfo.Info[0];
    }

    /**
     * Reads the resource only to learn its parent id, then syncs that folder.
     */
    private void syncParentOf(String resourceId) throws SmartDriveException {
        ResponseInfo response = read(send("resource/" + Uri.encode(resourceId), "GET", null), ResponseInfo.class);
        syncFolders(response.getInfo().getParentId());
    }

    /**
     * Null ids are skipped, so callers can pass an optional folder; folders are synced in order,
     * and the first failure ends the loop.
     */
    private void syncFolders(String... folderIds) throws SmartDriveException {
        for (String folderId : folderIds) {
            if (folderId != null) {
                performContainerSync(folderId, "");
            }
        }
    }

    /**
     * The order chosen for the folder's content, kept in the cloud cache; by name until one is chosen.
     */
    public SortOrder getCurrentSortOrder(String resourceId) {
        // Try-with-resources closes the cursor; a null cursor is allowed there.
        try (Cursor cursor = contentResolver.query(Contract.getSortOrderUri(accountId), new String[]{Contract.SORT_ORDER},
                Contract.RESOURCE_URI + " = ?", new String[]{resourceId}, null)) {
            // No cursor, no row, or a stored value that fromString turns into null all give NAME.
            SortOrder sortOrder = cursor != null && cursor.moveToFirst() ? SortOrder.fromString(cursor.getString(0)) : null;
            return sortOrder == null ? SortOrder.NAME : sortOrder;
        }
    }

    public void storeSortOrder(String resourceId, SortOrder sortOrder) {
        ContentValues values = new ContentValues();
        values.put(Contract.RESOURCE_URI, resourceId);
        values.put(Contract.SORT_ORDER, sortOrder.getValue());
        // Stores the order per folder id as its string value, which getCurrentSortOrder reads back
        // through SortOrder.fromString.
        contentResolver.insert(Contract.getSortOrderUri(accountId), values);
    }

    /**
     * The photos and videos of the storage, newest first, unless nothing changed since the sync point.
     */
    public TimelineSyncResponse performTimelineSync(long syncPoint) throws SmartDriveException {
        return read(send("timeline?syncPoint=" + syncPoint, "GET", null), TimelineSyncResponse.class);
    }

    /**
     * The photos and videos a timeline search finds, newest first.
     */
    public TimelineSyncResponse performTimelineSearch(TimelineSearchParams params) throws SmartDriveException {
        // Text and type are always sent, the year bounds only when set. For example, text beach
        // with no years and no places gives timeline/search?text=beach&type= followed by the
        // type's enum name.
        StringBuilder query = new StringBuilder("timeline/search?text=").append(Uri.encode(params.getText()))
                .append("&type=").append(params.getMType().name());
        if (params.getFromYear() != null) {
            query.append("&fromYear=").append(params.getFromYear());
        }
        if (params.getToYear() != null) {
            query.append("&toYear=").append(params.getToYear());
        }
        StringBuilder geo = new StringBuilder();
        // Place ids are joined with commas and encoded as one value: ids a and b give &geo=a%2Cb.
        // With no places, the parameter is left out.
        for (GeoSearch geoSearch : params.getGeoSearches()) {
            geo.append(geo.length() == 0 ? "" : ",").append(geoSearch.getId());
        }
        if (geo.length() > 0) {
            query.append("&geo=").append(Uri.encode(geo.toString()));
        }
        return read(send(query.toString(), "GET", null), TimelineSyncResponse.class);
    }

    /**
     * The places of the account's photos whose names hold the query, by kind.
     */
    public ResponseGeoSearchSuggestionsAggregation getGeoSearchSuggestions(String query) throws SmartDriveException {
        // The query is URL-encoded, so spaces or ampersands in it can't break the request.
        return read(send("geosuggestions?q=" + Uri.encode(query), "GET", null),
                ResponseGeoSearchSuggestionsAggregation.class);
    }

    /**
     * A photo as the service describes it now, with its place.
     */
    public TimelineSyncResponse.Item performGetResourceInfo(String resourceId) throws SmartDriveException {
        // Parsed into TimelineItemInfo and unwrapped to its inner item, which the media details
        // read for the parent id and place.
        return read(send("resource/" + Uri.encode(resourceId), "GET", null), TimelineItemInfo.class).getInfo();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAccessToken() {
        // Calls the supplier each time, so its value may differ between calls.
        return accessToken.get();
    }

    public Userinfo performGetUserInfo() throws SmartDriveException {
        return read(send("userinfo", "GET", null), Userinfo.class);
    }

    private ContentValues toValues(ResponseInfo.Info info) {
        ContentValues values = new ContentValues();
        values.put(Contract.RESOURCE_URI, info.getId());
        values.put(Contract.NAME, info.getName());
        values.put(Contract.NORMALIZED_NAME, ResourceHelper.normalizeFileName(info.getName()));
        values.put(Contract.MIME_TYPE, info.getMimeType());
        // The cache keeps only two kinds: CONTAINER for folders and FILE for everything else.
        values.put(Contract.RESOURCE_TYPE, (info.isContainer() ? ResourceType.CONTAINER : ResourceType.FILE).name());
        values.put(Contract.SIZE, info.getSize());
        values.put(Contract.SHARED, info.getShared());
        values.put(Contract.SHARE_EXPIRATION, info.getShareExpiration());
        values.put(Contract.CREATION_MILLIS, info.getCreated());
        values.put(Contract.PARENT_URI, info.getParentId());
        // A relative thumbnail path from the service is made absolute with baseUrl, for example
        // thumb/x becomes baseUrl followed by thumb/x; no thumbnail stays null.
        values.put(Contract.THUMBNAIL_URI, info.getThumbnail() == null ? null : baseUrl + info.getThumbnail());
        return values;
    }

    /**
     * path is appended to baseUrl as it is, with its query parts already encoded by the caller.
     */
    private Response send(String path, String method, RequestBody body) throws SmartDriveException {
        Request request = new Request.Builder().url(baseUrl + path)
                .header("Authorization", "Bearer " + accessToken.get())
                .method(method, body)
                .build();
        Response response;
        try {
            // Connection and I/O failures become NETWORK errors.
            response = httpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new SmartDriveException(ErrorType.NETWORK, e);
        }
        if (!response.isSuccessful()) {
            // Maps the status to a type: 404 gives NOT_FOUND, 401 gives UNAUTHORIZED and anything
            // else UNKNOWN, unless a 409 names its own type.
            ErrorType type = response.code() == 404 ? ErrorType.NOT_FOUND
                    : response.code() == 401 ? ErrorType.UNAUTHORIZED : ErrorType.UNKNOWN;
            try {
                // For 409, the error field of the JSON body names the type through
                // ErrorType.fromName.
                if (response.code() == 409) {
                    type = ErrorType.fromName((String) mapper.readValue(response.body().string(), Map.class).get("error"));
                }
            } catch (IOException e) {
                throw new SmartDriveException(ErrorType.NETWORK, e);
            } finally {
                // The failed response is closed on every path, including a body that can't be
                // read, which throws NETWORK instead.
                response.close();
            }
            throw new SmartDriveException(type);
        }
        // A successful response is returned open; the caller closes it or passes it to read.
        return response;
    }

    private RequestBody json(Object value) throws SmartDriveException {
        try {
            return RequestBody.create(JSON_TYPE, mapper.writeValueAsBytes(value));
        } catch (IOException e) {
            // A serialization failure is reported as UNKNOWN, not NETWORK.
            throw new SmartDriveException(ErrorType.UNKNOWN, e);
        }
    }

    private <T> T read(Response response, Class<T> type) throws SmartDriveException {
        // Closes the response whether parsing succeeds or fails; a parse error counts as NETWORK
        // because Jackson's exceptions are IOExceptions.
        try (Response closed = response) {
            return mapper.readValue(closed.body().byteStream(), type);
        } catch (IOException e) {
            throw new SmartDriveException(ErrorType.NETWORK, e);
        }
    }

    private static Map<String, Object> single(String key, Object value) {
        // An immutable one-entry map; for example, single("name", "a") serializes to a JSON object
        // with the single field name.
        return Collections.singletonMap(key, value);
    }

    /**
     * A file created for an upload: its id and where its bytes go.
     */
    public static final class CreatedFile {
        /**
         * Public fields that Jackson fills from the answer's fields of the same names.
         */
        public String resourceId;
        public String uploadUri;

        public String getResourceId() {
            return resourceId;
        }

        public String getUploadUri() {
            return uploadUri;
        }
    }

    /**
     * Creates a file to upload into the folder; a file of that name whose upload never finished is
     * taken over only with overwriteShadowFile.
     */
    public CreatedFile performCreateFile(String parentResourceId, String name, long size, boolean overwriteShadowFile)
            throws SmartDriveException {
        // Sends name, size and overwriteShadowFile in one JSON object and parses the answer as
        // CreatedFile.
        Map<String, Object> request = new HashMap<>();
        request.put("name", name);
        request.put("size", size);
        request.put("overwriteShadowFile", overwriteShadowFile);
        return read(send("resource/" + Uri.encode(parentResourceId) + "/upload", "POST", json(request)), CreatedFile.class);
    }

    public String performCreateUploadUriForFile(String parentResourceId, UploadFile file, boolean isChunkUpload,
                                                boolean isAutomatic) throws SmartDriveException {
        // Uses the local file's name and byte length and always passes true for
        // overwriteShadowFile.
        return performCreateFile(parentResourceId, file.getFile().getName(), file.getFile().length(), true).uploadUri;
    }

    public String performCreateUploadUriToOverwriteResource(String resourceId, long fileSize, boolean isChunkUpload,
                                                            boolean isAutomatic) throws SmartDriveException {
        // Asks for a fresh upload address for an existing resource, sending only the new size.
        return read(send("resource/" + Uri.encode(resourceId) + "/overwrite", "POST", json(single("size", fileSize))),
                CreatedFile.class).uploadUri;
    }

    /**
     * Sends a file's bytes to where its creation said they go.
     */
    public void performUploadContent(String uploadUri, File file) throws SmartDriveException {
        // Streams the file from disk as the body instead of reading it into memory first.
        send(uploadUri, "PUT", RequestBody.create(MediaType.parse("application/octet-stream"), file)).close();
    }

    /**
     * Whether the folder or one below it holds a file with this content hash.
     */
    public boolean isFileInDirectory(String folderId, String cDash64) throws SmartDriveException {
        // Boolean.TRUE.equals makes a missing or non-boolean contains field count as false.
        return Boolean.TRUE.equals(read(send("resource/" + Uri.encode(folderId) + "/contains?hash=" + Uri.encode(cDash64),
                "GET", null), Map.class).get("contains"));
    }
}

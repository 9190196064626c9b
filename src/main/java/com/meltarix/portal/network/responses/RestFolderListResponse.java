package com.meltarix.portal.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The folders of an account.
 */
public class RestFolderListResponse {

    @JsonProperty("folders")
    private List<Folder> folders;

    public List<Folder> getFolders() {
        return folders;
    }

    /**
     * One folder: its URI ("Folder/<id>"), name, type (INBOX, SENT, DRAFTS, SPAM, TRASH, OUTBOX, or
     * null for the user's own folders), parent and mail counts.
     */
    public static class Folder {

        @JsonProperty("uri")
        private String uri;
        @JsonProperty("id")
        private String id;
        @JsonProperty("name")
        private String name;
        @JsonProperty("type")
        private String type;
        @JsonProperty("parentUri")
        private String parentUri;
        @JsonProperty("totalMails")
        private int totalMails;
        @JsonProperty("unreadMails")
        private int unreadMails;
        @JsonProperty("expireDays")
        private int expireDays;

        public String getUri() {
            return uri;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getParentUri() {
            return parentUri;
        }

        public int getTotalMails() {
            return totalMails;
        }

        public int getUnreadMails() {
            return unreadMails;
        }

        /**
         * Days after which the server deletes the folder's mails, 0 for never.
         */
        public int getExpireDays() {
            return expireDays;
        }
    }
}

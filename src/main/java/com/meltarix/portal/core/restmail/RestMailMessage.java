/*
 * An immutable set of draft fields that Jackson writes under the JsonProperty names. Because of
 * the class-level NON_NULL rule, any field left null is left out of the JSON rather than sent as
 * null, so a draft with only a text body sends no htmlBody key.
 */
package com.meltarix.portal.core.restmail;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A mail as the mail REST service takes it, for drafts: addresses, subject and a text and/or HTML
 * body.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestMailMessage {

    @JsonProperty("from")
    private final String from;
    @JsonProperty("to")
    private final List<String> to;
    @JsonProperty("cc")
    private final List<String> cc;
    @JsonProperty("bcc")
    private final List<String> bcc;
    @JsonProperty("subject")
    private final String subject;
    @JsonProperty("textBody")
    private final String textBody;
    @JsonProperty("htmlBody")
    private final String htmlBody;

    /**
     * The three lists are kept as given, not copied, so later changes the caller makes to them
     * show up when the object is serialized.
     */
    public RestMailMessage(String from, List<String> to, List<String> cc, List<String> bcc, String subject,
                           String textBody, String htmlBody) {
        this.from = from;
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
        this.subject = subject;
        this.textBody = textBody;
        this.htmlBody = htmlBody;
    }
}

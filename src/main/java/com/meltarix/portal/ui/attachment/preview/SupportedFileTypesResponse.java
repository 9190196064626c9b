package com.meltarix.portal.ui.attachment.preview;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The file name extensions of attachments the preview service can show.
 */
public class SupportedFileTypesResponse {

    @JsonProperty("fileTypes")
    private List<String> fileTypes;

    public List<String> getFileTypes() {
        return fileTypes;
    }
}

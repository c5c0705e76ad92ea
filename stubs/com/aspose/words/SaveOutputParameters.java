package com.aspose.words;

/** Stand-in for Aspose.Words (not served): what a save wrote. */
public class SaveOutputParameters {

    private final String contentType;

    SaveOutputParameters(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}

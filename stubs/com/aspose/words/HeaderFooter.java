package com.aspose.words;

/** Stand-in for Aspose.Words (not served): a header or footer of a section, of one type. */
public class HeaderFooter extends Node {

    private final int headerFooterType;

    public HeaderFooter(Document document, int headerFooterType) {
        super(document);
        this.headerFooterType = headerFooterType;
    }

    public int getHeaderFooterType() {
        return headerFooterType;
    }
}

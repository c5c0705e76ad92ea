package com.aspose.words;

import java.util.ArrayList;

/** Stand-in for Aspose.Words (not served): a section and its headers and footers. */
public class Section extends Node {

    /**
     * Kept apart from children here; in Aspose.Words they are the section's child nodes.
     */
    private final HeaderFooterCollection headersFooters = new HeaderFooterCollection();

    Section(Document document) {
        super(document);
    }

    public HeaderFooterCollection getHeadersFooters() {
        return headersFooters;
    }

    public static class HeaderFooterCollection extends ArrayList<HeaderFooter> {

        public HeaderFooter getByHeaderFooterType(int headerFooterType) {
            for (HeaderFooter headerFooter : this) {
                if (headerFooter.getHeaderFooterType() == headerFooterType) {
                    return headerFooter;
                }
            }
            return null;
        }
    }
}

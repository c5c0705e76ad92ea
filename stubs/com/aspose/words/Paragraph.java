package com.aspose.words;

/** Stand-in for Aspose.Words (not served): a paragraph, here only a holder of shapes. */
public class Paragraph extends Node {

    public Paragraph(Document document) {
        super(document);
    }
}

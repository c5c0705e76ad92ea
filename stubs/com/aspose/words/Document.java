package com.aspose.words;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Aspose.Words' document (not served). It reads the text of a .docx (Apache POI XWPF)
 * or a .doc (POI HWPF) as paragraphs in one section, and saves it as a PDF with Apache PDFBox: the
 * text wrapped to A4 pages, and each watermark shape of the headers and footers drawn on every page.
 */
public class Document extends Node {

    private static final float MARGIN = 56;
    private static final float FONT_SIZE = 11;
    private static final float LEADING = 15;

    private final List<String> paragraphs = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();

    /**
     * Aspose.Words reads many formats and keeps their layout. Here only the text survives, and any
     * data that is not OOXML is parsed as a .doc by HWPF.
     */
    public Document(InputStream stream) throws IOException {
        super(null);
        byte[] data = IOUtils.toByteArray(stream);
        String text;
        if (FileMagic.valueOf(data) == FileMagic.OOXML) {
            try (XWPFWordExtractor extractor = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(data)))) {
                text = extractor.getText();
            }
        } else {
            try (WordExtractor extractor = new WordExtractor(new HWPFDocument(new ByteArrayInputStream(data)))) {
                text = extractor.getText();
            }
        }
        for (String paragraph : text.split("\\r\\n|\\r|\\n")) {
            paragraphs.add(paragraph);
        }
        sections.add(new Section(this));
    }

    @Override
    public Document getDocument() {
        return this;
    }

    public List<Section> getSections() {
        return sections;
    }

    public Watermark getWatermark() {
        return new Watermark();
    }

    /**
     * Aspose.Words picks the output format from the file extension. This stub always writes a PDF,
     * whatever the name, containing only plain Helvetica text and the watermark shapes.
     */
    public SaveOutputParameters save(String fileName) throws IOException {
        PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        PDRectangle box = PDRectangle.A4;
        List<String> lines = new ArrayList<>();
        for (String paragraph : paragraphs) {
            wrap(font, printable(font, paragraph), box.getWidth() - 2 * MARGIN, lines);
        }
        try (PDDocument pdf = new PDDocument()) {
            PDPageContentStream content = null;
            float y = 0;
            for (int i = 0; i < lines.size() || content == null; i++) {
                if (content == null || y < MARGIN) {
                    if (content != null) {
                        content.close();
                    }
                    PDPage page = new PDPage(box);
                    pdf.addPage(page);
                    content = new PDPageContentStream(pdf, page);
                    drawWatermarks(content, font, box);
                    y = box.getHeight() - MARGIN;
                }
                if (i < lines.size()) {
                    content.beginText();
                    content.setFont(font, FONT_SIZE);
                    content.setNonStrokingColor(0f, 0f, 0f);
                    content.newLineAtOffset(MARGIN, y);
                    content.showText(lines.get(i));
                    content.endText();
                    y -= LEADING;
                }
            }
            content.close();
            pdf.save(new File(fileName));
        }
        return new SaveOutputParameters("application/pdf");
    }

    /** Each watermark shape: its text in its fill colour, stretched to its width, in the page's middle. */
    private void drawWatermarks(PDPageContentStream content, PDType1Font font, PDRectangle box) throws IOException {
        for (Shape shape : watermarkShapes()) {
            String text = printable(font, shape.getTextPath().getText());
            float size = (float) shape.getWidth() * 1000 / font.getStringWidth(text);
            int color = shape.getFill().getColor();
            content.beginText();
            content.setFont(font, size);
            content.setNonStrokingColor(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f);
            content.newLineAtOffset((box.getWidth() - (float) shape.getWidth()) / 2, box.getHeight() / 2);
            content.showText(text);
            content.endText();
        }
    }

    /** The shapes with text in the headers and footers, at most one per text. */
    private Collection<Shape> watermarkShapes() {
        Map<String, Shape> shapes = new LinkedHashMap<>();
        for (Node paragraph : headerFooterParagraphs()) {
            for (Node node : paragraph.children) {
                if (isWatermark(node)) {
                    shapes.putIfAbsent(((Shape) node).getTextPath().getText(), (Shape) node);
                }
            }
        }
        return shapes.values();
    }

    private List<Node> headerFooterParagraphs() {
        List<Node> paragraphs = new ArrayList<>();
        for (Section section : sections) {
            for (HeaderFooter headerFooter : section.getHeadersFooters()) {
                paragraphs.addAll(headerFooter.children);
            }
        }
        return paragraphs;
    }

    private static boolean isWatermark(Node node) {
        return node instanceof Shape && !((Shape) node).getTextPath().getText().isEmpty();
    }

    /** The text with each character that the font cannot show as "?". */
    private static String printable(PDType1Font font, String text) {
        StringBuilder shown = new StringBuilder();
        // Aspose.Words embeds fonts that have the needed glyphs, so text it would keep can come
        // out here as question marks.
        for (char c : text.replace('\t', ' ').toCharArray()) {
            try {
                font.encode(String.valueOf(c));
                shown.append(c);
            } catch (IOException | IllegalArgumentException e) {
                shown.append('?');
            }
        }
        return shown.toString();
    }

    /** Breaks a paragraph into lines no wider than width, at spaces where it can. */
    private static void wrap(PDType1Font font, String paragraph, float width, List<String> lines) throws IOException {
        String line = "";
        for (String word : paragraph.split(" ", -1)) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (font.getStringWidth(candidate) * FONT_SIZE / 1000 <= width) {
                line = candidate;
                continue;
            }
            if (!line.isEmpty()) {
                lines.add(line);
            }
            line = word;
            while (font.getStringWidth(line) * FONT_SIZE / 1000 > width) {
                int cut = line.length() - 1;
                while (cut > 1 && font.getStringWidth(line.substring(0, cut)) * FONT_SIZE / 1000 > width) {
                    cut--;
                }
                lines.add(line.substring(0, cut));
                line = line.substring(cut);
            }
        }
        lines.add(line);
    }

    /** The document's watermark: the shapes with text in its headers and footers. */
    public class Watermark {

        public void remove() {
            for (Node paragraph : headerFooterParagraphs()) {
                paragraph.children.removeIf(Document::isWatermark);
            }
        }
    }
}

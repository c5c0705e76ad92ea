package com.aspose.words;

/**
 * Stand-in for Aspose.Words (not served): a shape; one whose text path holds text is a WordArt
 * watermark, drawn on every page in its fill colour, stretched to its width.
 */
public class Shape extends Node {

    private final int shapeType;
    private String name;
    private double width;
    private double height;
    private boolean behindText;
    private int strokeColor;
    private int relativeHorizontalPosition;
    private int relativeVerticalPosition;
    private int wrapType;
    private int verticalAlignment;
    private int horizontalAlignment;
    private TextPath textPath = new TextPath();
    private Fill fill = new Fill();

    /**
     * Nothing here draws the shape; Aspose.Words renders it on save.
     */
    public Shape(Document document, int shapeType) {
        super(document);
        this.shapeType = shapeType;
    }

    public TextPath getTextPath() {
        return textPath;
    }

    public Fill getFill() {
        return fill;
    }

    public double getWidth() {
        return width;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setBehindText(boolean behindText) {
        this.behindText = behindText;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setRelativeHorizontalPosition(int relativeHorizontalPosition) {
        this.relativeHorizontalPosition = relativeHorizontalPosition;
    }

    public void setRelativeVerticalPosition(int relativeVerticalPosition) {
        this.relativeVerticalPosition = relativeVerticalPosition;
    }

    public void setWrapType(int wrapType) {
        this.wrapType = wrapType;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    @Override
    public Node deepClone(boolean isCloneChildren) {
        Shape copy = (Shape) super.deepClone(isCloneChildren);
        copy.textPath = new TextPath();
        copy.textPath.setText(textPath.getText());
        copy.textPath.setFontFamily(textPath.fontFamily);
        copy.fill = new Fill();
        copy.fill.setColor(fill.getColor());
        return copy;
    }

    public static class TextPath {
        private String text = "";
        private String fontFamily;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
        }
    }

    public static class Fill {
        private int color = 0xFF808080;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}

package com.aspose.words;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Aspose.Words (not served): a node of the document tree, with its children.
 */
public class Node implements Cloneable {

    private final Document document;
    List<Node> children = new ArrayList<>();

    Node(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * Just appends; Aspose.Words also sets the parent and detaches the node from its old parent.
     */
    public void appendChild(Node child) {
        children.add(child);
    }

    public Node deepClone(boolean isCloneChildren) {
        try {
            Node copy = (Node) clone();
            copy.children = new ArrayList<>();
            if (isCloneChildren) {
                for (Node child : children) {
                    copy.children.add(child.deepClone(true));
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

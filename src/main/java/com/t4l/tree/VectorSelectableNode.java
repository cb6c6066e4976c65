package com.t4l.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a tree of selectable objects; its children are kept in order.
 */
public class VectorSelectableNode extends DefaultMutableTreeNode {
}

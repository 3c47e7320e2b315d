package org.pelrenex.goal.core.comp.schewe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import org.pelrenex.goal.core.aut.StateSet;

/**
 * Represents a node in a history tree.
 * 
 */
public class Node implements Cloneable {

  /**
   * Label of the node.
   */
  private StateSet label;
  /**
   * Parent node.
   */
  private Node parent = null;
  /**
   * CID of the node.
   */
  private int cid = -1;
  /**
   * Original unique id of the node.
   */
  private final int uid;
  /**
   * Children.
   */
  protected Map<Integer, Node> children = new TreeMap<Integer, Node>();

  /**
   * Creates a node with a given UID and label.
   * 
   * @param id
   *          the unique id
   * @param l
   *          the label
   */
  public Node(int id, StateSet l) {
    this.uid = id;
    this.label = l;
  }

  /**
   * Gets the label of the node.
   * 
   * @return the label of the node
   */
  public StateSet getLabel() {
    return label;
  }

  /**
   * Sets the label of the node.
   * 
   * @param l
   *          the label
   */
  public void setLabel(StateSet l) {
    label = l;
  }

  /**
   * Removes states from this node and all its descendants.
   * 
   * @param set
   *          the set of states to be removed
   */
  public void removeFromLabel(StateSet set) {
    if (set.isEmpty()) {
      return;
    }

    Stack<Node> stack = new Stack<Node>();
    stack.push(this);
    while (!stack.isEmpty()) {
      Node node = stack.pop();
      stack.addAll(node.getChildren());
      // Labels are edited in place, so every holder of the same StateSet sees the removal.
      node.getLabel().removeAll(set);
    }
  }

  /**
   * Gets the parent node of this node.
   * 
   * @return the parent node
   */
  public Node getParent() {
    return parent;
  }

  /**
   * Sets the parent node of this node.
   * 
   * @param p
   *          the parent node
   */
  public void setParent(Node p) {
    parent = p;
  }

  /**
   * Gets the CID of this node.
   * 
   * @return the CID
   */
  public int getCID() {
    return cid;
  }

  /**
   * Sets the CID of this node.
   * 
   * @param id
   *          the CID
   */
  protected void setCID(int id) {
    if (cid == id) {
      return;
    }
    if (parent != null) {
      // Rekeys this node in the parent's map so getChild and ordering follow the new CID.
      parent.children.remove(cid);
    }

    cid = id;

    if (parent != null) {
      parent.children.put(cid, this);
    }
  }

  /**
   * Gets the UID of this node.
   * 
   * @return the UID
   */
  public int getUID() {
    return uid;
  }

  /**
   * Gets the path to root (representing this node).
   * 
   * @return the path (i.e., a list of IDs) to root.
   */
  public List<Integer> getPath() {
    List<Integer> ids = new ArrayList<Integer>();

    Node me = this;
    while (me.getParent() != null) {
      ids.add(me.getCID());
      me = me.getParent();
    }

    Collections.reverse(ids);

    return (ids);
  }

  /**
   * Gets the children.
   * 
   * @return the children
   */
  public Collection<Node> getChildren() {
    return (children.values());
  }

  /**
   * Gets the child with a given CID.
   * 
   * @param cid
   *          the CID
   * @return the corresponding child
   */
  public Node getChild(int cid) {
    return (children.get(cid));
  }

  /**
   * Adds a child.
   * 
   * @param node
   *          the child to be added
   */
  public void addChild(Node node) {
    // The CID is the current child count; after a removal this can collide with an existing key
    // and replace that sibling until reorder compacts the CIDs.
    node.setCID(children.size());
    children.put(node.getCID(), node);
    // Parent is set after setCID, so setCID does not touch any map here.
    node.setParent(this);
  }

  /**
   * Removes a child.
   * 
   * @param node
   *          the child to be removed
   * @return true if the child exists and successfully removed
   */
  public boolean removeChild(Node node) {
    int id = node.getCID();
    // Checks identity by UID so a different node holding the same CID is left alone.
    if (children.containsKey(id) && children.get(id).equals(node)) {
      children.remove(id);
      node.setParent(null);
      return (true);
    } else {
      return (false);
    }
  }

  /**
   * Obtains older siblings.
   * 
   * @return older siblings
   */
  public Collection<Node> getOlderSiblings() {
    Collection<Node> older = new ArrayList<Node>();
    if (parent != null) {
      for (Node sibling : parent.getChildren()) {
        // Children iterate in CID order, so the loop can stop at the first non-older sibling.
        if (sibling.getCID() >= getCID()) {
          break;
        }
        older.add(sibling);
      }
    }
    return older;
  }

  /**
   * Obtains younger siblings.
   * 
   * @return younger siblings
   */
  public Collection<Node> getYoungerSiblings() {
    Collection<Node> younger = new ArrayList<Node>();
    if (parent != null) {
      for (Node sibling : parent.getChildren()) {
        if (sibling.getCID() <= getCID()) {
          continue;
        }
        younger.add(sibling);
      }
    }
    return younger;
  }

  /**
   * Recompute the CIDs of the children, and return the first node whose CID
   * gets decreased.
   * 
   * @return The first node whose CID is decreased, or <b>null</b> if no node's
   *         CID gets decreased.
   */
  public Node reorder() {
    Node min = null;
    int gcid = 0;
    // Keys are copied first because setCID removes and reinserts map entries during the loop.
    for (int id : children.keySet().toArray(new Integer[0])) {
      Node child = children.get(id);
      // Keys ascend, so the first key not equal to its new index is the first one that decreased.
      if (min == null && id != gcid) {
        min = child;
      }
      child.setCID(gcid);
      ++gcid;
    }
    return (min);
  }

  /* ****************** START: TO STRING/HASH/CLONE ********************* */

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return (label.toString());
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    try {
      Node node = (Node) obj;
      if (node.uid == this.uid) {
        return (true);
      } else {
        return (false);
      }
    } catch (ClassCastException e) {
      return (false);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return (this.uid);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#clone()
   */
  @Override
  public Node clone() {
    // Children and parent are not copied; the label set is copied, so editing either label in place
    // leaves the other node alone.
    Node n = new Node(uid, label.clone());
    n.cid = this.cid;
    return n;
  }

  /* ******************* END: TO STRING/HASH/CLONE ********************** */

}

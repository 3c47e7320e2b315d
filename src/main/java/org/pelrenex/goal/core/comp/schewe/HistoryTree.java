package org.pelrenex.goal.core.comp.schewe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Represents a history tree for Schewe's DRW construction.
 * 
 */
public class HistoryTree implements Cloneable {

  public static final String NAME = "HistoryTree";

  /** The underlying NBW A */
  private final FSA aut;
  /** The root of the tree */
  private Node root;

  /** Node ID to be assigned when generating a fresh node */
  private int gnid = 0;
  /** Accepting nodes */
  private Collection<Node> acceptings = new HashSet<Node>();
  /** Unstable nodes */
  private Collection<Node> unstables = new HashSet<Node>();

  /** If LIR algorithm is enabled */
  private boolean lir_enabled = false;
  /** The parity of this history tree */
  private int parity;
  /** List of nodes participating the LIR algorithm */
  private List<Node> lir = new ArrayList<Node>();

  /** A dummy node */
  private static Node DUMMY = new Node(-1, new StateSet());

  /**
   * Creates a history tree with the given NBW A and initial state(s).
   * 
   * @param aut
   *          the NBW
   * @param init
   *          the initial state(s);
   */
  public HistoryTree(FSA aut, StateSet init) {
    // The NBW is shared, not copied; clones keep the same reference.
    this.aut = aut;
    // The root takes UID 0 and gnid starts at 1 for spawned children; the root never has a parent,
    // so its path is empty.
    root = new Node(gnid++, init);
    lir.add(root);
    // Highest parity reserved for "nothing accepting or unstable"; with 3 NBW states it is 5,
    // above any 2*index or 2*index-1 the LIR can yield for fewer nodes.
    parity = 2 * aut.getStateSize() - 1;
  }

  /**
   * Gets the root of the tree.
   * 
   * @return the root of the tree
   */
  public Node getRoot() {
    return root;
  }

  /**
   * Enables/disables LIR algorithm for computing the parity.
   * 
   * @param enabled
   *          true to enable
   */
  public void setLIREnabled(boolean enabled) {
    this.lir_enabled = enabled;
  }

  /**
   * Checks if LIR algorithm is enabled for computing the parity of this
   * history tree.
   * 
   * @return true if LIR algorithm is enabled
   */
  public boolean isLIREnabled() {
    return lir_enabled;
  }

  /**
   * Gets the LIR list
   * 
   * @return the LIR list
   */
  public List<Node> getLIR() {
    return lir;
  }

  /**
   * Gets the parity of this history tree.
   * 
   * @return the parity
   */
  public int getParity() {
    return parity;
  }

  /**
   * Gets all accepting states from the given states.
   * 
   * @param states
   *          the states
   * @return the accepting states
   */
  private StateSet getAcceptingStates(StateSet states) {
    StateSet set = new StateSet();
    for (State s : states) {
      if (aut.getAcc().contains(s)) {
        set.add(s);
      }
    }
    return set;
  }

  /**
   * Gets the successors from the given states with a symbol.
   * 
   * @param states
   *          the given states
   * @param symbol
   *          the symbol
   * @return the successors
   */
  private StateSet getSuccessors(StateSet states, String symbol) {
    StateSet set = new StateSet();
    for (State s : states) {
      set.addAll(aut.getSuccessors(s, symbol));
    }
    return set;
  }

  /**
   * Checks if this tree contains the given node.
   * 
   * @param n
   *          the node
   * @return true if this tree contains the node
   */
  public boolean containsNode(Node n) {
    // Walks up to the topmost ancestor and compares by UID, so a node cut off by removeNode counts
    // as outside the tree unless it is the root itself.
    Node r = n;
    while (r.getParent() != null) {
      r = r.getParent();
    }
    return r.equals(root);
  }

  /**
   * Gets the node with a given path (i.e., a list of child IDs).
   * 
   * @param path
   *          the path (i.e., a list of child IDs).
   * @return the node
   */
  public Node getNode(List<Integer> path) {
    // Each path entry is a CID, not a UID; an empty path gives the root and any missing step gives
    // null.
    Node node = root;
    for (int id : path) {
      Node child = node.getChild(id);
      if (child == null) {
        return null;
      } else {
        node = child;
      }
    }
    return node;
  }

  /**
   * Removes a node and all its descendants and returns all removed nodes in
   * a set.
   * 
   * @param node
   *          the node to be removed
   * @return set of removed nodes
   */
  public Set<Node> removeNode(Node node) {
    Set<Node> nodes = new HashSet<Node>();
    Stack<Node> stack = new Stack<Node>();

    // The given node itself is detached and counted only if it has a parent; for the root this
    // detaches and returns all of its descendants but leaves the root in place.
    stack.push(node);
    while (!stack.isEmpty()) {
      node = stack.pop();
      // Children are pushed before the parent is detached so the whole subtree is visited even
      // after the link is cut.
      stack.addAll(node.getChildren());

      Node parent = node.getParent();
      if (parent != null) {
        parent.removeChild(node);
        nodes.add(node);

        /* Replaces (if exists) a node with a dummy one in the LIR */
        int i = lir.indexOf(node);
        if (i >= 0) {
          // Keeps every later LIR index unchanged; updateLIR reads the first dummy position as
          // unstable and then strips all dummies.
          lir.remove(i);
          lir.add(i, DUMMY);
        }
      }
    }

    return nodes;
  }

  /**
   * Resets the accepting and unstable nodes of this tree.
   */
  public void reset() {
    acceptings.clear();
    unstables.clear();
  }

  /**
   * Moves this history tree with a symbol.
   * 
   * @param symbol
   *          the symbol
   */
  public void move(String symbol) {
    Stack<Node> stack = new Stack<Node>();
    stack.push(root);
    while (!stack.isEmpty()) {
      Node node = stack.pop();
      stack.addAll(node.getChildren());

      // Labels are replaced, not edited in place; removeFromLabel later mutates these fresh sets.
      StateSet succs = getSuccessors(node.getLabel(), symbol);
      node.setLabel(succs);
    }
  }

  /**
   * Spawns a new child holding the accepting states of each node.
   */
  public void spawn() {
    Stack<Node> stack = new Stack<Node>();
    stack.push(root);
    while (!stack.isEmpty()) {
      Node node = stack.pop();
      stack.addAll(node.getChildren());

      // Children spawned in this loop are never visited: each node's children are pushed before
      // its new child is created.
      StateSet set = getAcceptingStates(node.getLabel());
      if (!set.isEmpty()) {
        // UIDs come from gnid, which clone copies, so cloned trees go on issuing UIDs that do not
        // clash with existing nodes.
        Node child = new Node(gnid++, set);
        node.addChild(child);

        /* Adds the new node to the LIR at last */
        lir.add(child);
      }
    }
  }

  /**
   * Removes from each node the states that also occur in its older siblings.
   */
  public void merge() {
    Stack<Node> stack = new Stack<Node>();
    stack.push(root);
    while (!stack.isEmpty()) {
      Node node = stack.pop();
      stack.addAll(node.getChildren());

      StateSet removed = new StateSet();
      // Older means smaller CID; the younger node loses any state held by an older sibling, and
      // removeFromLabel also drops it from all its descendants.
      Collection<Node> olders = node.getOlderSiblings();
      for (State s : node.getLabel()) {
        for (Node older : olders) {
          if (older.getLabel().contains(s)) {
            removed.add(s);
          }
        }
      }

      // Must run before shrink, which relies on children labels being disjoint from older branches
      // when deciding acceptance.
      node.removeFromLabel(removed);
    }
  }

  /**
   * Shrinks branches and marks accepting nodes.
   */
  public void shrink() {
    Stack<Node> stack = new Stack<Node>();
    stack.push(root);
    while (!stack.isEmpty()) {
      Node node = stack.pop();
      // Empty nodes are detached with their subtree; the root is only emptied, never detached,
      // because it has no parent.
      if (node.getLabel().isEmpty()) {
        removeNode(node);
      } else {
        // Cloned because removeAll would otherwise change the node's own label.
        StateSet label = node.getLabel().clone();
        for (Node child : node.getChildren()) {
          label.removeAll(child.getLabel());
        }

        // Every state of the node is covered by its children, so the node is accepting and its
        // children are dropped.
        if (label.isEmpty()) {
          acceptings.add(node);

          /*
           * Shrink, since all the successors are in the children
           */
          for (Node child : node.getChildren().toArray(new Node[0])) {
            removeNode(child);
          }
        } else {
          // Only nodes that keep their children are descended into; removed subtrees are not
          // visited.
          stack.addAll(node.getChildren());
        }
      }
    }
  }

  /**
   * Reorders the tree and computes unstable nodes.
   */
  public void reorder() {
    // Reorders and marks unstable nodes
    reorder(root, true);

    // Removes unstable nodes from accepting ones
    acceptings.removeAll(getUnstableNodes());

    // Updates the LIR and the parity of this tree
    updateLIR();
  }

  /**
   * Propagates the computation of unstable nodes.
   * 
   * @param node
   *          the node in processing
   * @param stable
   *          whether the node is potentially stable
   */
  private void reorder(Node node, boolean stable) {
    // Compacts child CIDs to 0..n-1 in order; the result is the first child whose CID dropped,
    // which exists only if an older sibling was removed.
    Node unstable = node.reorder();
    /*
     * The first child whose CID got decreased is marked as unstable, if this
     * node is potentially stable.
     */
    if (stable && (unstable != null)) {
      unstables.add(unstable);
    }

    for (Node child : node.getChildren()) {
      /*
       * If all sibling node of a child has bigger CID than the child, then the
       * child is "potentially" stable (because of other factors, it may be
       * unstable).
       */
      if (stable && (unstable == null || unstable.getCID() > child.getCID())) {
        reorder(child, true);
      } else {
        reorder(child, false);
      }
    }
  }

  /**
   * Updates the LIR while processing the reordered tree. Note that accepting
   * nodes and unstable nodes should be consistent at this point.
   */
  private void updateLIR() {
    /*
     * We initialize the indexes to lir.size(), which is actually invalid index.
     * Nodes removed from the tree have been replaced by the dummy node in the
     * LIR, so that their positions are still known here.
     */
    int max = lir.size();
    int min_a = max;
    int min_u = max;

    for (Node node : acceptings) {
      // Every accepting node is expected in the LIR; an index of -1 would wrongly win the minimum.
      min_a = Math.min(min_a, lir.indexOf(node));
    }

    for (Node node : unstables) {
      min_u = Math.min(min_u, lir.indexOf(node));
    }

    /*
     * The position of the first dummy node is treated as an unstable
     * position; -1 means the node was not found in the LIR.
     */
    int min_d = lir.indexOf(DUMMY);
    // If no unstable node is listed, min_u is left at max; min_d of -1 means no removed node, so
    // min_u is kept.
    min_u = (min_u == -1 ? min_d : min_d == -1 ? min_u : Math.min(min_u, min_d));

    // For example, with min_a at 2 and min_u at 3 the parity is 4; with min_u at 1 and min_a at 3
    // it is 1.
    if (min_a == max && min_u == max) {
      parity = 2 * aut.getStateSize() - 1;
    } else if (min_u == max || min_a < min_u) {
      parity = 2 * min_a;
    } else if (min_a == max || min_u < min_a) {
      parity = 2 * min_u - 1;
    } else {
      throw new RuntimeException("Unhandled case in determining the "
          + "parity of a history tree.");
    }

    /* Removes all dummy nodes. */
    while (lir.remove(DUMMY))
      ;
  }

  /**
   * Gets all accepting nodes.
   * 
   * @return accepting nodes
   */
  public Collection<Node> getAcceptingNodes() {
    return acceptings;
  }

  /**
   * Checks if a given node is marked as an accepting one.
   * 
   * @param node
   *          the node
   * @return true if the given node is a accepting node
   */
  public boolean isAccepting(Node node) {
    return acceptings.contains(node);
  }

  /**
   * Gets all unstable nodes.
   * 
   * @return unstable nodes
   */
  public Collection<Node> getUnstableNodes() {
    // A node counts as unstable together with all its younger siblings and its whole subtree.
    Set<Node> res = new HashSet<Node>();
    for (Node node : unstables) {
      res.addAll(node.getYoungerSiblings());
      Stack<Node> stack = new Stack<Node>();
      stack.push(node);
      while (!stack.isEmpty()) {
        Node parent = stack.pop();
        res.add(parent);
        stack.addAll(parent.getChildren());
      }
    }
    return res;
  }

  /**
   * Checks if a node with the given path is unstable.
   * 
   * @param path
   *          the given path
   * @return true if the node is unstable
   */
  public boolean isUnstable(List<Integer> path) {
    // A path that leads to no node is treated as unstable; the empty path names the root, which is
    // never unstable.
    Node node = getNode(path);
    if (node == null) {
      return true;
    } else if (path.size() == 0) {
      return false;
    } else {
      for (Node unstable : unstables) {
        List<Integer> u = unstable.getPath();
        if (path.size() < u.size()) {
          continue;
        } else {
          boolean prefix = true;
          // Compares all entries but the last; the last is then checked as a sibling position.
          for (int i = 0; i < u.size() - 1; ++i) {
            if (path.get(i).intValue() != u.get(i).intValue()) {
              prefix = false;
              break;
            }
          }
          if (!prefix) {
            continue;
          }

          int x = path.get(u.size() - 1);
          int y = u.get(u.size() - 1);
          // The path runs through the marked node or a younger sibling of it, matching
          // getUnstableNodes.
          if (x >= y) {
            return true;
          } else {
            continue;
          }
        }
      }
      return false;
    }
  }

  /* ****************** START: TO STRING/HASH/CLONE ********************* */

  /**
   * Transforms a node into string. Do a preorder traversal on the tree and
   * encode the information of accepting states/unstable nodes/LIR.
   * 
   * @param node
   *          the node
   * @return the string representing the node as well as its descendants
   */
  private String toString(Node node) {
    StringBuffer sb = new StringBuffer();
    // With the LIR on, each node shows its LIR index instead of the a/u marks, so two trees
    // differing only in marks compare equal.
    String lirText = (lir_enabled ? String.valueOf(lir.indexOf(node)) : "");
    String accText = (!lir_enabled && acceptings.contains(node) ? "a" : "");
    String unstableText = (!lir_enabled && unstables.contains(node) ? "u" : "");
    sb.append(lirText + accText + unstableText + node.getLabel());
    Collection<Node> children = node.getChildren();
    if (!children.isEmpty()) {
      sb.append("{");
      for (Node child : children) {
        sb.append(this.toString(child));
      }
      sb.append("}");
    }
    if (lir_enabled) {
      // Appended after every node, not just the root, so the parity repeats throughout the string.
      sb.append(", " + parity);
    }
    return (sb.toString());
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return this.toString(root);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Equality and hashing go through the rendered string, which keeps them consistent for use as
    // map keys in the converters.
    return (this.toString().hashCode());
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    try {
      HistoryTree tree = (HistoryTree) obj;
      return (tree.toString().equals(this.toString()));
    } catch (ClassCastException e) {
      return (false);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#clone()
   */
  @Override
  public HistoryTree clone() {
    Map<Node, Node> map = new HashMap<Node, Node>();

    Node old_root = this.getRoot();
    // The new tree's root keeps its UID 0 from gnid and gets a copy of the root's label set.
    HistoryTree tree = new HistoryTree(aut, old_root.getLabel().clone());
    Node root = tree.getRoot();
    map.put(old_root, root);

    Stack<Node> stack = new Stack<Node>();
    stack.push(old_root);

    while (!stack.isEmpty()) {
      Node old_parent = stack.pop();
      Node parent = map.get(old_parent);
      for (Node old_child : old_parent.getChildren()) {
        Node child = old_child.clone();
        parent.addChild(child);
        // addChild assigns CID by child count; resetting to the old CID preserves gaps left by
        // removed siblings.
        child.setCID(old_child.getCID());
        map.put(old_child, child);

        stack.push(old_child);
      }
    }

    for (Node accepting : acceptings) {
      tree.acceptings.add(map.get(accepting));
    }

    for (Node unstable : unstables) {
      tree.unstables.add(map.get(unstable));
    }

    // The constructor put the new root in the LIR; it is replaced by the copied order here.
    tree.lir.clear();
    for (Node node : lir) {
      if (node == DUMMY) {
        // DUMMY is one static instance shared by all trees and is kept as is.
        tree.lir.add(DUMMY);
      } else {
        tree.lir.add(map.get(node));
      }
    }

    tree.gnid = this.gnid;
    tree.lir_enabled = this.lir_enabled;
    tree.parity = this.parity;

    return (tree);
  }

  /* ******************* END: TO STRING/HASH/CLONE ********************** */
}

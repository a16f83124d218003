/*
 * Generic base for a parent/child tree, where M is the concrete node type, E the data a node
 * carries and S a context shared by a node and its whole subtree. addChild, insertChild and
 * insertAll set each child's parent and context and then call onAttached. removeChild and clear
 * null both and call onDetached. Each new node takes a serial from a static counter shared by all
 * subclasses, and setSerial pushes that counter past any serial it assigns.
 */
package com.selvitro.tat.touchembroideryfree.pattern;

import java.util.ArrayList;
import java.util.Collection;

public abstract class TreeNode<M extends TreeNode<M, E, S>, E, S> {
    M parent;
    int serial;
    private static int nextId;
    S context;
    ArrayList<M> children;
    E data;

    // Takes the bits selected by mask b from c and the remaining bits from a.
    static int bitMerge(int a, int b, int c) {
        // Example: a=0b1010, b=0b0110, c=0b0011 gives 0b1000 | 0b0010 = 0b1010.
        return a & ~b | b & c;
    }

    static boolean intersects(int a, int b) {
        return bitAnd(a, b) != 0;
    }

    public M getChild(int index) {
        return this.children.get(index);
    }

    static int bitAnd(int n, int n2) {
        return n & n2;
    }

    public final M addWithData(E data) {
        M m = this.newNodeWith(data);
        this.addChild(m);
        return m;
    }

    /**
     * Detaches direct children only, so their own children keep their parent links.
     * setContext(null) still clears context through each whole subtree.
     */
    void clear() {
        if(this.hasChildren()) {
            for(M m : this.children) {
                m.parent = null;
                m.setContext(null);
                this.onDetached(m);
            }
            this.children.clear();
        }
        if(this.hasData()) {
            this.clearData();
        }
    }

    final M newNodeWith(E data) {
        M m = this.createNode();
        m.data = data;
        return m;
    }

    void clearData() {
        this.data = null;
    }

    /**
     * Does not remove m from a previous parent's list, so callers detach it first or it ends up in
     * two lists.
     */
    public void insertChild(int index, M m) {
        if(this.children == null) {
            this.children = new ArrayList();
        }
        this.children.add(index, m);
        m.parent = (M) this;
        m.setContext(this.context);
        this.onAttached(m);
    }

    /**
     * Example: with nextId at 12, setSerial(40) gives the next constructed node serial 41. A
     * serial below nextId leaves the counter unchanged.
     */
    void setSerial(int serial) {
        this.serial = serial;
        if(serial >= nextId) {
            nextId = serial + 1;
        }
    }

    public abstract void onAttached(M node);

    public boolean insertAll(int index, Collection<? extends M> c) {
        if(this.children == null) {
            this.children = new ArrayList();
        }
        boolean modified = this.children.addAll(index, c);
        for(M m : c) {
            m.parent = (M) this;
            m.setContext(this.context);
            this.onAttached(m);
        }
        return modified;
    }

    int indexOf(Object o) {
        return this.children.indexOf(o);
    }

    public boolean addChild(M m) {
        if(this.children == null) {
            this.children = new ArrayList();
        }
        boolean modified = this.children.add(m);
        m.parent = (M) this;
        m.setContext(this.context);
        this.onAttached(m);
        return modified;
    }

    final M createNode() {
        return this.instantiate();
    }

    public abstract void onDetached(M node);

    public void removeFromParent() {
        if(this.parent != null) {
            this.parent.removeChild(this);
        }
    }

    /**
     * Both nodes must have a parent. Each takes the other's slot, parent and context. Both indices
     * are found before either list is changed, so swapping two children of one parent also works.
     * Neither onAttached nor onDetached is called.
     */
    public void swapWith(M m) {
        M m2 = this.parent;
        S s = this.context;
        int n = m2.children.indexOf(this);
        int n2 = m.parent.children.indexOf(m);
        this.parent.children.set(n, m);
        this.parent = m.parent;
        this.setContext(m.context);
        m.parent.children.set(n2, (M) this);
        m.parent = m2;
        m.setContext(s);
    }

    /**
     * Once the type and list checks pass, the node is detached and onDetached runs even if it was
     * not in the list; the return value says whether it was.
     */
    public boolean removeChild(Object object) {
        M m;
        if(!(object instanceof TreeNode)) {
            return false;
        }
        if(this.children == null) {
            return false;
        }
        boolean modified = this.children.remove(m = (M)object);
        m.parent = null;
        m.setContext(null);
        this.onDetached(m);
        return modified;
    }

    public ArrayList<M> getChildren() {
        return this.children;
    }

    /**
     * Recurses so every descendant gets the same context.
     */
    public void setContext(S s) {
        this.context = s;
        if(this.hasChildren()) {
            for(M m : this.children) {
                m.setContext(s);
            }
        }
    }

    public E getData() {
        return this.data;
    }

    abstract M instantiate();

    public M getParent() {
        return this.parent;
    }

    public boolean hasChildren() {
        if(this.children != null) {
            return !this.children.isEmpty();
        }
        return false;
    }

    public boolean hasData() {
        return this.data != null;
    }

    int indexInParent() {
        return this.parent == null ? -1 : this.parent.indexOf(this);
    }

    public boolean isEmpty() {
        if(this.children == null) {
            return true;
        }
        return this.children.isEmpty();
    }

    public int getChildCount() {
        if(this.children == null) {
            return 0;
        }
        return this.children.size();
    }

    /**
     * Replaces this node with its children at its old position: a parent holding [a, this, b],
     * where this has [x, y], ends up with [a, x, y, b]. This node is detached first, and its own
     * children list still holds x and y afterwards.
     */
    public boolean unwrap() {
        if(!this.hasChildren()) {
            return false;
        }
        int n = this.indexInParent();
        if(n == -1) {
            return false;
        }
        M m = this.getParent();
        this.removeFromParent();
        m.insertAll(n, this.children);
        return true;
    }

    /**
     * Serials come from the static counter, so each node built here gets a new value; only
     * setSerial can assign a value already in use.
     */
    TreeNode() {
        this.serial = nextId++;
    }
}

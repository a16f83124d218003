/*
 * Keeps an ordered list of point sequences plus a current one that is also in the list.
 * ensureCurrent appends a fresh item from createItem unless current exists and is empty, and
 * getItems runs prepare before returning the live list.
 */
package com.selvitro.tat.touchembroideryfree.path;

import java.util.ArrayList;

public abstract class ElementList<E extends PointSequence> {
    protected ArrayList<E> items = new ArrayList<>();
    public E current;

    ElementList() {
        ensureCurrent();
    }

    private boolean isEmptyItem(E item) {
        return current.size() == 0;
    }

    public void ensureCurrent() {
        if (current == null || !isEmptyItem(current)) {
            current = createItem();
            items.add(current);
        }
    }

    abstract void prepare();

    public ArrayList<E> getItems() {
        prepare();
        return items;
    }

    protected abstract E createItem();


}

/*
 * LinkedList that keeps only the newest entries: add and addLast append, then remove from the
 * front until the size is within capacity.
 */
package com.baidu.voicesearch.core.utils;

import java.util.LinkedList;

/**
 * 定长链表：超过容量时丢掉最早加入的元素。
 */
public class FixSizeLinkedList<T> extends LinkedList<T> {

    private static final int DEFAULT_CAPACITY = 50;
    private final int capacity;

    public FixSizeLinkedList() {
        this(DEFAULT_CAPACITY);
    }

    public FixSizeLinkedList(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(T t) {
        boolean added = super.add(t);
        // Example: at capacity 50 with 50 held, one more add removes the oldest and leaves 50. A
        // capacity of 0 keeps nothing.
        while (size() > capacity) {
            removeFirst();
        }
        return added;
    }

    @Override
    public void addLast(T t) {
        // Goes through add so the cap applies here too.
        add(t);
    }
}

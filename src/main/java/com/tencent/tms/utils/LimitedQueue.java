package com.tencent.tms.utils;

import java.util.LinkedList;

/**
 * A queue that keeps only the newest entries: adding past the limit drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {
    private final int mLimit;

    public LimitedQueue(int limit) {
        mLimit = limit;
    }

    @Override
    public synchronized boolean add(E e) {
        boolean added = super.add(e);
        while (size() > mLimit) {
            removeFirst();
        }
        return added;
    }
}

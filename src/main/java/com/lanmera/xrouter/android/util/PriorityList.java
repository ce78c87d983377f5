/*
 * Keeps elements in descending priority order while exposing them as a plain List. Each element is
 * wrapped in a Node holding its priority. add goes through insertByPriority with the list's
 * default priority, and positional add is refused, so only insertByPriority decides where an
 * element goes. Elements of equal priority keep their insertion order. The iterator and get unwrap
 * nodes back to values.
 */
package com.lanmera.xrouter.android.util;

import android.annotation.TargetApi;
import android.os.Build;
import androidx.annotation.NonNull;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.function.Consumer;

public class PriorityList<T> extends AbstractList<T> {
    /**
     * Sorted highest priority first; a LinkedList lets insertByPriority splice a node in during
     * its scan.
     */
    private final LinkedList<Node<T>> items = new LinkedList<>();
    private final int defaultPriority;

    /**
     * priority is assigned only in the constructor; set changes only value, so a node never moves
     * once placed.
     */
    private static class Node<T> {
        T value;
        int priority;

        Node(T value, int priority) {
            this.value = value;
            this.priority = priority;
        }
    }

    private class ItemIterator implements Iterator<T> {
        private final ListIterator<Node<T>> delegate;

        public ItemIterator() {
            this(0);
        }

        public ItemIterator(int index) {
            this.delegate = items.listIterator(index);
        }

        /**
         * Consumer needs API 24, hence the target annotation; each node is unwrapped before
         * reaching the action.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void forEachRemaining(final Consumer<? super T> action) {
            delegate.forEachRemaining(new Consumer<Node<T>>() {
                @Override
                public void accept(Node<T> item) {
                    action.accept(item.value);
                }
            });
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public T next() {
            return delegate.next().value;
        }

        /**
         * Removes the underlying node, so the list shrinks and later indexes shift down.
         */
        @Override
        public void remove() {
            delegate.remove();
        }
    }

    public PriorityList(int defaultPriority) {
        this.defaultPriority = defaultPriority;
    }

    public PriorityList() {
        this(0);
    }

    @Override
    @Deprecated
    public void add(int index, T item) {
        // Rejected because an explicit index could break the priority order.
        throw new UnsupportedOperationException("不支持添加到指定位置");
    }

    @Override
    public boolean add(T obj) {
        return insertByPriority(obj, defaultPriority);
    }

    public boolean addWithDefaultPriority(T obj) {
        return insertByPriority(obj, defaultPriority);
    }

    @Override
    public T get(int index) {
        return items.get(index).value;
    }

    @Override
    @NonNull
    public Iterator<T> iterator() {
        return new ItemIterator();
    }

    /**
     * insert object to list by priority, higher priorities first
     *
     * @return always true
     */
    public boolean insertByPriority(T obj, int priority) {
        // The scan stops at the first node with strictly lower priority. With priorities [5,3,3],
        // inserting 4 gives [5,4,3,3]; inserting 3 passes both 3s and is appended at the end, so
        // equal priorities stay in insertion order.
        Node<T> objNode = new Node<T>(obj, priority);
        if (items.isEmpty()) {
            items.add(objNode);
            return true;
        }

        ListIterator<Node<T>> iterator = items.listIterator();
        while (iterator.hasNext()) {
            Node<T> curNode = iterator.next();
            if (curNode.priority < priority) {
                // Steps back over curNode so ListIterator.add places the new node before it, not
                // after.
                iterator.previous();
                iterator.add(objNode);
                return true;
            }
        }
        items.addLast(objNode);
        return true;
    }

    public int getPriority(int index) {
        return items.get(index).priority;
    }

    @Override
    public boolean remove(Object object) {
        for (Iterator<Node<T>> iterator = items.iterator(); iterator.hasNext(); ) {
            Node<T> curNode = iterator.next();
            if (curNode.value == object) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    @Override
    public T set(int index, T object) {
        Node<T> node = items.get(index);
        T result = node.value;
        node.value = object;
        return result;
    }

    @Override
    public int size() {
        return items.size();
    }
}

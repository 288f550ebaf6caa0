/*
 * Wraps a ConcurrentLinkedQueue with null guards, so poll and peek return null on an empty queue
 * and size returns 0 if the list is absent. Lock-free reads and writes come from the concurrent
 * queue. The wrapper adds no extra synchronisation.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MediaPayloadQueue<T>{

    private ConcurrentLinkedQueue<T> list;

    public MediaPayloadQueue() {
        list = new ConcurrentLinkedQueue<>();
    }

    public void clear() {
        if(list != null) {
            list.clear();
        }
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public Iterator<T> getIterator(){
        Iterator<T> iterator = null;
        if(list != null) {
            iterator = list.iterator();
        }
        return iterator;
    }

    public boolean offer(T payload) {
        boolean add = false;
        if(list != null) {
            // ConcurrentLinkedQueue rejects null elements with a NullPointerException, so a null
            // payload never reaches the queue.
            add = list.offer(payload);
        }
        return add;
    }

    public T poll() {
        T payload = null;
        if(!list.isEmpty()) {
            payload = list.poll();
        }
        return payload;
    }

    public int size() {
        int size = 0;
        if(list != null) {
            size = list.size();
        }
        return size;
    }

    public T peek(){
        T payload = null;
        // ConcurrentLinkedQueue.size walks the whole queue, so this emptiness test costs linear
        // time.
        if(list != null && list.size() > 0) {
            payload = list.peek();
        }
        return payload;
    }
}

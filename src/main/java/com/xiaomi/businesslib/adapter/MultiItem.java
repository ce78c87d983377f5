package com.xiaomi.businesslib.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.concurrent.atomic.AtomicInteger;

public interface MultiItem extends MultiItemEntity {

    class IdGenerator {
        private static AtomicInteger counter = new AtomicInteger(0);

        /**
         * The counter is atomic, so ids stay unique across threads. Reserved values are consumed
         * and skipped by recursing, so they are never returned.
         */
        public static int nextId() {
            int res = counter.getAndIncrement();
            // 系统ItemType预留id值
            return res == 273
                || res == 546
                || res == 819
                || res == 1365 ? nextId() : res;
        }
    }
}

package com.xiaomi.businesslib.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.concurrent.atomic.AtomicInteger;

public interface MultiTypeItem extends MultiItemEntity {

    class IdGenerator {
        private static AtomicInteger sGen = new AtomicInteger(0);

        // Skips the view types BaseQuickAdapter reserves for header, loading, footer and empty views.
        public static int nextId() {
            // getAndIncrement keeps ids unique across threads. A skipped value still uses up its
            // number, so after 272 the next id is 274. The counter restarts at 0 each process.
            int id = sGen.getAndIncrement();
            switch (id) {
                case 273:
                case 546:
                case 819:
                case 1365:
                    return nextId();
            }
            return id;
        }
    }
}

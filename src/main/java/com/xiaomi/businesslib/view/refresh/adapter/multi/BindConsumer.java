/*
 * Callback that receives one BindableData item of type D to bind.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

public interface BindConsumer<D extends BindableData> {
    void bind(D data);
}

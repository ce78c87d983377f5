/*
 * Single callback that VideoRecommendView fires as soon as dismiss() starts its exit animation.
 */
package com.xiaomi.children.video.view;

public interface DismissListener {
    void onDismiss();
}

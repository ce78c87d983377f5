/*
 * Rotates a card about its vertical centre line through half a turn, swapping which of two views
 * is visible at the midpoint so the second view appears as the card's back face. After a 100 ms
 * start offset it runs for 500 ms at constant speed.
 */
package com.xiaomi.children.ai.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private View fromView;
    private View toView;

    private int pivotX;
    private int pivotY;

    private Camera camera;


    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setStartOffset(100);
        setDuration(500);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // The angle works out to interpolatedTime times -180. For example, t = 0.25 gives -45
        // degrees, and t = 0.75 gives -135 + 180 = 45, so the back face is shown turning back
        // toward flat.
        float centerZ = -180;
        float degress = (float) (interpolatedTime * Math.PI * centerZ / Math.PI);

        //如果旋转角度小于90度，这显示开始图片，如果大于90，这显示结束图片（需要一开始先将开始图片显示，结束图片隐藏）
        if (interpolatedTime >= 0.5f) {
            degress += 180;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }

        //这个transformation是干活的
        Matrix matrix = transformation.getMatrix();
        camera.save();
        // Pushes the view away by as many units as the angle's size, so it shrinks toward the
        // midpoint and returns to full size at both ends.
        camera.translate(0.0f, 0.0f, Math.abs(degress));
        camera.rotateY(degress);
        camera.rotateZ(0);
        camera.rotateX(0);
        camera.getMatrix(matrix);
        camera.restore();

        //改变matrix的位置，这样就可以改变投影中心了
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.pivotX = width / 2;
        this.pivotY = height / 2;
        camera = new Camera();
    }
}

/*
 * Holds one card's grid cell and span, which the constructor sets, plus its pixel size and edges,
 * which CardView.layoutItems computes while measuring and CardView.onLayout then reads.
 */
package com.xiaomi.businesslib.view.card;

/**
 * 记录一个Item的边框等信息
 */
public class CardBounds {

    /**
     * 比如标记放置到了第x列
     */
    public int column;

    /**
     * 比如标记放置到了第x行
     */
    public int row;

    /**
     * 如果跨Span，能记录跨了几个
     */
    public int columnSpan;

    /**
     * 如果跨row了，可以定义跨几行
     */
    public int rowSpan;

    /**
     * 边框宽度
     */
    public int width;

    /**
     * 边框高度
     */
    public int height;

    /**
     * 计算出左 顶边的位置，然后可以根据宽度高度可以计算出右 底边
     */
    public int left;
    public int right;
    public int top;
    public int bottom;


    /**
     * Size and edge fields stay zero until CardView lays the items out.
     */
    public CardBounds(int column, int row, int columnSpan, int rowSpan) {
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }
}

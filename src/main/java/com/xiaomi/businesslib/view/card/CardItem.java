/*
 * Pairs a card's bounds with a view type, which ItemFactory uses to create the card's view; the
 * type defaults to 1.
 */
package com.xiaomi.businesslib.view.card;

public class CardItem {
    public int viewType = 1;
    public CardBounds bounds;

    public CardItem(int viewType, CardBounds bounds) {
        this.viewType = viewType;
        this.bounds = bounds;
    }

    public CardItem(CardBounds bounds) {
        this.bounds = bounds;
    }
}

/*
 * Carries a single comment count in a public mutable int field.
 */
package com.zalvidor.activity.goods.event;

public class CommentCountEvent {

    public int count;

    public CommentCountEvent(int count) {
        this.count = count;
    }
}

/*
 * Carries an int group ID in a public field set at construction.
 */
package com.zalvidor.event;

public class HomeGoodsUpdateEvent {
    public int groupId;

    public HomeGoodsUpdateEvent(int groupId) {
        this.groupId = groupId;
    }
}

/*
 * Has no instance data, so an instance conveys only its type.
 */
package com.zalvidor.activity.goods.event;

public class RecentViewedEvent {

    private static final String TAG = RecentViewedEvent.class.getSimpleName();
}

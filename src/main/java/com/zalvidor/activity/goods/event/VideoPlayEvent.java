/*
 * Has no instance data, so an instance conveys only its type.
 */
package com.zalvidor.activity.goods.event;

public class VideoPlayEvent {

    private static final String TAG = VideoPlayEvent.class.getSimpleName();
}

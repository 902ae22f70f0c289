/*
 * Carries one int position, set by the constructor in a public field.
 */
package com.zalvidor.event;

public class MainPageSyncEvent {
    public int position;

    public MainPageSyncEvent(int position) {
        this.position = position;
    }
}

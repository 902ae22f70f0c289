/*
 * Carries one int distance value, set by the constructor in a public field.
 */
package com.zalvidor.event;

public class HomeScrollEvent {
    public int distance;

    public HomeScrollEvent(int distance) {
        this.distance = distance;
    }
}

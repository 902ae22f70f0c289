/*
 * Carries one int position, set at construction in a public field.
 */
package com.zalvidor.event;

public class HomeGroupClickEvent {
    public int position;

    public HomeGroupClickEvent(int position) {
        this.position = position;
    }
}

/*
 * Carries one string payload, set at construction in a public field.
 */
package com.zalvidor.event;

public class AddressDefaultEvent {
    public String data;

    public AddressDefaultEvent(String data) {
        this.data = data;
    }
}

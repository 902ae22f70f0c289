/*
 * Carries one public string payload, supplied to the constructor.
 */
package com.zalvidor.event;

public class AddressSelectEvent {
    public String data;

    public AddressSelectEvent(String data) {
        this.data = data;
    }
}

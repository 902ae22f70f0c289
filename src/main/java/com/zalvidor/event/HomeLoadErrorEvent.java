/*
 * Holds no data; an instance signals only through its type.
 */
package com.zalvidor.event;

public class HomeLoadErrorEvent {
}

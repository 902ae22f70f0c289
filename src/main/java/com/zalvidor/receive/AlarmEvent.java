/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.zalvidor.receive;

public class AlarmEvent {
}

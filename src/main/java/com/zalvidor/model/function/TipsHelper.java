/*
 * Holds a day count that defaults to 1 and a start time.
 */
package com.zalvidor.model.function;

public class TipsHelper {
    public int ignore_days = 1;
    public long start_time;
}

/*
 * Event object carrying an index that starts at 1.
 */
package com.zalvidor.activity.category;

public class CategoryEvent {
    public int mIndex = 1;
}

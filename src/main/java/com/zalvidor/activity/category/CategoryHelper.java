/*
 * Single-method callback taking one item of type T.
 */
package com.zalvidor.activity.category;

public interface CategoryHelper<T> {
    void onIntentOpen(T data);
}

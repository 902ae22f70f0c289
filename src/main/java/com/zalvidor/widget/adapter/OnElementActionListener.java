/*
 * Callback that receives an AdapterElement together with an int action code.
 */
package com.zalvidor.widget.adapter;

public interface OnElementActionListener {
    void onElementAction(AdapterElement element, int action);
}

/*
 * Carries a float points cost and a checked flag, both public and set together by the constructor.
 */
package com.zalvidor.event;

public class PointsEvent {
    public float pointsCost;
    public boolean isChecked;

    public PointsEvent(float pointsCost, boolean isChecked) {
        this.pointsCost = pointsCost;
        this.isChecked = isChecked;
    }
}

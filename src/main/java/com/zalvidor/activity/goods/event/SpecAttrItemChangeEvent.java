/*
 * Carries a SpecAttrStatesCursor after a spec attribute item changes. The field keeps the
 * reference passed in, so receivers see that same cursor object.
 */
package com.zalvidor.activity.goods.event;

import com.zalvidor.activity.goods.SpecAttrStatesCursor;

public class SpecAttrItemChangeEvent {

    private static final String TAG = SpecAttrItemChangeEvent.class.getSimpleName();

    public SpecAttrStatesCursor specAttrStatesCursor;

    public SpecAttrItemChangeEvent(SpecAttrStatesCursor specAttrStatesCursor) {
        this.specAttrStatesCursor = specAttrStatesCursor;
    }
}

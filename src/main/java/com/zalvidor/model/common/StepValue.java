/*
 * Holds a list of integer steps.
 */
package com.zalvidor.model.common;

import java.util.ArrayList;
import java.util.List;

public class StepValue {
    /**
     * Starts as an empty list, so it is non-null unless reassigned.
     */
    public List<Integer> list_step = new ArrayList<Integer>();
}

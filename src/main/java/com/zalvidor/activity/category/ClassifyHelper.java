/*
 * Sort parameters the activity exposes: column, direction and exist flag.
 */
package com.zalvidor.activity.category;

public interface ClassifyHelper {
    public String getOrderBy();

    public String getOrder();

    public boolean getExist();
}

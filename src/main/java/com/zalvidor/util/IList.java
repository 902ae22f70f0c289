/*
 * Lets a type expose its items as a List of T.
 */
package com.zalvidor.util;

import java.util.List;

public interface IList<T> {
    List<T> getList();
}

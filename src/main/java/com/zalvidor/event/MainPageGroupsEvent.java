/*
 * Carries a list of strings, stored by reference in a public field.
 */
package com.zalvidor.event;

import java.util.List;

public class MainPageGroupsEvent {
    public List<String> groupList;

    public MainPageGroupsEvent(List<String> groupList) {
        this.groupList = groupList;
    }
}

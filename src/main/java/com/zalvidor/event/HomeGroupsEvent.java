/*
 * Carries a list of Group.HomeGroups.HomeGroup entries; the constructor stores the reference it
 * receives without copying.
 */
package com.zalvidor.event;

import com.zalvidor.model.home.Group;

import java.util.List;

public class HomeGroupsEvent {
    public List<Group.HomeGroups.HomeGroup> homeGroupList;

    public HomeGroupsEvent(List<Group.HomeGroups.HomeGroup> homeGroupList) {
        this.homeGroupList = homeGroupList;
    }
}

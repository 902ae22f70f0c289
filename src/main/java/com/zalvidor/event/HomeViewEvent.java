/*
 * Carries a list of HomeNewTab items, stored by the reference passed to the constructor.
 */
package com.zalvidor.event;

import com.zalvidor.model.home.HomeNewTab;

import java.util.List;

public class HomeViewEvent {
    public List<HomeNewTab> homeNewTabs;

    public HomeViewEvent(List<HomeNewTab> homeNewTabs) {
        this.homeNewTabs = homeNewTabs;
    }
}

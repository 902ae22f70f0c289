/*
 * Event object holding one show flag, which is false unless passed in.
 */
package com.zalvidor.activity.profile.event;

public class ReadEvent {

    public boolean show;

    public ReadEvent() {
        show = false;
    }

    public ReadEvent(boolean canShow) {
        show = canShow;
    }
}

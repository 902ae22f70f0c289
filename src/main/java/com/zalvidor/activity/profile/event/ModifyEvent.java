/*
 * Carries a user name and an avatar path together as one event object.
 */
package com.zalvidor.activity.profile.event;

public class ModifyEvent {

    /*用户名*/
    public String user_name;

    /*头像地址*/
    public String head_path;

    public ModifyEvent(String name, String path) {
        user_name = name;
        head_path = path;
    }

}

/*
 * Listens on the shared Otto bus for login events and reports the user name before and after each
 * one to a single callback. startDetect records the current name and registers on the bus. Each
 * event then re-reads the name, reports a login or logout according to the code, and reports the
 * switch. stopDetect unregisters and clears the name, so events are only delivered between a start
 * and a stop.
 */
package com.zalvidor.manager;

import android.content.Context;

import com.zalvidor.activity.login.event.LoginEvent;
import com.zalvidor.component.bus.BusProvider;
import com.squareup.otto.Subscribe;

public class UserSwitchDetector {

    private static final String TAG = "UserSwitchDetector";

    private Context mContext;

    private String mUserName;
    private UserSwitchCallbacks mUserSwitchCallbacks;

    public UserSwitchDetector(Context context) {
        mContext = context;
    }

    public void startDetect() {
        // This baseline is what the first event reports as the old name. getCurrentUserName
        // returns an empty string rather than null when nobody is signed in.
        mUserName = UserUtils.getCurrentUserName(mContext);
        BusProvider.getInstance().register(this);
    }

    public void stopDetect() {
        BusProvider.getInstance().unregister(this);
        mUserName = null;
    }

    @Subscribe
    public void onLoginStateChanged(LoginEvent event) {
        // The new name comes from UserUtils, not from the event. The stored name is replaced
        // before any callback runs, so every callback already sees the updated baseline.
        final String newUserName = UserUtils.getCurrentUserName(mContext);
        final String oldUserName = mUserName;
        mUserName = newUserName;
        // CODE_IN is handled as login and CODE_OUT as logout; other codes still reach onUserSwitch
        // below.
        switch (event.event_code) {
            // login
            case LoginEvent.CODE_IN:
                if (mUserSwitchCallbacks != null) {
                    mUserSwitchCallbacks.onUserLogin(newUserName);
                }
                break;

            // logout
            case LoginEvent.CODE_OUT:
                if (mUserSwitchCallbacks != null) {
                    mUserSwitchCallbacks.onUserLogout(oldUserName);
                }
                break;
        }
        if (mUserSwitchCallbacks != null) {
            mUserSwitchCallbacks.onUserSwitch(oldUserName, newUserName);
        }
    }

    public void setUserSwitchCallbacks(UserSwitchCallbacks callbacks) {
        mUserSwitchCallbacks = callbacks;
    }

    public interface UserSwitchCallbacks {
        public void onUserSwitch(String oldUserName, String newUserName);
        public void onUserLogin(String newUserName);
        public void onUserLogout(String oldUserName);
    }

    /**
     * Empty implementations, so callers override only the notifications they need.
     */
    public static class SimpleUserSwitchCallbacks implements UserSwitchCallbacks {

        @Override
        public void onUserSwitch(String oldUserName, String newUserName) {
        }

        @Override
        public void onUserLogin(String newUserName) {
        }

        @Override
        public void onUserLogout(String oldUserName) {
        }
    }
}

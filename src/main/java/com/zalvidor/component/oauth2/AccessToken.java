/*
 * Holds a user id, user name, token string and expiry time, and carries them through an Android
 * Parcel; the creator rebuilds a token by reading the fields back in the same order that
 * writeToParcel writes them.
 */
package com.zalvidor.component.oauth2;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessToken implements Parcelable {

    private static final String TAG = "AccessToken";

    /**
     * Used by the framework to rebuild tokens from a Parcel; each one starts empty and is then
     * filled by readFromParcel.
     */
    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken().readFromParcel(in);
        }

        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    private String mUID;
    private String mUserName;
    private String mToken;
    private long mExpiresTime;

    /**
     * Reads the four fields in exactly the order writeToParcel writes them, so changing one side
     * without the other shifts every later value. Returns this so the creator can chain the call.
     */
    private AccessToken readFromParcel(Parcel source) {
        mUID = source.readString();
        mUserName = source.readString();
        mToken = source.readString();
        mExpiresTime = source.readLong();
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUID);
        dest.writeString(mUserName);
        dest.writeString(mToken);
        dest.writeLong(mExpiresTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUID() {

        return mUID;
    }

    public void setUID(String UID) {
        this.mUID = UID;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.mExpiresTime = expiresTime;
    }
}

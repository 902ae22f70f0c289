package com.zalvidor.component.sharesdk;

/**
 * Login result sent with MSG_USERID_FOUND; avatar is URL-encoded, or null when the platform has
 * no icon; unionId may be null.
 */
public class ThirdLoginWrapper {

    public String openId;
    public String platformName;
    public String nickName;
    public String avatar;
    public String unionId;
    
}

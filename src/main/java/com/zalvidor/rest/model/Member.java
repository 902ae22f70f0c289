/*
 * Holds a member's username, API access token and four other string fields, all public.
 */
package com.zalvidor.rest.model;

public class Member {

    public String username;

    public String hdep_bp;
    public String huc_acckey;
    public String huc_userid;

    /**
     * API call
     */
    public String access_token;

    public String ref_code;
}

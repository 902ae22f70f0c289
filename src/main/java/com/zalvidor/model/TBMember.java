/*
 * Defines the ActiveAndroid table for member records, one column per Member field. The column
 * names are exposed as constants for queries such as the huc_userid lookup in UserUtils.
 * obtainMember copies the six fields from a REST Member into a new row object that has not been
 * saved.
 */
package com.zalvidor.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.zalvidor.rest.model.Member;

@Table(name = "table_member")
public class TBMember extends Model {

    public static final String COLUMN_HDEP_BP = "hdep_bp";
    public static final String COLUMN_ACCESS_TOKEN = "access_token";
    public static final String COLUMN_HUC_ACCKEY = "huc_acckey";
    public static final String COLUMN_HUC_USERID = "huc_userid";
    public static final String COLUMN_USER_NAME = "username";
    public static final String COLUMN_REF_CODE = "ref_code";

    @Column(name = COLUMN_HDEP_BP)
    public String hdep_bp;

    @Column(name = COLUMN_ACCESS_TOKEN)
    public String access_token;

    @Column(name = COLUMN_HUC_ACCKEY)
    public String huc_acckey;

    @Column(name = COLUMN_HUC_USERID)
    public String huc_userid;

    @Column(name = COLUMN_USER_NAME)
    public String username;

    @Column(name = COLUMN_REF_CODE)
    public String ref_code;

    /**
     * The copy is not written to the database until a caller saves it, as UserUtils.setCurrentUser
     * does through ModelUtils.save. m must not be null.
     */
    public static TBMember obtainMember(Member m) {
        TBMember member = new TBMember();
        member.access_token = m.access_token;
        member.hdep_bp = m.hdep_bp;
        member.huc_acckey = m.huc_acckey;
        member.huc_userid = m.huc_userid;
        member.username = m.username;
        member.ref_code = m.ref_code;
        return member;
    }
}

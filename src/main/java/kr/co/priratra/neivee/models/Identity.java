/*
 * Account profile: personal fields, group details, an identified flag, an inviter, a short
 * settings value and a password with accessors.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

public class Identity extends Model {
    public static final String TERMS = "terms";
    public static final short TERMS_MIN = 0x0000;
    public static final short TERMS_ALL = 0x00FF;

    public long   id;
    public String account;
    public String name;
    public String phone;
    public String email;
    public String birthdate;
    public String gender;

    public long     group_id;
    public String   group_name;
    public String   group_desc;
    public String   group_address;

    public boolean isIdentified;

    public String inviter;

    public short    settings;

    public String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * True when any of name, phone or birthdate is null or empty; email, gender and the group
     * fields are not checked.
     */
    public boolean isProfileIncomplete() {
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(birthdate);
    }
}

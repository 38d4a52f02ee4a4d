/*
 * Holds a text in ko, en and zh fields plus a selected Language, which the constructor sets to
 * Language.KO.
 */
package kr.co.priratra.neivee.models;

import app.common.constant.Language;

public class LocaleString extends Model {

    public String ko;
    public String en;
    public String zh;

    public Language local;

    public LocaleString() {
        setLocale(Language.KO);
    }

    public void setLocale(Language locale) {
        local = locale;
    }

}

/*
 * Three constants whose lang field holds a two-letter code that toString returns.
 */
package app.common.constant;

import androidx.annotation.NonNull;

public enum  Language {

    KO("ko"), EN("en"), ZH("zh");

    public String lang;

    Language(String lang) {
        this.lang = lang;
    }

    @NonNull
    @Override
    public String toString() {
        return lang;
    }

}

/*
 * Eight categories, each holding a lowercase code equal to its name, which toString returns
 * instead of the uppercase constant name.
 */
package app.common.constant;

import androidx.annotation.NonNull;

public enum  InquiryCategory {

    MOVE("move"),
    QUALIFICATION("qualification"),
    LINEUP("lineup"),
    ERROR("error"),
    PURCHASE("purchase"),
    PARKING("parking"),
    BENEFIT("benefit"),
    OTHER("other");


    public String code;

    InquiryCategory(String code) {
        this.code = code;
    }

    @NonNull
    @Override
    public String toString() {
        return code;
    }
    
}

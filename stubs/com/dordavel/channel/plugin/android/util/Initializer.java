/*
 * Stand-in for the in-app chat SDK's marker of initializing methods (outside code that can't be
 * had here).
 */
package com.dordavel.channel.plugin.android.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Initializer {
}

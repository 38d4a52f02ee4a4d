/*
 * Stand-in for the Firebase Realtime Database's IgnoreExtraProperties (see FirebaseDatabase):
 * the stand-in's mapping always skips values that have no field in the class.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}

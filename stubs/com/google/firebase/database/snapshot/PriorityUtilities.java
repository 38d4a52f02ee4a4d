/*
 * Stand-in for the Firebase Realtime Database's snapshot.PriorityUtilities (see FirebaseDatabase).
 */
package com.google.firebase.database.snapshot;

public class PriorityUtilities {
    /** A priority is nothing, a number or a text. */
    public static boolean isValidPriority(Node priority) {
        Object value = priority == null ? null : priority.getValue();
        return value == null || value instanceof Number || value instanceof String;
    }
}

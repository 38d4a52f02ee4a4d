/*
 * Stand-in for the Firebase Realtime Database's snapshot.NamedNode (see FirebaseDatabase): a child
 * with its key.
 */
package com.google.firebase.database.snapshot;

public class NamedNode {
    private final ChildKey name;
    private final Node node;

    public NamedNode(ChildKey name, Node node) {
        this.name = name;
        this.node = node;
    }

    public ChildKey getName() {
        return name;
    }

    public Node getNode() {
        return node;
    }
}

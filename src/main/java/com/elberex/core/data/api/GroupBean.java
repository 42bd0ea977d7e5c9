package com.elberex.core.data.api;

import java.io.Serializable;

/**
 * A group of the user's group tree as the profile sends it: each group may hold one child, down to
 * the group the user is actually in. Stored serialized with the user, so it stays Serializable.
 * Kept in Java so callers may read the name both as {@code name} and {@code getName()}.
 */
public class GroupBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    private GroupBean child;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public GroupBean getChild() {
        return child;
    }

    /**
     * The deepest group of the chain, this one when there is no child.
     */
    public GroupBean getLastGroup() {
        GroupBean group = this;
        while (group.child != null) {
            group = group.child;
        }
        return group;
    }
}

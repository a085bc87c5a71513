package com.project.advancereplier;

/**
 * One contact of the replier list, as stored in WhiteList's contacts table.
 */
public class Comment {

    final long id;
    final String name;
    final String number;

    Comment(long id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    // What the list shows and the toasts name.
    @Override
    public String toString() {
        return name;
    }
}

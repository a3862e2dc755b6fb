/*
 * Carries only a name, with no reward name or amount.
 */
package com.ironsource.mediationsdk.model;

/**
 * Stand-in for the IronSource ads SDK: the placement a reward is given for.
 */
public class Placement {
    private final String name;

    public Placement(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

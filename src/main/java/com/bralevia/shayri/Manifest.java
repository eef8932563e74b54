/*
 * Declares an empty nested permission class; neither class holds any members.
 */
package com.bralevia.shayri;

public final class Manifest {
    public static final class permission {
    }
}

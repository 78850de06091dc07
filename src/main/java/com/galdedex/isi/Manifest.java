/*
 * Holds this package's map-receive permission name as a constant.
 */
package com.galdedex.isi;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.galdedex.isi.permission.MAPS_RECEIVE";
    }
}

/*
 * Holds the app's Maps receive permission name as a constant.
 */
package skar.coffeeshopmap;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "skar.coffeeshopmap.permission.MAPS_RECEIVE";
    }
}

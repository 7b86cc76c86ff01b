/*
 * Holds one custom permission name as a string constant for lookup.
 */
package open.free.wifi.finder.com;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.open.wifi.finder.permission.C2D_MESSAGE";
    }
}

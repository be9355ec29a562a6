/*
 * Holds one permission name as a compile-time string constant for other code to reference.
 */
package pelvovex.com.ylg;

public final class Manifest {
    public static final class permission {
        public static final String ylg = "getui.permission.GetuiService.pelvovex.com.ylg";
    }
}

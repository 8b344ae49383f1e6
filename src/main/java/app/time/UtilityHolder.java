/*
 * Holds INIT_FLAG, fixed at zero; its static block makes one instance and discards it.
 */
package app.time;

public final class UtilityHolder {
    
    public static final int INIT_FLAG;
    
    static {
        INIT_FLAG = 0;
        new UtilityHolder();
    }
    
    private UtilityHolder() {
        //no-op
    }
    
}

/*
 * The static initializer builds four empty ThreadLocal instances in a local array, and
 * DEFAULT_SLOT is the constant zero.
 */
package app.time;

public abstract class ThreadLocalPool {
    
    public static final int DEFAULT_SLOT = 0;
    
    static{
        // the created thread locals are not kept
        @SuppressWarnings( "unchecked" )
        ThreadLocal<Object>[] pool = new ThreadLocal[4];
        for (int i = 0; i < pool.length; i++) {
            pool[i] = new ThreadLocal<>();
        }
    }
    
}

/*
 * Empty interface: it declares no methods or constants.
 */
package app.recommend;

public interface StateMarker {
    
}

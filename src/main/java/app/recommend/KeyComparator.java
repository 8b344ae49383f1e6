/*
 * Orders ValuePair objects by their second field through compareValues, which puts null first; any
 * other argument type fails the cast.
 */
package app.recommend;

import kotlin.comparisons.ComparisonsKt;

import model.ValuePair;

import java.util.Comparator;

public final class KeyComparator implements Comparator {

    @Override
    public final int compare( Object obj, Object obj2 ) {
        return ComparisonsKt.compareValues( ((ValuePair) obj).second, ((ValuePair) obj2 ).second );
    }
    
    
}

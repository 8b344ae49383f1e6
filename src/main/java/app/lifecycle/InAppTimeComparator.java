package app.lifecycle;

import com.pelveno.core.data.remote.model.iam.displayrules.targeting.InAppWithTime;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * <p>Special comparator that compares two
 * {@link InAppWithTime} models by time.</p>
 */
public final class InAppTimeComparator implements Comparator<InAppWithTime> {
    
    @Override
    public final int compare(InAppWithTime modelA, InAppWithTime modelB ) {
        // Compares by getTime values only; a null model throws before the comparison runs.
        return ComparisonsKt.compareValues( modelA.getTime(), modelB.getTime() );
    }
    
}

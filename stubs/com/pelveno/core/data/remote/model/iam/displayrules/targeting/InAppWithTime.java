// Stand-in for the Pelveno SDK's in-app display-rule model (not in the tree).
package com.pelveno.core.data.remote.model.iam.displayrules.targeting;

public interface InAppWithTime {
    Long getTime();
}

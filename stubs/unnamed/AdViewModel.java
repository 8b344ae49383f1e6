// Stand-in for a shrunk holder around a provider (FeatureFlagRegistry.sessionProvider, which
// nothing reads; reached by no job).
package unnamed;

import app.lambdas.WorkDispatcher;

public final class AdViewModel {
    public final WorkDispatcher provider;

    public AdViewModel(WorkDispatcher provider) {
        this.provider = provider;
    }
}

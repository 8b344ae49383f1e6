// Stand-in for Tink's shrunk key base class (kj.f_2) that tink-android does not have.
package kj;

public class f_2 {
    public final Object parameters;
    public final Object[] material;
    public final Integer idRequirement;

    public f_2(Object parameters, Integer idRequirement, Object... material) {
        this.parameters = parameters;
        this.idRequirement = idRequirement;
        this.material = material;
    }
}

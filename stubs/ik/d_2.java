// Stand-in for ML Kit's RemoteModelManager (shrunk name ik.d_2): b() is getInstance(), field a maps
// a model class to the provider of its manager, a() lists the downloaded translate models.
package ik;

import com.google.android.gms.tasks.Task;
import com.google.firebase.inject.Provider;
import com.google.mlkit.common.sdkinternal.model.i_2;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import kk.b_2;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private final i_2 translateModels = new i_2();
    public final Map<Class<?>, Provider<?>> a =
            Collections.singletonMap(b_2.class, (Provider<i_2>) () -> translateModels);

    public static d_2 b() {
        return INSTANCE;
    }

    public Task<Set<b_2>> a() {
        return translateModels.a();
    }
}

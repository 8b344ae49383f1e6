/*
 * ValueProvider that returns the string given at construction unchanged, including null.
 */
package app.bridge2;

import org.jetbrains.annotations.Nullable;

import vo.ValueProvider;

public final class NullableStringProvider implements ValueProvider {
    public final String value;

    public NullableStringProvider(@Nullable String str) {
        this.value = str;
    }

    @Override // vo.ValueProvider
    public final String getValue() {
        return this.value;
    }
}

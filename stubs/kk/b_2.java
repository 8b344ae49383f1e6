// Stand-in for ML Kit translate's TranslateRemoteModel (shrunk name kk.b_2): the downloadable
// model of one language (a models.TranslationModel). a(code) is its Builder, whose field a holds the
// language.
package kk;

import java.util.Objects;

public final class b_2 extends models.TranslationModel {
    private final String language;

    public b_2(String language, Object baseModel) {
        this.language = language;
    }

    /** The model's language code. */
    public String e() {
        return language;
    }

    @Override
    public String getModelLanguage() {
        return language;
    }

    public static Builder a(String language) {
        return new Builder(language);
    }

    public static final class Builder {
        public final String a;

        Builder(String language) {
            a = language;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof b_2 && Objects.equals(((b_2) o).language, language);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(language);
    }
}

// Stand-in for ML Kit translate's TranslateLanguage (shrunk name kk.a): the language codes the
// on-device translator supports, and the lookup of a language tag among them.
package kk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class a {
    static final Set<String> LANGUAGES = new HashSet<>(Arrays.asList(
            "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et",
            "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja",
            "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru",
            "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh"));

    private a() {}

    /** fromLanguageTag: the supported language of a BCP-47 tag, or null. */
    public static String a(String languageTag) {
        String language = Locale.forLanguageTag(languageTag).getLanguage();
        if ("iw".equals(language)) language = "he";
        return LANGUAGES.contains(language) ? language : null;
    }
}

// Stand-in for the maker's language enumeration (not published): languages with their ISO 639-1 codes.
package ai.grazie.nlp.langs;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public enum Language {
  ENGLISH("en"), GERMAN("de"), FRENCH("fr"), SPANISH("es"), ITALIAN("it"), PORTUGUESE("pt"),
  DUTCH("nl"), POLISH("pl"), RUSSIAN("ru"), UKRAINIAN("uk");

  public static final Companion Companion = new Companion();

  private final String iso;

  Language(String iso) {
    this.iso = iso;
  }

  public static final class Companion {
    private Companion() {
    }

    /** The language with this ISO 639-1 code, or null. */
    public @Nullable Language parse(String code) {
      return Arrays.stream(values()).filter(language -> language.iso.equals(code)).findFirst().orElse(null);
    }
  }
}

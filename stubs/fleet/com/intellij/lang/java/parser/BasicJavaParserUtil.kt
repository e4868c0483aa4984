// A plain stand-in for the host editor's API, not the host: the Java language level of a parse.
package fleet.com.intellij.lang.java.parser

import fleet.com.intellij.pom.java.LanguageLevel
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

object BasicJavaParserUtil {
  fun setLanguageLevel(builder: MarkerPsiBuilder, level: LanguageLevel) {
    builder.userData[LanguageLevel::class] = level
  }

  /**
   * Gives null when no level was set; the platform's version asserts that one was.
   */
  fun getLanguageLevel(builder: MarkerPsiBuilder): LanguageLevel? = builder.userData[LanguageLevel::class] as LanguageLevel?
}

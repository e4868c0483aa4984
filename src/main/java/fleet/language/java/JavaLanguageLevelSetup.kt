/*
 * Sets up a PSI builder to parse Java at the fixed JDK_18 language level, whatever the file or
 * project.
 */
package fleet.language.java

import fleet.com.intellij.lang.java.parser.BasicJavaParserUtil
import fleet.com.intellij.pom.java.LanguageLevel
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

internal object JavaLanguageLevelSetup : (MarkerPsiBuilder) -> Unit {
  override fun invoke(builder: MarkerPsiBuilder) {
    BasicJavaParserUtil.setLanguageLevel(builder, LanguageLevel.JDK_18)
  }
}

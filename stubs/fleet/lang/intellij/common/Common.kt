// A plain stand-in for the host editor's API, not the host: parse customizers per language.
package fleet.lang.intellij.common

import fleet.com.intellij.lang.Language
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.kernel.plugins.ContributionScope

/** [customizer] runs on the builder of each parse of [language]. */
fun ContributionScope.psiBuilderCustomizer(language: Language, customizer: (MarkerPsiBuilder) -> Unit) =
  contribute("psiBuilderCustomizer", language, customizer)

// A plain stand-in for the host editor's API, not the host: code formatters.
package fleet.frontend.code.formatter.api

import fleet.common.language.LanguageId
import fleet.kernel.plugins.ContributionScope

/** Hands formatting of a language to the backend's formatter. */
class FormatterAdapter

fun fleetFormatterApiFormatterAdapter(): FormatterAdapter = FormatterAdapter()

/** Registers [adapter] for each of [languages]; [isDefault] makes it their default formatter. */
fun ContributionScope.registerFleetFrontendFormatter(languages: List<LanguageId>, isDefault: Boolean, adapter: FormatterAdapter) =
  languages.forEach { contribute("registerFleetFrontendFormatter", it, isDefault to adapter) }

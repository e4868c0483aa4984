/*
 * Colours build-tool messages that can span several terminal rows and makes file references in
 * them clickable. Each regex in the array is paired with a producer. The producer returns a
 * whole-row style chosen from the "severity" group, and for the file-bearing pattern it also
 * returns link markup from a nested file-reference processor. Clicks are handed to that same
 * nested processor only on rows that fully match the file pattern.
 */
package fleet.language.java.jps

import andel.text.TextLine
import andel.text.TextRange

import fleet.frontend.run.api.terminal.MultilineMarkupMatcher
import fleet.frontend.run.api.terminal.MultilineRegexMarkupProcessor
import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor
import fleet.frontend.run.api.terminal.TerminalMarkupData

import noria.NoriaContext
import noria.StateCell
import noria.model.Propagate

import org.intellij.lang.annotations.Language

class JpsMultipleRowMessageProcessor : MultilineRegexMarkupProcessor(
  arrayOf(
    SEVERITY_PATTERN to ::produceSeverityMarkup,
    ANY_PATTERN to ::produceSeverityMarkup,
    MESSAGE_WITH_FILE_PATTERN.pattern to ::produceSeverityAndFileRefMarkup
  )
) {

  companion object {

    @Language("RegExp")
    private const val SEVERITY_PATTERN = "^\\w+:(?<severity>\\w+):(?<message>.*?)"

    @Language("RegExp")
    private const val ANY_PATTERN = ".*"

    @Suppress("RegExpSimplifiable")
    private val MESSAGE_WITH_FILE_PATTERN = ".*?; file: $JPS_LOCATION".toRegex()

    /**
     * The processor is built from the same regex that onClick checks, so link markup and click
     * handling agree on which rows hold a file reference.
     */
    private val FILE_REF_PROCESSOR = RegexpFileRefMarkupProcessor(MESSAGE_WITH_FILE_PATTERN.pattern, 9)

    /**
     * The severity style spans the whole row and is listed first, and the file-link markup is
     * appended after it.
     */
    private fun produceSeverityAndFileRefMarkup(line: TextLine, matcher: MultilineMarkupMatcher): List<TerminalMarkupData> =
      produceSeverityMarkup(line, matcher) + FILE_REF_PROCESSOR.produceMarkupForLine(line)

    private fun produceSeverityMarkup(line: TextLine, matcher: MultilineMarkupMatcher): List<TerminalMarkupData> {
      val range = TextRange(0, line.lengthL)
      // The non-null assertion throws if the matched pattern produced no "severity" group.
      val severity = matcher.group("severity")!!
      return listOf(TerminalMarkupData(range, severityAttribute(severity)))
    }
  }

  override suspend fun onClick(popup: StateCell<((NoriaContext) -> Unit)?>, line: TextLine, targetRange: TextRange): Propagate? {
    // matches() needs the entire row to fit, so a file reference that is only part of a longer row
    // does not qualify here.
    if (!MESSAGE_WITH_FILE_PATTERN.matches(line.asCharSequence())) {
      // CONTINUE lets other handlers deal with clicks on rows that have no file reference.
      return Propagate.CONTINUE
    }
    return FILE_REF_PROCESSOR.onClick(popup, line, targetRange)
  }
}

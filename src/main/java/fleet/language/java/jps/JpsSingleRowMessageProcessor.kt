/*
 * Marks up single-row messages of the form "prefix:SEVERITY:message", with an optional "; file:
 * location" suffix. The file link comes from the parent class, and a whole-row severity colour is
 * added on top.
 */
package fleet.language.java.jps

import andel.text.TextLine
import andel.text.TextRange

import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor
import fleet.frontend.run.api.terminal.TerminalMarkupData

/**
 * The message group stops at the first ';', so the optional file clause can only begin there.
 */
class JpsSingleRowMessageProcessor : RegexpFileRefMarkupProcessor("^\\w+:(?<severity>\\w+):(?<message>[^;]*)(; file: $JPS_LOCATION)?", 9) {
  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> {
    val fileRefMarkups = super.produceMarkupForLine(line)
    // If the row does not match, only the parent's markup is returned and no colour is added.
    val matcher = pattern.find(line.asCharSequence()) ?: return fileRefMarkups
    val severity = matcher.groups["severity"]!!.value
    return fileRefMarkups + TerminalMarkupData(TextRange(0, line.lengthL), severityAttribute(severity))
  }
}

/*
 * Shared pieces for colouring build-tool messages in the terminal: a severity-to-text-style
 * mapping and a regex fragment matching a file reference with line and column.
 */
package fleet.language.java.jps

import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor

import noria.model.components.editor.TextAttributesKey
import noria.model.editorScheme

import org.intellij.lang.annotations.Language

@Language("RegExp")
private const val JPS_PREFIX: String = "^\\w+:(?<severity>\\w+)"

/**
 * Matching is case-sensitive, so "warning" or any unlisted severity gets the plain editor text
 * style.
 */
internal fun severityAttribute(severity: String): TextAttributesKey {
  val color = when (severity) {
    "INFO" -> ThemeKeys.terminalAnsiTextCyan
    "WARNING" -> ThemeKeys.terminalAnsiTextYellow
    "ERROR" -> ThemeKeys.terminalAnsiTextRed
    else -> return editorScheme.text
  }
  return editorScheme.text.copy(
    color = color,
  )
}

/**
 * Captures the whole reference as "ref", plus numeric "line" and "column" groups, e.g. "Foo.java
 * at (12:5)".
 */
@Language("RegExp")
internal val JPS_LOCATION = "(?<ref>${RegexpFileRefMarkupProcessor.FILE_PATH_PATTERN}" +
                            " at \\((?<line>\\d+):(?<column>\\d+)\\))"

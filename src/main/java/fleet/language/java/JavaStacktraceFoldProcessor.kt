package fleet.language.java

import andel.text.TextLine
import fleet.frontend.run.api.terminal.TerminalFold
import fleet.frontend.run.api.terminal.TerminalFoldProcessor

class JavaStacktraceFoldProcessor : TerminalFoldProcessor {
  companion object {
    // Matches a stack frame such as "at com.example.Foo.bar(Foo.kt:103)";
    // the ":line" suffix after the file name is optional.
    private val stacktraceLinePattern = Regex("at \\S+\\((?<ref>[^:\\s]+?(:\\d+)?)\\)")
    // Matches the "... N more" line that ends a truncated stack trace.
    private val ETC_PATTERN = Regex("\\.\\.\\. \\d+ more")
  }

  /**
   * Returns a fold for any frame line; a "... N more" line folds only when the line above it is a
   * frame, so a stray "... 3 more" elsewhere stays visible.
   */
  override fun isLineFoldable(line: TextLine): TerminalFold? {
    if (stacktraceLinePattern.containsMatchIn(line.asCharSequence())) {
      return TerminalFold(unfoldedSequence = line.asCharSequence().toString(), foldedByDefault = true)
    }

    // The first line of the buffer has no predecessor, so it can never fold as a "more" line.
    val prevLine = line.prev() ?: return null
    if (ETC_PATTERN.containsMatchIn(line.asCharSequence())
      && stacktraceLinePattern.containsMatchIn(prevLine.asCharSequence())
    ) {
      return TerminalFold(unfoldedSequence = line.asCharSequence().toString(), foldedByDefault = true)
    }

    return null
  }
}

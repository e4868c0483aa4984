/*
 * Checks how Java-related terminal output is folded, coloured, linked and made clickable, using
 * the terminal markup, fold and click entry points. The private helpers build the lines and the
 * expected values. `lines` chains the rows so each one can see its neighbours. `link` and `colour`
 * build the markup entries the processors are expected to return. `opened` reads back which files
 * a click opened. The stack frame tests need `serveProjectRoot` to run before any line is
 * resolved, because it supplies the resolver service and its backend rooted at the temp folder.
 */
package fleet.language.java

import andel.text.TextLine
import andel.text.TextRange
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.new
import fleet.backend.java.serveProjectRoot
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.run.api.terminal.OpenedFile
import fleet.frontend.run.api.terminal.TerminalMarkupData
import fleet.frontend.run.api.terminal.terminalClick
import fleet.frontend.run.api.terminal.terminalFold
import fleet.frontend.run.api.terminal.terminalMarkup
import kotlinx.coroutines.runBlocking
import noria.model.Propagate
import noria.model.editorScheme
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TerminalOutputTest : JavaPluginTest() {
  @TempDir
  lateinit var root: File

  /**
   * Each row is built with the row before it, so the rows are chained in both directions and
   * processors can look at neighbouring rows. For example, a `... 3 more` row folds only when a
   * frame comes before it.
   */
  private fun lines(vararg texts: String): List<TextLine> =
    texts.fold(emptyList()) { acc, text -> acc + TextLine(text, acc.lastOrNull()) }

  /**
   * Clicks at the first occurrence of `text`, so `text` must appear in the line; otherwise the
   * offset passed is -1.
   */
  private fun click(line: TextLine, text: String) = runBlocking { terminalClick(line, line.toString().indexOf(text)) }

  /**
   * The expected link spans the first occurrence of `text`. In `\tat
   * com.example.App.main(App.java:12)`, `App.java:12` starts at 25, so the range is 25 to 36.
   */
  private fun link(line: TextLine, text: String): TerminalMarkupData {
    val start = line.toString().indexOf(text)
    return TerminalMarkupData(TextRange(start, start + text.length), TerminalMarkupData.LINK)
  }

  /**
   * Whole-line colouring: the range runs from 0 to the line length, and the style is the editor's
   * text style with only its colour replaced.
   */
  private fun colour(line: TextLine, color: fleet.compose.theme.keys.ColorKey) =
    TerminalMarkupData(TextRange(0, line.lengthL), editorScheme.text.copy(color = color))

  /**
   * The result is in store order, so `last()` is the most recently opened file.
   */
  private fun opened() = byEntityType(OpenedFile::class).map { Triple(File(it.file.path.value), it.line, it.column) }

  @Test
  fun `stack frames fold and link to their source, jps messages are coloured and link`() {
    // Exactly three markup processors and one fold processor must be registered, so any new or
    // missing contribution makes this test fail.
    assertEquals(3, kernel.contributions("terminalMarkupProcessor").size)
    assertEquals(1, kernel.contributions("terminalFoldProcessor").size)
    val app = File(root, "src/com/example/App.java").apply { parentFile.mkdirs(); writeText("class App {}") }
    // Serving the root adds the resolver service and a backend that searches this temp folder.
    // Frames cannot be resolved before this call.
    runBlocking { kernel.serveProjectRoot(root) }
    // The exception header is unused, but it must exist so that the frame has a row before it.
    val (_, frame, more) = lines("Exception in thread \"main\" java.lang.IllegalStateException", "\tat com.example.App.main(App.java:12)", "\t... 3 more")
    assertEquals(true, terminalFold(frame)?.foldedByDefault)
    assertEquals(true, terminalFold(more)?.foldedByDefault)
    assertTrue(link(frame, "App.java:12") in terminalMarkup(frame))
    assertEquals(Propagate.STOP, click(frame, "App.java"))
    assertEquals(listOf(Triple(app.absoluteFile, 12, 1)), opened())

    val foo = File(root, "src/Foo.java")
    val (error) = lines("jps:ERROR:cannot find symbol; file: $foo at (12:5)")
    val markup = terminalMarkup(error)
    assertTrue(colour(error, ThemeKeys.terminalAnsiTextRed) in markup)
    assertTrue(link(error, "$foo at (12:5)") in markup)
    assertEquals(Propagate.STOP, click(error, "Foo.java"))
    assertEquals(Triple(foo, 12, 5), opened().last())
  }

  @Test
  fun `more line after no frame does not fold`() {
    val (_, more) = lines("Done", "\t... 3 more")
    assertNull(terminalFold(more))
  }

  @Test
  fun `frames resolve only with exactly one resolver service`() {
    // No project root is served here, so at first there are no resolver services at all.
    val (frame) = lines("\tat com.example.App.main(App.java:12)")
    fun assertUnresolved() {
      assertTrue(terminalMarkup(frame).isEmpty())
      assertEquals(Propagate.CONTINUE, click(frame, "App.java"))
    }
    assertUnresolved()
    // Two resolver services, both without a backend. The frame is still expected to stay unlinked
    // and let the click continue.
    repeat(2) { new(JavaStacktraceResolverService::class) }
    assertUnresolved()
    assertTrue(opened().isEmpty())
  }

  @Test
  fun `severities colour the line and a message without a file has no link`() {
    val (warning, info, debug) = lines("jps:WARNING:unchecked", "jps:INFO:done", "jps:DEBUG:x")
    // Compared after `distinct()`, so the check still passes if the same colour entry appears more
    // than once. WARNING maps to yellow and INFO to cyan.
    assertEquals(listOf(colour(warning, ThemeKeys.terminalAnsiTextYellow)), terminalMarkup(warning).distinct())
    assertEquals(listOf(colour(info, ThemeKeys.terminalAnsiTextCyan)), terminalMarkup(info).distinct())
    // DEBUG gets the plain editor text style with no colour override.
    assertEquals(listOf(TerminalMarkupData(TextRange(0, debug.lengthL), editorScheme.text)), terminalMarkup(debug).distinct())
  }

  @Test
  fun `a message over several rows is coloured on each row and its last row links`() {
    val bar = File(root, "Bar.java")
    // The second and third rows start with two spaces and continue the WARNING message. Only the
    // last row names a file.
    val rows = lines("jps:WARNING:unchecked call", "  to method foo", "  in class Bar; file: $bar at (3:7)")
    rows.forEach { assertTrue(colour(it, ThemeKeys.terminalAnsiTextYellow) in terminalMarkup(it)) }
    assertTrue(link(rows[2], "$bar at (3:7)") in terminalMarkup(rows[2]))
    // A middle row of the message has no link, so clicking it lets the event continue.
    assertEquals(Propagate.CONTINUE, click(rows[1], "method"))
    assertEquals(Propagate.STOP, click(rows[2], "Bar.java"))
    assertEquals(listOf(Triple(bar, 3, 7)), opened())
    // `Hello from Main` falls between two jps messages and does not start with spaces. The test
    // expects no markup on it at all.
    val (_, output) = lines("jps:INFO:Build started", "Hello from Main", "jps:ERROR:cannot find symbol", "  symbol: class Foo; file: $bar at (3:5)")
    assertTrue(terminalMarkup(output).isEmpty())
  }
}

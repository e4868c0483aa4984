// A plain stand-in for the host editor's API, not the host: markup, folds and links in run output.
package fleet.frontend.run.api.terminal

import andel.text.TextLine
import andel.text.TextRange
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.new
import fleet.api.FileAddress
import fleet.kernel.Kernel
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.StacktraceResolverApi
import noria.NoriaContext
import noria.StateCell
import noria.model.Propagate
import noria.model.components.editor.TextAttributesKey

data class TerminalFold(val unfoldedSequence: String, val foldedByDefault: Boolean)

interface TerminalFoldProcessor {
  fun isLineFoldable(line: TextLine): TerminalFold?
}

/** Attributes over a range of one line; [LINK] marks a file link. */
data class TerminalMarkupData(val range: TextRange, val attributes: TextAttributesKey) {
  companion object {
    val LINK = TextAttributesKey("terminal.link")
  }
}

interface TerminalMarkupProcessor {
  /** Higher priorities are asked first on a click and listed first. */
  val markupDataPriority: Int get() = 0

  fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData>

  suspend fun onClick(popup: StateCell<((NoriaContext) -> Unit)?>, line: TextLine, targetRange: TextRange): Propagate? = Propagate.CONTINUE
}

fun ContributionScope.terminalMarkupProcessor(factory: () -> TerminalMarkupProcessor) = contribute("terminalMarkupProcessor", null, factory)

fun ContributionScope.terminalFoldProcessor(factory: () -> TerminalFoldProcessor) = contribute("terminalFoldProcessor", null, factory)

/** A file the host opened, at a 1-based line and column. */
interface OpenedFile : Entity {
  var file: FileAddress
  var line: Int
  var column: Int
}

fun openFile(file: FileAddress, line: Int, column: Int): OpenedFile = new(OpenedFile::class) {
  this.file = file
  this.line = line
  this.column = column
}

@Suppress("UNCHECKED_CAST")
private fun <T> created(kind: String): List<T> = Kernel.current.contributions(kind).map { (it.value as () -> T)() }

private fun markupProcessors() = created<TerminalMarkupProcessor>("terminalMarkupProcessor").sortedByDescending { it.markupDataPriority }

/** The markup every registered processor gives [line]. */
fun terminalMarkup(line: TextLine): List<TerminalMarkupData> = markupProcessors().flatMap { it.produceMarkupForLine(line) }

fun terminalFold(line: TextLine): TerminalFold? = created<TerminalFoldProcessor>("terminalFoldProcessor").firstNotNullOfOrNull { it.isLineFoldable(line) }

/** A click at [offset] of [line]: processors are asked in turn until one answers STOP. */
suspend fun terminalClick(line: TextLine, offset: Int): Propagate {
  val popup = StateCell<((NoriaContext) -> Unit)?>(null)
  return if (markupProcessors().any { it.onClick(popup, line, TextRange(offset, offset)) == Propagate.STOP }) Propagate.STOP else Propagate.CONTINUE
}

private fun TextRange.link() = TerminalMarkupData(this, TerminalMarkupData.LINK)

private fun MatchResult.refRange(): TextRange? = groups["ref"]?.range?.let { TextRange(it.first, it.last + 1) }

private fun Regex.refAt(line: TextLine, targetRange: TextRange): MatchResult? =
  findAll(line.asCharSequence()).firstOrNull { m -> m.refRange()?.let { targetRange.start >= it.start && targetRange.start < it.end } == true }

/** Links the `ref` group of each match to the file in its `path` group, at its `line` and `column`. */
open class RegexpFileRefMarkupProcessor(pattern: String, override val markupDataPriority: Int) : TerminalMarkupProcessor {
  companion object {
    /** A file path, with an optional drive letter, in the group `path`. */
    const val FILE_PATH_PATTERN = "(?<path>(?:[A-Za-z]:)?[^\\s:;\"<>|()]+)"
  }

  val pattern = Regex(pattern)

  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> =
    pattern.findAll(line.asCharSequence()).mapNotNull { it.refRange()?.link() }.toList()

  override suspend fun onClick(popup: StateCell<((NoriaContext) -> Unit)?>, line: TextLine, targetRange: TextRange): Propagate? {
    val match = pattern.refAt(line, targetRange) ?: return Propagate.CONTINUE
    openFile(FileAddress("local", match.groups["path"]!!.value), match.groups["line"]!!.value.toInt(), match.groups["column"]!!.value.toInt())
    return Propagate.STOP
  }
}

/** The groups of every row matched so far of one message. */
class MultilineMarkupMatcher(private val rows: List<MatchResult>) {
  /** The group from the latest row that has it. */
  fun group(name: String): String? = rows.asReversed().firstNotNullOfOrNull { runCatching { it.groups[name]?.value }.getOrNull() }
}

/**
 * A message over several rows: the first pattern starts it, each row between matches one of the
 * middle patterns, the last pattern ends it. Each row of an ended message gets the markup of the
 * pattern it matched; a row that matches the first pattern begins another message.
 */
open class MultilineRegexMarkupProcessor(
  private val rows: Array<Pair<String, (TextLine, MultilineMarkupMatcher) -> List<TerminalMarkupData>>>,
) : TerminalMarkupProcessor {
  private val regexes = rows.map { Regex(it.first) }

  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> {
    if (!ended(line)) return emptyList()
    val above = ArrayList<TextLine>()
    var start: TextLine = line
    while (true) {
      // A row above this one that ended a message, or matches no row, leaves this line outside.
      if (start !== line && regexes.last().matches(start.asCharSequence())) return emptyList()
      if (regexes[0].matches(start.asCharSequence())) break
      if (start !== line && middle(start) == null) return emptyList()
      above += start
      start = start.prev() ?: return emptyList()
    }
    val matched = arrayListOf(regexes[0].matchEntire(start.asCharSequence())!!)
    var index = 0
    for (row in above.asReversed()) {
      val last = regexes.last().matchEntire(row.asCharSequence())
      index = if (last != null) regexes.lastIndex else middle(row) ?: return emptyList()
      matched += last ?: regexes[index].matchEntire(row.asCharSequence())!!
    }
    return rows[index].second(line, MultilineMarkupMatcher(matched))
  }

  /** Whether a last-pattern row at or below [line] ends its message before another one begins. */
  private fun ended(line: TextLine): Boolean {
    var row = line
    while (!regexes.last().matches(row.asCharSequence())) {
      row = row.next() ?: return false
      if (regexes[0].matches(row.asCharSequence()) || middle(row) == null && !regexes.last().matches(row.asCharSequence())) return false
    }
    return true
  }

  private fun middle(row: TextLine): Int? = (1 until regexes.lastIndex).firstOrNull { regexes[it].matches(row.asCharSequence()) }
}

/** Links the `ref` group of a stack frame when a resolver is at hand; a click opens what it resolves. */
abstract class StacktraceMarkupProcessor : TerminalMarkupProcessor {
  abstract fun getResolver(): StacktraceResolverApi?

  abstract val stacktraceLinePattern: Regex

  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> =
    if (getResolver() == null) emptyList()
    else stacktraceLinePattern.findAll(line.asCharSequence()).mapNotNull { it.refRange()?.link() }.toList()

  override suspend fun onClick(popup: StateCell<((NoriaContext) -> Unit)?>, line: TextLine, targetRange: TextRange): Propagate? {
    stacktraceLinePattern.refAt(line, targetRange) ?: return Propagate.CONTINUE
    val resolver = getResolver() ?: return Propagate.CONTINUE
    // The context is the trace above the frame: its frames and the line that heads them.
    val context = generateSequence(line.prev()) { if (stacktraceLinePattern.containsMatchIn(it.asCharSequence())) it.prev() else null }
      .map { it.toString() }.toList().asReversed()
    val location = resolver.resolveLocation(context, line.toString()).firstOrNull() ?: return Propagate.CONTINUE
    openFile(FileAddress(location.fsId, location.path), location.line, 1)
    return Propagate.STOP
  }
}

/*
 * Supplies stack-trace markup with the registered Java resolver service, or none when zero or
 * several exist, and a frame pattern capturing the file reference and its optional line number.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.byEntityType
import fleet.frontend.run.api.terminal.StacktraceMarkupProcessor
import fleet.protocol.run.StacktraceResolverApi

class JavaStacktraceProcessor : StacktraceMarkupProcessor() {
  override fun getResolver(): StacktraceResolverApi? {
    return byEntityType(JavaStacktraceResolverService::class).singleOrNull()
  }

  override val stacktraceLinePattern = Regex("at \\S+\\((?<ref>[^:\\s]+?(?<lineNumber>:\\d+)?)\\)")

  override val markupDataPriority = 11
}

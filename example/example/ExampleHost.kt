// The one short example: it plays the host. It loads JavaPlugin through the host stand-in, with one
// project root served by the backend stand-in, prints what the plug-in contributed, then prints the
// markup and fold that the terminal processors give each line of run output read from standard input.
package example

import andel.text.TextLine
import com.jetbrains.rhizomedb.new
import fleet.backend.java.serveProjectRoot
import fleet.frontend.actions.Action
import fleet.frontend.language.MediaTypeRegistration
import fleet.frontend.run.api.terminal.terminalFold
import fleet.frontend.run.api.terminal.terminalMarkup
import fleet.kernel.Kernel
import fleet.kernel.plugins.loadPlugin
import fleet.language.java.JavaPlugin
import fleet.plugins.smartMode.common.SmartModeEntity
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.reflect.KClass

/**
 * The first argument names the project root; with none, the working directory is served, made
 * absolute.
 */
fun main(args: Array<String>) = runBlocking {
  val kernel = Kernel()
  new(SmartModeEntity::class)
  kernel.loadPlugin(JavaPlugin())
  val root = kernel.serveProjectRoot(File(args.firstOrNull() ?: ".").absoluteFile)
  println("Project root: ${root.fileAddress.path.joinToString()}")
  // Worker contributions are skipped. Each other contribution is described by its value when that
  // is an Action or a media type registration, otherwise by its key, and otherwise by its value.
  kernel.contributions.filter { it.kind != "worker" }.groupBy { it.kind }.forEach { (kind, contributions) ->
    println("$kind: " + contributions.joinToString { describe(it.value.takeIf { v -> v is Action || v is MediaTypeRegistration } ?: it.key ?: it.value) })
  }
  // A row's markup can depend on the rows below it, so each line is printed once all are read.
  var previous: TextLine? = null
  // Reading stops at the first null from readLine, which is the end of input. Each line is built
  // with the line read before it.
  for (line in generateSequence { readLine()?.let { TextLine(it, previous).also { line -> previous = line } } }.toList()) {
    println("markup: ${terminalMarkup(line).joinToString { "${it.range.start}-${it.range.end} ${it.attributes.color?.name ?: it.attributes.name}" }}")
    println("fold: ${terminalFold(line)?.let { "folded by default: ${it.foldedByDefault}" } ?: "none"}")
  }
  kernel.close()
}

/**
 * Text holding '@' or '$' falls back to the simple class name. Otherwise a toString such as
 * "Foo(id=java, x=1)" is cut down to its first value, "java".
 */
private fun describe(thing: Any?): String = when (thing) {
  is Action -> "${thing.id.id} \"${thing.presentation.title}\""
  is MediaTypeRegistration -> "${thing.name} ${thing.mediaType.name} (${thing.languageId.id})"
  is Function0<*> -> thing()?.javaClass?.simpleName.toString()
  is KClass<*> -> thing.java.simpleName
  null -> "null"
  else -> thing.toString().takeUnless { '@' in it || '$' in it }?.replace(Regex("^\\w+\\((\\w+=)?(.*?)(, \\w+=.*)?\\)$"), "$2") ?: thing.javaClass.simpleName
}

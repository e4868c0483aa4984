// A plain stand-in for the host editor's API, not the host: editorconfig files, parsed by ec4j.
package fleet.frontend.editor.editorconfig

import fleet.api.FileAddress
import org.ec4j.core.PropertyTypeRegistry
import org.ec4j.core.Resource.Resources
import org.ec4j.core.model.Ec4jPath.Ec4jPaths
import org.ec4j.core.model.EditorConfig
import org.ec4j.core.model.Version
import org.ec4j.core.parser.EditorConfigModelHandler
import org.ec4j.core.parser.EditorConfigParser
import org.ec4j.core.parser.ErrorHandler
import org.ec4j.core.parser.ParseException

class EditorConfigs(val configs: List<EditorConfig>) {
  /** The properties of every section that matches [path], later ones winning; none without a path. */
  fun properties(path: FileAddress?): Map<String, String> {
    val file = Ec4jPaths.of(path?.path?.value ?: return emptyMap())
    return configs.flatMap { it.sections }.filter { it.match(file) }.flatMap { it.properties.values }.associate { it.name to it.sourceValue }
  }
}

/** The editorconfig [text] holds; null when it is not well formed. */
fun parseEditorConfig(text: String): EditorConfig? {
  val handler = EditorConfigModelHandler(PropertyTypeRegistry.default_(), Version.CURRENT)
  return try {
    EditorConfigParser.default_().parse(Resources.ofString(".editorconfig", text), handler, ErrorHandler.THROW_SYNTAX_ERRORS_IGNORE_OTHERS)
    handler.editorConfig
  } catch (e: ParseException) {
    null
  }
}

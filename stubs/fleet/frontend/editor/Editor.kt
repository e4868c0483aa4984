// A plain stand-in for the host editor's API, not the host: editorconfig defaults per media type.
package fleet.frontend.editor

import fleet.common.language.MediaType
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.kernel.Kernel
import fleet.kernel.plugins.ContributionScope
import org.ec4j.core.model.EditorConfig

fun ContributionScope.editorConfigDefaults(mediaType: MediaType, defaults: () -> EditorConfig) = contribute("editorConfigDefaults", mediaType, defaults)

/** The editorconfig defaults registered for [mediaType]. */
@Suppress("UNCHECKED_CAST")
fun editorConfigs(mediaType: MediaType): EditorConfigs =
  EditorConfigs(Kernel.current.contributions("editorConfigDefaults").filter { it.key == mediaType }.map { (it.value as () -> EditorConfig)() })

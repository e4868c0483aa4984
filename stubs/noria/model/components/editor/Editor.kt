// A plain stand-in for the host editor's API, not the host: text attributes and semantic highlighting.
package noria.model.components.editor

import fleet.compose.theme.keys.ColorKey

data class TextAttributesKey(val name: String, val color: ColorKey? = null)

interface SemanticHighlightingMapper {
  fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey?
}

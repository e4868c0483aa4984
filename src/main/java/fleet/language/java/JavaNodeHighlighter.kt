/*
 * Routes Java syntax node highlighting through intellijElementHighlighter, yielding a text
 * attributes key or null.
 */
package fleet.language.java

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import noria.model.components.editor.TextAttributesKey

internal val javaNodeHighlighter: (SyntaxNode) -> TextAttributesKey? = ::intellijElementHighlighter

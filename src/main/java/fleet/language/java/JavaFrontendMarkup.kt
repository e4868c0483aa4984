/*
 * Supplies Java's frontend markup by reusing the IntelliJ default highlighter, which maps a syntax
 * node to optional markup data.
 */
package fleet.language.java

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FrontendMarkupData
import fleet.lang.intellij.frontend.intellijDefaultFrontendMarkupHighlighter

internal val javaFrontendMarkup: (SyntaxNode) -> FrontendMarkupData? = ::intellijDefaultFrontendMarkupHighlighter

// A plain stand-in for the host editor's API, not the host: indenters and markup over the language tokens.
package fleet.lang.intellij.frontend

import andel.text.TextRange
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.FrontendMarkupData
import fleet.frontend.lang.LineIndenter

/** Unloads the language data held by [loader]. */
interface IJLangCleaner : Entity {
  var loader: ClassLoader
}

/** A line indenter that hands the text's tokens to the provider [createIndenter] builds. */
abstract class IntellijIndenter : LineIndenter {
  abstract fun createIndenter(text: CharSequence, tokens: ITokenSequence, path: FileAddress?, editorConfig: EditorConfigs): JavaLikeLangLineIndentProvider

  override fun lineIndent(root: SyntaxNode, offset: Int, path: FileAddress?, editorConfig: EditorConfigs): String? {
    val leaves = root.leaves
    return createIndenter(root.fileText, object : ITokenSequence { override val tokens = leaves }, path, editorConfig).getLineIndent(offset)
  }
}

/** Indent sizes for [path]: `ij_<language>_` properties over `ij_` ones over plain ones; 4, and the indent for continuations. */
fun EditorConfigs.toIndentOptions(path: FileAddress?, language: String): IndentOptions {
  val properties = properties(path)
  fun size(name: String, default: Int) = (properties["ij_${language}_$name"] ?: properties["ij_$name"] ?: properties[name])?.toIntOrNull() ?: default
  val indent = size("indent_size", 4)
  return IndentOptions(indent, size("continuation_indent_size", indent))
}

/** Marks a character the lexer does not know. */
fun intellijDefaultFrontendMarkupHighlighter(node: SyntaxNode): FrontendMarkupData? =
  if (node.type == TokenType.BAD_CHARACTER) FrontendMarkupData(TextRange(node.startOffset, node.endOffset), "Unexpected character") else null

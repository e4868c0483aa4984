// A plain stand-in for the host editor's API, not the host: per-language editor registrations, node aspects, and the host's use of them.
package fleet.frontend.lang

import andel.text.TextRange
import fleet.api.FileAddress
import fleet.api.name
import fleet.ast.CommentNodeAspect
import fleet.com.intellij.psi.IElementType
import fleet.com.jetbrains.lang.parsing.builder.MarkerParser
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.language.LanguageId
import fleet.frontend.editor.editorConfigs
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.frontend.lang.enterHandler.EnterResult
import fleet.frontend.lang.enterHandler.enterResult
import fleet.frontend.lang.enterHandler.indentAt
import fleet.frontend.lang.quoteHandler.SingleTokenAstQuoteHandler
import fleet.frontend.language.mediaTypeOf
import fleet.kernel.Kernel
import fleet.kernel.plugins.ContributionScope
import noria.model.components.editor.SemanticHighlightingMapper
import noria.model.components.editor.TextAttributesKey

/** Computes the white space a line of a parsed text begins with. */
interface LineIndenter {
  fun lineIndent(root: SyntaxNode, offset: Int, path: FileAddress?, editorConfig: EditorConfigs): String?
}

interface Commenter {
  val lineCommentPrefix: String
  val blockCommentPrefix: String
  val blockCommentSuffix: String
}

data class FrontendMarkupData(val range: TextRange, val message: String)

fun ContributionScope.indenter(id: LanguageId, indenter: LineIndenter) = contribute("indenter", id, indenter)
fun ContributionScope.parser(id: LanguageId, parser: MarkerParser) = contribute("parser", id, parser)
fun ContributionScope.expressionCodeFragmentParser(id: LanguageId, parser: MarkerParser) = contribute("expressionCodeFragmentParser", id, parser)
fun ContributionScope.enterHandlers(id: LanguageId, vararg handlers: EnterHandler) = contribute("enterHandlers", id, handlers.toList())
fun ContributionScope.quoteHandlers(id: LanguageId, vararg handlers: SingleTokenAstQuoteHandler) = contribute("quoteHandlers", id, handlers.toList())
fun ContributionScope.nodeAspects(register: (AspectsRegistrar) -> Unit) = contribute("nodeAspects", null, register)
fun ContributionScope.commenter(id: LanguageId, commenter: Commenter) = contribute("commenter", id, commenter)
fun ContributionScope.nodeHighlighter(id: LanguageId, highlighter: (SyntaxNode) -> TextAttributesKey?) = contribute("nodeHighlighter", id, highlighter)
fun ContributionScope.frontendMarkup(id: LanguageId, markup: (SyntaxNode) -> FrontendMarkupData?) = contribute("frontendMarkup", id, markup)
fun ContributionScope.semanticHighlightingMapper(id: LanguageId, mapper: SemanticHighlightingMapper) = contribute("semanticHighlightingMapper", id, mapper)

/** Node aspects are looked up by their kind (the aspect's companion) and a node type. */
data class NodeAspectKey(val kind: Any, val type: IElementType)

class AspectsRegistrar {
  internal val factories = HashMap<NodeAspectKey, () -> Any>()

  fun register(key: NodeAspectKey, factory: () -> Any) {
    factories[key] = factory
  }
}

/** A block node type: its indent aspect. */
fun AspectsRegistrar.registerDefaultBlock(type: IElementType, factory: () -> BaseBraceBlock) = register(NodeAspectKey(NodeIndentAspect, type), factory)

object WordNodeAspect

object CommentNodeType : CommentNodeAspect

abstract class ValueNodeAspect {
  /** The range of the value the node holds. */
  abstract fun valueTextRange(node: SyntaxNode): TextRange

  companion object
}

object BaseStringValueNodeAspect : ValueNodeAspect() {
  override fun valueTextRange(node: SyntaxNode): TextRange = TextRange(node.startOffset, node.endOffset)
}

/** A brace token; an opening one names its [closing] partner. */
open class BraceNodeAspect(val closing: BraceNodeAspect? = null) {
  companion object
}

interface PresentableNodeAspect {
  /** What a structure view shows for the node. */
  fun presentableText(node: SyntaxNode): String?

  companion object
}

abstract class FoldableNodeAspect {
  abstract fun foldRange(node: SyntaxNode): TextRange?

  companion object
}

/** Folds an import list from after its first `import ` to its end. */
class BlockImportFoldings : FoldableNodeAspect() {
  override fun foldRange(node: SyntaxNode): TextRange? = node.children.firstOrNull()?.let { TextRange(it.startOffset + "import ".length, node.endOffset) }
}

enum class Indent { NONE, NORMAL, CONTINUATION, SPACE }

/** How a node of [type] indents its lines. */
abstract class NodeIndentAspect(val type: IElementType) {
  /** The indent, relative to [node]'s first line, of a line of [node] that starts at [offset]. */
  abstract fun lineIndent(node: SyntaxNode, offset: Int): Indent

  companion object
}

/** Lines strictly between the node's [lbrace] and [rbrace] children are indented one level. */
open class BaseBraceBlock(type: IElementType, val lbrace: IElementType, val rbrace: IElementType) : NodeIndentAspect(type) {
  override fun lineIndent(node: SyntaxNode, offset: Int): Indent {
    val open = node.children.firstOrNull { it.type == lbrace } ?: return Indent.NONE
    val close = node.children.lastOrNull { it.type == rbrace }
    return if (offset >= open.endOffset && (close == null || offset < close.startOffset)) Indent.NORMAL else Indent.NONE
  }
}

// The host's side, as the example and the tests use it.

@Suppress("UNCHECKED_CAST")
fun <T> registered(kind: String, key: Any?): T = Kernel.current.contributions(kind).first { it.key == key }.value as T

/** Parses [text] with the parser registered as [kind] for the language, after each customizer of its language. */
@Suppress("UNCHECKED_CAST")
fun parse(languageId: LanguageId, text: CharSequence, kind: String = "parser"): MarkerPsiBuilder {
  val parser = registered<MarkerParser>(kind, languageId)
  val builder = MarkerPsiBuilder(text)
  Kernel.current.contributions("psiBuilderCustomizer").filter { it.key == parser.language }.forEach { (it.value as (MarkerPsiBuilder) -> Unit)(builder) }
  parser.parse(builder)
  return builder
}

/** The aspect every registered node-aspect registration builds for [key], or null. */
@Suppress("UNCHECKED_CAST")
fun nodeAspect(key: NodeAspectKey): Any? {
  val registrar = AspectsRegistrar()
  Kernel.current.contributions("nodeAspects").forEach { (it.value as (AspectsRegistrar) -> Unit)(registrar) }
  return registrar.factories[key]?.invoke()
}

/** Enter at [offset]: the first enter handler of the language that acts, else a plain new line. */
fun enter(languageId: LanguageId, text: String, offset: Int): EnterResult {
  val root = parse(languageId, text).tree
  return registered<List<EnterHandler>>("enterHandlers", languageId).firstNotNullOfOrNull { it.enter(root, offset) }
    ?: root.enterResult(offset, "\n" + root.indentAt(offset))
}

/** The indent of the line at [offset] of the file [path], by its media type's indenter and editorconfig defaults. */
fun lineIndent(path: FileAddress, text: String, offset: Int): String? {
  val mediaType = mediaTypeOf(path.name) ?: return null
  val root = parse(mediaType.languageId, text).tree
  return registered<LineIndenter>("indenter", mediaType.languageId).lineIndent(root, offset, path, editorConfigs(mediaType.mediaType))
}

package fleet.language.java

import fleet.com.intellij.lang.java.JavaLanguage
import fleet.com.intellij.lang.java.JavaLexer
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.ElementType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.parsing.builder.MarkerParser
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.language.LanguageId
import fleet.common.language.MediaType
import fleet.frontend.lang.Commenter
import noria.model.components.editor.TextAttributesKey
import noria.model.editorScheme

/** The language id every per-language registration of this plug-in is keyed by. */
val javaId: LanguageId = LanguageId("java")

/** The media type of `.java` and `.class` files. */
val JavaMediaType: MediaType = MediaType("text/x-java")

/** Parses a Java file. */
internal val javaMarkerParser = MarkerParser(JavaLanguage.INSTANCE, JavaElementType.JAVA_FILE, JavaLexer)

/** Parses a Java expression fragment, such as a watch in the debugger. */
internal val javaExpressionMarkerParser = MarkerParser(JavaLanguage.INSTANCE, JavaElementType.EXPRESSION_CODE_FRAGMENT, JavaLexer)

/**
 * The colour of a token: keywords, string, character and text block literals, numbers and
 * comments; null for the rest.
 */
internal fun intellijElementHighlighter(node: SyntaxNode): TextAttributesKey? = when (node.type) {
  in ElementType.KEYWORD_BIT_SET -> editorScheme.keyword
  // Text blocks are coloured the same as ordinary strings and characters.
  JavaTokenType.STRING_LITERAL, JavaTokenType.CHARACTER_LITERAL, JavaTokenType.TEXT_BLOCK_LITERAL -> editorScheme.string
  JavaTokenType.INTEGER_LITERAL, JavaTokenType.DOUBLE_LITERAL -> editorScheme.number
  in ElementType.JAVA_COMMENT_BIT_SET -> editorScheme.comment
  else -> null
}

/** The Java colours that semantic highlighting uses. */
internal object JavaEditorScheme {
  /**
   * All ids share the `java.` prefix. Backticks let the Kotlin keywords `interface` and `class`
   * serve as property names.
   */
  val `interface` = TextAttributesKey("java.interface")
  val field = TextAttributesKey("java.field")
  val staticField = TextAttributesKey("java.staticField")
  val mutableVariable = TextAttributesKey("java.mutableVariable")
  val variable = TextAttributesKey("java.variable")
  val `class` = TextAttributesKey("java.class")
  val functionCall = TextAttributesKey("java.functionCall")
  val functionDeclaration = TextAttributesKey("java.functionDeclaration")
  val invalid = TextAttributesKey("java.invalid")
  val metadata = TextAttributesKey("java.metadata")
  val stringEscape = TextAttributesKey("java.stringEscape")
  val typeParameter = TextAttributesKey("java.typeParameter")
}

/**
 * This is another name for the same object, not a copy.
 */
internal val javaEditorScheme = JavaEditorScheme

internal class JavaCommenter : Commenter {
  override val lineCommentPrefix = "//"
  override val blockCommentPrefix = "/*"
  override val blockCommentSuffix = "*/"
}

/*
 * Tests the typing support the Java plug-in registers: enter handlers, quote handlers, and node
 * aspects per element type for words, comments, braces, values, names, folding and indentation.
 * Enter handlers form an ordered list. The first four are Java-specific and the rest wrap bracket
 * pairs; enter() asks them in turn until one gives a result. Aspects are found by a NodeAspectKey
 * of aspect kind and element type. They are tried on nodes built from parsed text, so every offset
 * in an assertion is an offset into that text.
 */
package fleet.language.java

import andel.text.TextRange
import fleet.ast.CommentNodeAspect
import fleet.com.intellij.psi.IElementType
import fleet.com.intellij.psi.java.JavaTokenType as T
import fleet.com.intellij.psi.java.impl.source.tree.ElementType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType as E
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.*
import fleet.frontend.lang.enterHandler.*
import fleet.frontend.lang.quoteHandler.SingleTokenAstQuoteHandler
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class JavaTypingTest : JavaPluginTest() {

  /**
   * Wraps the top-level children of the parsed text in one node of the given type, spanning the
   * whole text from offset 0.
   */
  private fun node(type: IElementType, text: String) = SyntaxNode(type, 0, text.length, text, parse(javaId, text).tree.children)

  /**
   * The indent that the type's indent aspect gives for the line containing offset.
   */
  private fun lineIndent(type: IElementType, text: String, offset: Int) = aspect<NodeIndentAspect>(NodeIndentAspect, type).lineIndent(node(type, text), offset)

  /**
   * Looks an aspect up by kind and element type and casts it to T, throwing if it is of another
   * class.
   */
  private inline fun <reified T> aspect(kind: Any, type: IElementType) = nodeAspect(NodeAspectKey(kind, type)) as T

  @Test
  fun `enter handlers in order, each asked until one acts`() {
    val handlers = registered<List<EnterHandler>>("enterHandlers", javaId)
    // Handlers from the fifth on are brace adapters for {, ( and [, in that order.
    assertEquals(listOf(T.LBRACE, T.LPARENTH, T.LBRACKET), handlers.drop(4).map { (it as BraceHandlerAdapter).lbrace })
    // An empty body: a blank line and a closing brace are added, and the caret lands at 11 on the
    // blank line.
    assertEquals(EnterResult("void f() {\n\n}", 11), enter(javaId, "void f() {", 10))
    // Offset 8 is inside the literal, which is split into two strings joined by +; caret 13 is
    // just inside the reopened quote.
    assertEquals(EnterResult("s = \"abc\" +\n\"def\";", 13), enter(javaId, "s = \"abcdef\";", 8))
    // A line comment continues on the next line with // and the caret at the end, 11.
    assertEquals(EnterResult("// note\n// ", 11), enter(javaId, "// note", 7))
    // A block comment continues with a leading " * ", and the caret ends at 8.
    assertEquals(EnterResult("/* a\n * ", 8), enter(javaId, "/* a", 4))
    // The same holds after a line already continued: the 18-character text grows to 22, with the
    // caret at its end.
    assertEquals(EnterResult("/* first\n * second\n * ", 22), enter(javaId, "/* first\n * second", 18))
    // With text after the brace, that text moves to its own line and a closing brace is added
    // below it; the caret is at 10, before foo.
    assertEquals(EnterResult("if (ok) {\nfoo();\n}", 10), enter(javaId, "if (ok) {foo();", 9))
    // Offset 7 falls between the backslash and the n of an escape; the split lands after the whole
    // escape, with the caret at 13 inside the new quote.
    assertEquals(EnterResult("s = \"a\\n\" +\n\"b\";", 13), enter(javaId, "s = \"a\\nb\";", 7))
    // Enter between { and } inside parentheses opens a blank line; the caret is at 4.
    assertEquals(EnterResult("f({\n\n})", 4), enter(javaId, "f({})", 3))
  }

  @Test
  fun `java handlers answer null where they do not apply`() {
    // Only the first four handlers are the Java ones; each listed input and offset is a place
    // where none of them applies.
    val javaHandlers = registered<List<EnterHandler>>("enterHandlers", javaId).take(4)
    for ((text, offset) in listOf("int x = 1;" to 10, "{}" to 1, "\"abc\"" to 5, "// c" to 1, "/* a */" to 7)) {
      val root = parse(javaId, text).tree
      javaHandlers.forEach { assertNull(it.enter(root, offset), "$it at $offset of $text") }
    }
  }

  @Test
  fun `quote handlers for text blocks, strings and chars`() {
    val handlers = registered<List<SingleTokenAstQuoteHandler>>("quoteHandlers", javaId)
    // Text blocks come first, then strings, then chars, each with its own quote.
    assertEquals(listOf("TEXT_BLOCK_LITERAL \"\"\"", "STRING_LITERAL \"", "CHARACTER_LITERAL '"), handlers.map { "${it.tokenType} ${it.quote}" })
  }

  @Test
  fun `node aspects`() {
    assertSame(WordNodeAspect, nodeAspect(NodeAspectKey(WordNodeAspect, T.IDENTIFIER)))
    // Every Java comment token shares the CommentNodeType aspect.
    ElementType.JAVA_COMMENT_BIT_SET.types.forEach { assertSame(CommentNodeType, nodeAspect(NodeAspectKey(CommentNodeAspect, it))) }
    // Each opening token's aspect points to the very aspect registered for its closing token,
    // including < and >.
    listOf(T.LBRACE to T.RBRACE, T.LPARENTH to T.RPARENTH,
           T.LBRACKET to T.RBRACKET, T.LT to T.GT).forEach { (open, close) ->
      assertSame(nodeAspect(NodeAspectKey(BraceNodeAspect, close)), aspect<BraceNodeAspect>(BraceNodeAspect, open).closing)
    }
    val literal = SyntaxNode(T.STRING_LITERAL, 10, 20, "")
    // A string literal's value range is its whole range, 10 to 20.
    assertEquals(TextRange(10, 20), aspect<ValueNodeAspect>(ValueNodeAspect, T.STRING_LITERAL).valueTextRange(literal))
    // A text block's value range leaves out three quote characters at each end: 10+3 = 13 and 20-3
    // = 17.
    assertEquals(TextRange(13, 17), aspect<ValueNodeAspect>(ValueNodeAspect, T.TEXT_BLOCK_LITERAL).valueTextRange(literal))
    for (type in listOf(E.CLASS, E.METHOD, E.FIELD)) {
      // For a class, method or field, the presentable text is the name, Foo, not the leading type
      // int.
      assertEquals("Foo", aspect<PresentableNodeAspect>(PresentableNodeAspect, type).presentableText(node(type, "int Foo")))
    }
    val imports = node(E.BASIC_IMPORT_LIST, "import a.B;\nimport c.D;")
    // The fold starts after "import " at 7 and runs to 23, the end of the 23-character text.
    assertEquals(TextRange(7, 23), aspect<FoldableNodeAspect>(FoldableNodeAspect, E.BASIC_IMPORT_LIST).foldRange(imports))
  }

  @Test
  fun `indent aspects by the line's place in the node`() {
    val ifText = "if (a &&\n b) {\n x();\n}"
    // Offset 10 is b on the condition's second line (continuation), 16 is x in the block (normal),
    // and 21 is the closing brace (none).
    assertEquals(listOf(Indent.CONTINUATION, Indent.NORMAL, Indent.NONE), listOf(10, 16, 21).map { lineIndent(E.IF_STATEMENT, ifText, it) })
    // The code block's own aspect gives no indent at the same offset.
    assertEquals(Indent.NONE, lineIndent(E.BASIC_CODE_BLOCK, ifText, 10))
    // Offset 12 is f in the resource's initializer (continuation), and 19 is the closing brace
    // (none).
    assertEquals(listOf(Indent.CONTINUATION, Indent.NONE), listOf(12, 19).map { lineIndent(E.TRY_STATEMENT, "try (A a =\n f()) {\n}", it) })
    // The second line of a parameter list gets a normal indent.
    assertEquals(Indent.NORMAL, lineIndent(E.BASIC_PARAMETER_LIST, "(int a,\n int b)", 8))
    // The continued line of a binary expression gets a continuation indent.
    assertEquals(Indent.CONTINUATION, lineIndent(E.POLYADIC_EXPRESSION, "a +\n b", 4))
    // Inside a C-style comment, the " * " line is aligned by a single space.
    assertEquals(Indent.SPACE, lineIndent(T.C_STYLE_COMMENT, "/* a\n * b */", 5))
  }
}

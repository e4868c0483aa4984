/*
 * Checks the editor-facing contributions the Java plug-in registers for javaId. These cover media
 * types for .java and .class files, parsing and token colours, semantic highlighting keys,
 * indentation, commenting, formatting and file templates. Each test fetches a contribution through
 * registered or a frontend helper and compares its output on a small input. The expected strings
 * and keys therefore fix the exact behaviour a change would alter.
 */
package fleet.language.java

import fleet.api.FileAddress
import fleet.com.intellij.lang.java.parser.BasicJavaParserUtil
import fleet.com.intellij.pom.java.LanguageLevel
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.code.formatter.api.FormatterAdapter
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.Commenter
import fleet.frontend.lang.lineIndent
import fleet.frontend.lang.parse
import fleet.frontend.lang.registered
import fleet.frontend.language.mediaTypeOf
import fleet.frontend.template.FileTemplateProvider
import noria.model.components.editor.SemanticHighlightingMapper
import noria.model.components.editor.TextAttributesKey
import noria.model.editorScheme
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class JavaEditorTest : JavaPluginTest() {

  @Test
  fun `java and class files are Java`() {
    // Both extensions map to the same media type, language, icon and display name.
    for (name in listOf("Foo.java", "Foo.class")) {
      val media = mediaTypeOf(name)!!
      assertEquals(listOf(JavaMediaType, javaId, IconKeys.FileTypes.java, "Java"), listOf(media.mediaType, media.languageId, media.icon, media.name))
    }
    // A Kotlin file name maps to no media type at all.
    assertNull(mediaTypeOf("Foo.kt"))
  }

  @Test
  fun `parses into tokens at JDK 18 and colours them`() {
    // One line holding a keyword, a number, a line comment and a string, one of each coloured
    // token kind.
    val builder = parse(javaId, "class A { int x = 42; // c\nString s = \"s\"; }")
    // The builder carries the JDK 18 language level.
    assertEquals(LanguageLevel.JDK_18, BasicJavaParserUtil.getLanguageLevel(builder))
    val highlighter = registered<(SyntaxNode) -> TextAttributesKey?>("nodeHighlighter", javaId)
    // Maps each top-level child's text to its colour; associate keeps the last value for a
    // repeated text, and every checked text occurs only once here.
    val colours = builder.tree.children.associate { it.text to highlighter(it) }
    assertEquals(editorScheme.keyword, colours["class"])
    assertEquals(editorScheme.keyword, colours["int"])
    assertEquals(editorScheme.number, colours["42"])
    assertEquals(editorScheme.string, colours["\"s\""])
    assertEquals(editorScheme.comment, colours["// c"])
    // An identifier gets no colour from the node highlighter.
    assertNull(colours["A"])
    // The expression fragment parser yields flat tokens, with whitespace kept as its own tokens.
    assertEquals(listOf("a", " ", "+", " ", "b"), parse(javaId, "a + b", "expressionCodeFragmentParser").tree.children.map { it.text })
  }

  @Test
  fun `semantic keys map to the Java scheme`() {
    val mapper = registered<SemanticHighlightingMapper>("semanticHighlightingMapper", javaId)
    // Known attribute names map to Java scheme keys; the name and empty list arguments do not
    // change this.
    assertEquals(javaEditorScheme.staticField, mapper.mapTextAttributeKey("STATIC_FINAL_FIELD_ATTRIBUTES", "X", emptyList()))
    assertEquals(javaEditorScheme.functionCall, mapper.mapTextAttributeKey("CONSTRUCTOR_CALL_ATTRIBUTES", "A", emptyList()))
    // An unknown attribute name maps to null.
    assertNull(mapper.mapTextAttributeKey("UNKNOWN", "x", emptyList()))
  }

  @Test
  fun `indents by block and by the continuation indent of the editorconfig defaults`() {
    val file = FileAddress("local", "/p/A.java")
    // The text is 10 characters long, so offset 10 is the empty line after the open brace, which
    // gets 4 spaces of block indent.
    assertEquals("    ", lineIndent(file, "class A {\n", 10))
    // At offset 20, the line after an unfinished initializer gets 12 spaces: the block's 4 plus a
    // continuation indent of 8.
    assertEquals(" ".repeat(12), lineIndent(file, "class A {\n  int x =\n", 20))
  }

  @Test
  fun `comments and formats`() {
    val commenter = registered<Commenter>("commenter", javaId)
    assertEquals(listOf("//", "/*", "*/"), listOf(commenter.lineCommentPrefix, commenter.blockCommentPrefix, commenter.blockCommentSuffix))
    // The formatter contribution is a pair whose second element must be a FormatterAdapter; its
    // Boolean first element is not checked.
    assertTrue(registered<Pair<Boolean, Any>>("registerFleetFrontendFormatter", javaId).second is FormatterAdapter)
  }

  @Test
  fun `file templates`() {
    val templates = registered<FileTemplateProvider>("fileTemplates", javaId).templates.associate { it.title to it.text }
    // Only the Class template writes a package line, followed by a blank line, when a package is
    // given.
    assertEquals("package com.example;\n\npublic class Foo {\n}\n", templates.getValue("Class")("Foo", "com.example"))
    // The other kinds are called with a null package and produce just the public declaration.
    assertEquals("public interface Foo {\n}\n", templates.getValue("Interface")("Foo", null))
    assertEquals("public enum Foo {\n}\n", templates.getValue("Enum")("Foo", null))
    assertEquals("public record Foo() {\n}\n", templates.getValue("Record")("Foo", null))
    assertEquals("public @interface Foo {\n}\n", templates.getValue("Annotation")("Foo", null))
  }
}

/*
 * Translates highlighting keys that a backend sends as strings into the Java editor scheme's text
 * attribute keys, returning null for any key it does not know.
 */
package fleet.language.java

import noria.model.components.editor.SemanticHighlightingMapper
import noria.model.components.editor.TextAttributesKey

internal class JavaSemanticHighlightingMapper : SemanticHighlightingMapper {
  /**
   * Only backendKey decides the result, and text and modifiers are ignored. Several keys collapse
   * onto one scheme entry: both instance field keys map to field, constructor and method calls map
   * to functionCall, and enum names map to class.
   */
  override fun mapTextAttributeKey(backendKey: String, text: String, modifiers: List<String>): TextAttributesKey? {
    // Matching is exact, case-sensitive string equality, so "method_call_attributes" would fall
    // through to null.
    return when (backendKey) {
      "INTERFACE_NAME_ATTRIBUTES" -> javaEditorScheme.`interface`
      "INSTANCE_FIELD_ATTRIBUTES" -> javaEditorScheme.field
      "INSTANCE_FINAL_FIELD_ATTRIBUTES" -> javaEditorScheme.field
      "STATIC_FINAL_FIELD_ATTRIBUTES" -> javaEditorScheme.staticField
      "REASSIGNED_LOCAL_VARIABLE_ATTRIBUTES" -> javaEditorScheme.mutableVariable
      "LOCAL_VARIABLE_ATTRIBUTES" -> javaEditorScheme.variable
      "CLASS_NAME_ATTRIBUTES" -> javaEditorScheme.`class`
      "CONSTRUCTOR_CALL_ATTRIBUTES" -> javaEditorScheme.functionCall
      "METHOD_CALL_ATTRIBUTES" -> javaEditorScheme.functionCall
      "JAVA_INVALID_STRING_ESCAPE" -> javaEditorScheme.invalid
      "ANNOTATION_ATTRIBUTE_NAME_ATTRIBUTES" -> javaEditorScheme.metadata
      "METHOD_DECLARATION_ATTRIBUTES" -> javaEditorScheme.functionDeclaration
      "ABSTRACT_METHOD_ATTRIBUTES" -> javaEditorScheme.functionDeclaration
      "JAVA_VALID_STRING_ESCAPE" -> javaEditorScheme.stringEscape
      "ENUM_NAME_ATTRIBUTES" -> javaEditorScheme.`class`
      "ANNOTATION_NAME_ATTRIBUTES" -> javaEditorScheme.metadata
      "TYPE_PARAMETER_NAME_ATTRIBUTES" -> javaEditorScheme.typeParameter
      else -> null
    }
  }
}

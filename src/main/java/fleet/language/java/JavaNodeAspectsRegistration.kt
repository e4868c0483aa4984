/*
 * Connects Java syntax to the editor's node-aspect system: when handed an AspectsRegistrar, the
 * lambda registers one factory for each pair of aspect kind and Java token or element type. Most
 * keys are built with NodeAspectKey, while block-like elements go through registerDefaultBlock
 * with only the element type. Identifiers, comments, string literals, bracket tokens, several
 * statements and expressions, declarations and the import list all receive aspects. Some element
 * types, such as METHOD and CLASS, are registered more than once under different aspect kinds. The
 * run blocks only group the registrations, and nothing passes between them.
 */
package fleet.language.java

import fleet.ast.CommentNodeAspect
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.ElementType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect
import fleet.frontend.lang.WordNodeAspect
import fleet.frontend.lang.registerDefaultBlock

/**
 * Keys pair an aspect kind with a node type and nothing else, so every node of a listed type gets
 * the same factory wherever it appears in the tree.
 */
internal val javaNodeAspectsRegistration: (AspectsRegistrar) -> Unit = { node_aspects: AspectsRegistrar ->
    run {
        // Only IDENTIFIER tokens get the word aspect here; keywords and literals are not
        // registered for it.
        node_aspects.register(NodeAspectKey(WordNodeAspect, JavaTokenType.IDENTIFIER)) {
            WordNodeAspectProvider()
        }
    }
    run {
        // every comment token type shares the same comment aspect
        ElementType.JAVA_COMMENT_BIT_SET.types.forEach {
            // A separate key is made for each type the bit set holds, so an empty set would
            // register no comment aspect at all.
            node_aspects.register(NodeAspectKey(CommentNodeAspect, it)) {
                CommentNodeAspectFactory()
            }
        }
    }
    run {
        // Plain string literals and text blocks both get the value aspect, but through different
        // factories: StringValueAspectFactory here and StringTextRangeAspectFactory below.
        node_aspects.register(NodeAspectKey(ValueNodeAspect, JavaTokenType.STRING_LITERAL)) {
            StringValueAspectFactory()
        }
    }
    run {
        node_aspects.register(NodeAspectKey(ValueNodeAspect, JavaTokenType.TEXT_BLOCK_LITERAL)) {
            StringTextRangeAspectFactory()
        }
    }
    run {
        // Unlike the other registrations, the eight bracket entries return the existing values
        // LBrace, RBrace, LParen and so on, with no constructor call.
        node_aspects.register(NodeAspectKey(BraceNodeAspect, JavaTokenType.LBRACE)) {
            LBrace
        }
    }
    run {
        node_aspects.register(NodeAspectKey(BraceNodeAspect, JavaTokenType.RBRACE)) {
            RBrace
        }
    }
    run {
        node_aspects.register(NodeAspectKey(BraceNodeAspect, JavaTokenType.LPARENTH)) {
            LParen
        }
    }
    run {
        node_aspects.register(NodeAspectKey(BraceNodeAspect, JavaTokenType.RPARENTH)) {
            RParen
        }
    }
    run {
        node_aspects.register(NodeAspectKey(BraceNodeAspect, JavaTokenType.LBRACKET)) {
            LBracket
        }
    }
    run {
        node_aspects.register(NodeAspectKey(BraceNodeAspect, JavaTokenType.RBRACKET)) {
            RBracket
        }
    }
    run {
        // The key uses the token type alone, so every LT and GT token gets the brace aspect,
        // including those used as comparison operators.
        node_aspects.register(NodeAspectKey(BraceNodeAspect, JavaTokenType.LT)) {
            LAngle
        }
    }
    run {
        node_aspects.register(NodeAspectKey(BraceNodeAspect, JavaTokenType.GT)) {
            RAngle
        }
    }
    run {
        // Blocks, classes, anonymous and unnamed classes, parameter lists and expression lists are
        // registered through registerDefaultBlock, each type with its own factory.
        node_aspects.registerDefaultBlock(JavaElementType.BASIC_CODE_BLOCK) {
            BasicCodeBlockFactory()
        }
    }
    run {
        node_aspects.registerDefaultBlock(JavaElementType.CLASS) {
            ClassBraceBlockFactory()
        }
    }
    run {
        // METHOD also gets a presentable aspect further down; the two keys are distinct because
        // they differ by aspect kind.
        node_aspects.register(NodeAspectKey(NodeIndentAspect, JavaElementType.METHOD)) {
            MethodIndentAspectFactory()
        }
    }
    run {
        node_aspects.register(NodeAspectKey(NodeIndentAspect, JavaElementType.IF_STATEMENT)) {
            IfStatementIndentAspectFactory()
        }
    }
    run {
        node_aspects.register(NodeAspectKey(NodeIndentAspect, JavaElementType.SWITCH_STATEMENT)) {
            SwitchStatementIndentAspectFactory()
        }
    }
    run {
        node_aspects.register(NodeAspectKey(NodeIndentAspect, JavaElementType.SWITCH_EXPRESSION)) {
            SwitchExpressionIndentAspectFactory()
        }
    }
    run {
        node_aspects.registerDefaultBlock(JavaElementType.BASIC_ANONYMOUS_CLASS) {
            BasicAnonymousClassBraceBlockFactory()
        }
    }
    run {
        node_aspects.registerDefaultBlock(JavaElementType.BASIC_UNNAMED_CLASS) {
            BasicUnnamedClassBraceBlockFactory()
        }
    }
    run {
        // Binary and polyadic expressions share the indent aspect kind but use differently named
        // factories: BinaryExpressionAspectFactory here and BinaryExpressionNodeAspectFactory
        // below.
        node_aspects.register(NodeAspectKey(NodeIndentAspect, JavaElementType.BINARY_EXPRESSION)) {
            BinaryExpressionAspectFactory()
        }
    }
    run {
        node_aspects.register(NodeAspectKey(NodeIndentAspect, JavaElementType.POLYADIC_EXPRESSION)) {
            BinaryExpressionNodeAspectFactory()
        }
    }
    run {
        // This indent key targets the C_STYLE_COMMENT token type and is separate from the
        // comment-aspect keys made in the loop above, since the aspect kinds differ.
        node_aspects.register(NodeAspectKey(NodeIndentAspect, JavaTokenType.C_STYLE_COMMENT)) {
            CStyleCommentAspectFactory()
        }
    }
    run {
        node_aspects.register(NodeAspectKey(NodeIndentAspect, JavaElementType.TRY_STATEMENT)) {
            TryStatementIndentAspectFactory()
        }
    }
    run {
        // Methods, classes and fields are the only element types given a presentable aspect here.
        node_aspects.register(NodeAspectKey(PresentableNodeAspect, JavaElementType.METHOD)) {
            MethodPresentableAspectFactory()
        }
    }
    run {
        node_aspects.register(NodeAspectKey(PresentableNodeAspect, JavaElementType.CLASS)) {
            ClassPresentableAspectFactory()
        }
    }
    run {
        node_aspects.register(NodeAspectKey(PresentableNodeAspect, JavaElementType.FIELD)) {
            FieldPresentableAspectFactory()
        }
    }
    run {
        node_aspects.registerDefaultBlock(JavaElementType.BASIC_PARAMETER_LIST) {
            BasicParameterListFactory()
        }
    }
    run {
        node_aspects.registerDefaultBlock(JavaElementType.BASIC_EXPRESSION_LIST) {
            BasicExpressionListFactory()
        }
    }
    run {
        // The import list is the only element registered with FoldableNodeAspect in this
        // registration.
        node_aspects.register(NodeAspectKey(FoldableNodeAspect, JavaElementType.BASIC_IMPORT_LIST)) {
            BlockImportFoldingsFactory()
        }
    }
}

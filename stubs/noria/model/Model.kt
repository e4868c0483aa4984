// A plain stand-in for the host editor's API, not the host: actions, their presentation and the editor scheme.
package noria.model

import noria.model.components.editor.TextAttributesKey

enum class Propagate { CONTINUE, STOP }

data class ActionId(val id: String)

data class ActionPresentation(val title: String, val name: String = title)

/** What an action runs with: the data the host hands it, by key. */
class ActionContext(val data: Map<Any, Any?> = emptyMap())

fun interface ActionImpl {
  suspend fun perform(context: ActionContext)
}

fun sagaAction(body: suspend ActionContext.(ActionContext) -> Unit): ActionImpl = ActionImpl { context -> context.body(context) }

object EditorScheme {
  val text = TextAttributesKey("text")
  val keyword = TextAttributesKey("keyword")
  val string = TextAttributesKey("string")
  val number = TextAttributesKey("number")
  val comment = TextAttributesKey("comment")
}

val editorScheme: EditorScheme = EditorScheme

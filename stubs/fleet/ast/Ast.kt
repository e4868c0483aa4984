// A plain stand-in for the host editor's API, not the host: the comment aspect of tree nodes.
package fleet.ast

/** Marks a node type as a comment. */
interface CommentNodeAspect {
  companion object
}

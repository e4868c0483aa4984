/*
 * Returns CommentNodeType from fleet.frontend.lang, typed as the fleet.ast CommentNodeAspect this
 * factory promises.
 */
package fleet.language.java

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object CommentNodeAspectFactory : () -> CommentNodeAspect {
  override fun invoke(): CommentNodeAspect = CommentNodeType
}

/*
 * Returns JavaTryStatementIndentAspect as a NodeIndentAspect, constructing nothing inside the
 * factory itself.
 */
package fleet.language.java

import fleet.frontend.lang.NodeIndentAspect

internal object TryStatementIndentAspectFactory : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = JavaTryStatementIndentAspect
}

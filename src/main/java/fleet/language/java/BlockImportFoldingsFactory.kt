/*
 * Calls BlockImportFoldings() each time it is invoked and returns the result as a
 * FoldableNodeAspect.
 */
package fleet.language.java

import fleet.frontend.lang.BlockImportFoldings
import fleet.frontend.lang.FoldableNodeAspect

internal object BlockImportFoldingsFactory : () -> FoldableNodeAspect {
  override fun invoke(): FoldableNodeAspect = BlockImportFoldings()
}

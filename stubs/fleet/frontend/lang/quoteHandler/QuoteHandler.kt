// A plain stand-in for the host editor's API, not the host: quote handlers.
package fleet.frontend.lang.quoteHandler

import fleet.com.intellij.psi.IElementType

/** Pairs [quote] for literals that are one token of [tokenType]. */
open class SingleTokenAstQuoteHandler(val tokenType: IElementType, val quote: String)

/** The same for literals that may span lines. */
class MultilineSingleTokenAstQuoteHandler(tokenType: IElementType, quote: String) : SingleTokenAstQuoteHandler(tokenType, quote)

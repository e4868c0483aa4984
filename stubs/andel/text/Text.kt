// A plain stand-in for the host editor's API, not the host: text ranges and terminal lines.
package andel.text

data class TextRange(val start: Long, val end: Long) {
  constructor(start: Int, end: Int) : this(start.toLong(), end.toLong())
}

/** One line of a terminal's output, linked to the line above it. */
class TextLine(private val text: String, private val previous: TextLine? = null) {
  val lengthL: Long get() = text.length.toLong()

  fun asCharSequence(): CharSequence = text

  fun prev(): TextLine? = previous

  override fun toString(): String = text
}

// A plain stand-in for the host editor's API, not the host: text ranges and terminal lines.
package andel.text

data class TextRange(val start: Long, val end: Long) {
  constructor(start: Int, end: Int) : this(start.toLong(), end.toLong())
}

/** One line of a terminal's output, linked to the line above it and to the one that follows it. */
class TextLine(private val text: String, private val previous: TextLine? = null) {
  private var following: TextLine? = null

  init {
    previous?.following = this
  }

  val lengthL: Long get() = text.length.toLong()

  fun asCharSequence(): CharSequence = text

  fun prev(): TextLine? = previous

  fun next(): TextLine? = following

  override fun toString(): String = text
}

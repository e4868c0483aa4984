// A plain stand-in for the host editor's API, not the host: a UI callback that names what it captures.
package noria.impl

fun <T> closure(vararg captured: Any?, body: (T) -> Unit): (T) -> Unit = body

// A plain stand-in for the host editor's API, not the host: theme colour keys.
package fleet.compose.theme.keys

data class ColorKey(val name: String)

object ThemeKeys {
  val terminalAnsiTextCyan = ColorKey("terminal.ansi.cyan")
  val terminalAnsiTextYellow = ColorKey("terminal.ansi.yellow")
  val terminalAnsiTextRed = ColorKey("terminal.ansi.red")
}

// A plain stand-in for the host editor's API, not the host: UI state cells.
package noria

class NoriaContext

class StateCell<T>(var value: T)

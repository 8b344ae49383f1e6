// Stand-in for a shrunk Compose item type (marker; RenderConfig holds a list of them).
package app.view

interface ErrorCallback

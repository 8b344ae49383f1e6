// Stand-in for a library session's resume flags (shrunk internal).
package resume

class ResumeState {
    var finished = false
    var resumed = false
}

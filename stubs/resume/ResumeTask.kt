// Stand-in for a library resume task (shrunk internal): owner.session.state.
package resume

class ResumeTask(val owner: Owner) {
    class Session(val state: Any)
    class Owner(var session: Session?)
}

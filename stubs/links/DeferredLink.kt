// Stand-in for the Facebook SDK's deferred app link (outside service).
package links

class DeferredLink(val url: String?)

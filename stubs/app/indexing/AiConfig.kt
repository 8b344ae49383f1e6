// Stand-in for the Facebook SDK's codeless-indexing class key as the shrunk code names it (no members are called).
package app.indexing

class AiConfig

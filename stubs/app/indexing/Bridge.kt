// Stand-in for the Facebook SDK's view-indexing timer task as the shrunk code names it.
package app.indexing

import java.util.TimerTask

abstract class Bridge : TimerTask()

// Stand-in for a queued entry of the background job scheduler.
package app.jobs

class JobEntry

// Stand-in for a job of the background job runner (the library is not in the tree).
package app.jobs

class Job(@JvmField val onStart: Runnable) {
    @JvmField var activeStep: JobStep? = null
}

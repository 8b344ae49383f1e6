// Stand-in for a library task provider under a renamed name (CameraX quirks list).
package work

interface Worker {
    fun getTasks(): Array<Task2>
}

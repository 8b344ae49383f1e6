// Stand-in for a library task type under a renamed name (CameraX quirks list).
package work

interface Task2

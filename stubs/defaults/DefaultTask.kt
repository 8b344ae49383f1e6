// Stand-in for a CameraX default quirk task under a renamed name (camera device, outside).
package defaults

import work.Task2

class DefaultTask : Task2

/*
 * Writes edge coordinates into a ViewStructure as position and size with zero scroll; for example,
 * 10,20,110,70 gives width 100 and height 50.
 */
package app.view

import android.view.ViewStructure

public class ViewStructureBoundsAction(private val owner: AutofillStructurePopulator, private val structure: ViewStructure) : Function4<Int, Int, Int, Int, Unit> {
    public override fun invoke(left: Int, top: Int, right: Int, bottom: Int) = structure.setDimens(left, top, 0, 0, right - left, bottom - top)
}

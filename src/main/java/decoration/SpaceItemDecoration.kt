/*
 * Gives every item the same offset on all four sides, half the requested gap, so neighbouring
 * items sit a full gap apart.
 */
package decoration

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal spacing around every item, given in dp.
 */
class SpaceItemDecoration(space: Float) : RecyclerView.ItemDecoration() {
    /**
     * Converted once with the system density and truncated: 8 dp at density 2.75 gives 22 px, so
     * 11 per side.
     */
    private val half = (space * Resources.getSystem().displayMetrics.density / 2).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(half, half, half, half)
    }
}

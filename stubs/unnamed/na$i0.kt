// Stand-in for a shrunk lazy-layout dispose effect (unnamed.na$i0) that no artifact has.
package unnamed

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class `na$i0`(@JvmField val item: `na$g0`) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope) = object : DisposableEffectResult {
        override fun dispose() {
            repeat(item.d.h()) { item.b() }
        }
    }
}

package collect

import androidx.media3.common.Format
import com.google.common.collect.ImmutableList

object ArrayFixedList {
    @JvmField
    val DEFAULT: ImmutableList<Format> = ImmutableList.of()
}

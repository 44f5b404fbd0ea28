/*
 * Holds a named equalizer preset whose band values are compared by content in equals and hashCode.
 */
package video.player.bean

data class EqualizerBean(var title: String, var equalizerArray: IntArray) {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EqualizerBean

        if (title != other.title) return false
        if (!equalizerArray.contentEquals(other.equalizerArray)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // Combines the title hash with the array's content hash, so two presets that are equal
        // under equals get the same hash code.
        result = 31 * result + equalizerArray.contentHashCode()
        return result
    }
}

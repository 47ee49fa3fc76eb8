package app.log2

import kotlin.random.Random

/**
 * A/B test assigner — has internal persistence cache.
 *
 * test3/test4/test5/test6/test13 all need "generate once and save"
 * internal calls PushPrefs reading/writing, avoid repeated generation
 */
object AbTestAssigner {

    /**
     * ratio A:B:C = 1:1:8
     * weights: 1, 1, 8, total = 10
     */
    fun assignRandomGroup(key: String): String {
        // A stored group always wins, so a user keeps one group for the life of the stored value.
        val existing = PushPrefs.getString2(key)
        if (existing != null) return existing

        // nextInt(10) yields 0..9: 0 gives A, 1 gives B and 2..9 give C, which is the 1:1:8 split.
        val group = when (Random.nextInt(10)) {
            0 -> "A"
            1 -> "B"
            else -> "C"
        }
        PushPrefs.saveString(key, group)
        return group
    }

    /**
     * test13: random seeded with the current time, 25% each for 4 groups
     */
    fun assignGroupBy4000(key: String): String {
        val existing = PushPrefs.getString2(key)
        if (existing != null) return existing

        // Values 0..3999 fall into four bands of 1000, each about 25%.
        val hash = Random(System.currentTimeMillis()).nextInt(4000)
        val group = when {
            hash < 1000 -> "A"
            hash < 2000 -> "B"
            hash < 3000 -> "C"
            else -> "D"
        }
        PushPrefs.saveString(key, group)
        return group
    }

    /**
     * test5/test6: random seeded with the current time, 33% each for 3 groups
     */
    fun assignGroupBy3000(key: String): String {
        val existing = PushPrefs.getString2(key)
        if (existing != null) return existing

        // Values 0..2999 fall into three bands of 1000, each about 33%.
        val hash = Random(System.currentTimeMillis()).nextInt(3000)
        val group = when {
            hash < 1000 -> "A"
            hash < 2000 -> "B"
            else -> "C"
        }
        PushPrefs.saveString(key, group)
        return group
    }

    /**
     * test3/test4: currentTimeMillis % 2, 50/50
     */
    fun assignDalsaNorGroup(key: String): String {
        // breaking news always B
        if (key == "flutter.news_push_breaking") return "B"

        val existing = PushPrefs.getString2(key)
        if (existing != null) return existing

        // The parity of the current millisecond gives the 50/50 split, e.g. 1001 ms gives B.
        val group = if (System.currentTimeMillis() % 2L == 0L) "A" else "B"
        PushPrefs.saveString(key, group)
        return group
    }
}

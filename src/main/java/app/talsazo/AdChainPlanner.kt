/*
 * Chooses which AdMob chains of an ad chain list take part in a request round, based on a level
 * stored for that set of chains. plan filters the AdMob chains and derives a key from their unit
 * ids. It reads the saved level for that key, keeps the three chains in that level's index window
 * (or in the default window), and drops the other AdMob chains from the full list.
 * buildLevelIndexes defines the windows, nextLevelIndex maps a hit position back to a level, and
 * ChainPlan carries and prints the result.
 */
package app.talsazo

import com.renrafen.lib.tools.MD5Util
import com.lanbelor.ads.data.AdData

/**
 * 广告链规划器。
 *
 * 根据原始广告链中的 AdMob 链和预存等级，选出本轮参与请求的 AdMob 链。
 *
 * 对 n 条 AdMob 链（n > 3）的等级索引：
 * ```
 * 默认等级（-1） → [floor(2n/5)-1, floor(2n/3)-1, n-1]
 * 等级 i（0 ≤ i < n-2） → [i, i+1, i+2]
 * ```
 */
abstract class AdChainPlanner {

    companion object Planner {
        fun plan(originChains: List<AdData>): ChainPlan {
            // 筛选出 AdMob 广告链
            val originAdMobChains: List<AdData> = originChains.filter { it.platform == 50002 }

            // 所有 AdMob 广告单元ID，用 List
            val unitList = originAdMobChains.map { it.placementId }
            // The key is the MD5 of the unit list's string form, such as "[a, b, c]", so any
            // change in the set or order of AdMob units gives a new key.
            val planId = MD5Util.MD5(unitList.toString())

            // With three or fewer AdMob chains, every chain is requested, the level is -1 and no
            // stored level is read.
            if (originAdMobChains.size <= 3) {
                return ChainPlan(originChains, originAdMobChains, originAdMobChains, originChains, planId!!, -1)
            }
            // -1 selects the default window; any other value is used directly as an index into
            // allLevelIndexes.
            var level = TalsaZoPrefs.getLevel(planId)
            val pair = buildLevelIndexes(originAdMobChains.size)
            val defaultLevelIndexes = pair.first
            val allLevelIndexes = pair.second
            val selectedAdMobChains = ArrayList<AdData>()
            if (level == -1) {
                originAdMobChains.forEachIndexed { index, adData ->
                    if (defaultLevelIndexes.contains(index)) {
                        selectedAdMobChains.add(adData)
                    }
                }
            } else {
                originAdMobChains.forEachIndexed { index, adData ->
                    if (allLevelIndexes[level].contains(index)) {
                        selectedAdMobChains.add(adData)
                    }
                }
            }
            // 原始链中去掉未被选中的 AdMob 链
            val requestChains = originChains - (originAdMobChains - selectedAdMobChains)
            return ChainPlan(
                originChains,
                originAdMobChains,
                selectedAdMobChains,
                requestChains,
                planId!!,
                level,
            )
        }

        /**
         * For chainSize 10, the default is [3, 5, 9], from floor(20/5)-1, floor(20/3)-1 and 9. The
         * levels run from [0,1,2] to [7,8,9], which is chainSize - 2 windows in all.
         */
        fun buildLevelIndexes(chainSize: Int): Pair<MutableList<Int>, MutableList<MutableList<Int>>> {
            val defaultLevelIndexes = mutableListOf<Int>()
            defaultLevelIndexes.add(chainSize - 1)
            // Inserting at index 0 shifts earlier entries right, so the list ends in the order of
            // the 2n/5 entry, then the 2n/3 entry, then n-1.
            defaultLevelIndexes.add(0, Math.floor((chainSize * 2) / 3.0).toInt() - 1)
            defaultLevelIndexes.add(0, Math.floor((chainSize * 2) / 5.0).toInt() - 1)
            val allLevelIndexes = mutableListOf<MutableList<Int>>()
            /***************按照切换index存储一共需要多少种等级***************/
            var i = 0
            while (i < chainSize - 2) {
                allLevelIndexes.add(mutableListOf(i, i + 1, i + 2))
                i += 1
            }
            return Pair(defaultLevelIndexes, allLevelIndexes)
        }

        /**
         * Window i covers i..i+2, so index k maps to level k-1, centring that window on k; index 0
         * clamps to level 0 and index totalLevels-1 to level totalLevels-3. With 10 chains, index
         * 6 gives level 5 and index 9 gives level 7.
         */
        fun nextLevelIndex(totalLevels: Int, adMobIndex: Int): Int {
            return when {
                adMobIndex == 0 -> 0
                adMobIndex == totalLevels - 1 -> totalLevels - 3
                else -> adMobIndex - 1
            }
        }

        fun logDebug(
            amberPlacementId: String,
            log: String,
        ) {
            StringBuilder().append("==>").append(amberPlacementId).append("=>").append(log)
        }
    }

    /**
     * 等级规划结果。
     *
     * [requestChains] 为最终请求链：原始链中去掉未被选中的 AdMob 链。
     * [selectedAdMobChains] 为本轮选中的 AdMob 链子集。
     * [levelKey] 用于持久化存储当前等级。
     * [levelIndex] 当前等级索引，-1 表示默认等级。
     *
     */
    data class ChainPlan(
        val originChains: List<AdData>,
        val originAdMobChains: List<AdData>,
        val selectedAdMobChains: List<AdData>,
        val requestChains: List<AdData>,
        val levelKey: String,
        val levelIndex: Int,
    ) {
        companion object {
            private fun joinChain(indexes: List<Int>): String = indexes.joinToString(",")
        }

        /**
         * Recomputes the windows from the AdMob chain count, then prints the current window (the
         * default one for level -1), the request chains and the selected chains.
         */
        override fun toString(): String = buildString {
            val pair = Planner.buildLevelIndexes(originAdMobChains.size)
            val defaultLevelIndexes = pair.first
            val allLevelIndexes = pair.second
            append("defaultLevelIndexes ${"\u2192\u2192\u2192"}\u2193\u2193\u2193\n" + defaultLevelIndexes.joinToString(","))
                .append("\n")
            append("allLevelIndexes ${"\u2192\u2192\u2192"}\u2193\u2193\u2193\n" + allLevelIndexes.joinToString("\n") {
                    joinChain(
                        it,
                    )
                }).append("\n")
            val level = if (levelIndex == -1) {
                defaultLevelIndexes.joinToString(",")
            } else {
                allLevelIndexes[levelIndex].joinToString(",")
            }
            append("Current level: $levelIndex," + "info: $level").append("\n")
            append("requestChains: ${this@ChainPlan.requestChains}").append("\n")
            append("selectedAdMobChains: $selectedAdMobChains")
        }
    }
}

/*
 * Tracks one request round for a ChainPlan and turns its AdMob results into a level stored for the
 * next round. onChainsSelected must run first to fill the id lists. After that, failures remove
 * ids, loads update bestLoadedId, and after onChainsExhausted each event lets checkFallback pick a
 * hit. handleHit acts at most once per loader and moves the stored level only when the same
 * outcome repeats in two consecutive rounds.
 */
package app.talsazo

import ads.reuse.Ad2
import android.text.TextUtils
import com.lanbelor.ads.data.AdData
import ads.error.AdError2
import kotlin.math.min

/**
 * 广告等级加载器。
 *
 * 负责：
 * - 记录请求链和当前等级
 * - 统计广告加载成功/失败
 * - 决定最终填充哪条 AdMob 链，并推进下一轮等级
 *
 * 填充逻辑：
 * - 对比 [selectedAdMobIds] 与 [bestLoadedId]，取第一个即为填充 unitId。
 */
class AdLevelLoader(
    private val amberPlacementId: String,
    conf: AdChainPlanner.ChainPlan,
) : AdLoadListener {
    /** 当前等级在存储中的 key，用于保存/读取下次应使用的等级。 */
    private val levelKey: String = conf.levelKey

    /** 当前等级索引，-1 表示默认等级。 */
    private val levelIndex: Int = conf.levelIndex

    /** 原始 AdMob 链，用于计算命中 unitId 的等级索引。 */
    private val requestChains: List<AdData> = conf.originAdMobChains

    /**
     * Counts every AdMob chain of the plan, not only the selected ones, which is the range
     * nextLevelIndex works over.
     */
    private val chainCount: Int = requestChains.size

    /** 本轮选中的 AdMob unitId，加载失败时不移除，用于日志中的索引。 */
    private val originAdMobIds: ArrayList<String> = arrayListOf()

    /** 本轮实际参与请求的 AdMob unitId（已按优先级排列）。 */
    private val selectedAdMobIds: ArrayList<String> = arrayListOf()

    /** 本轮优先级最低的选中 unitId（用于兜底）。 */
    private lateinit var mLowestSelectedAdMobUnit: String

    @Volatile
    private var chainsExhausted = false

    @Volatile
    private var hitHandled = false

    /** 已加载成功的 unitId 中优先级最高的（在已选链中越靠前优先级越高）。 */
    private var bestLoadedId: String? = null

    override fun onAdRequested(ad: Ad2) {
        val adMobIndex = selectedAdMobIds.indexOf(ad.sdkPlacementId)
        AdChainPlanner.Planner.logDebug(amberPlacementId, "notifyAdRequest platform:${ad.adPlatformName},AdMobIndex:" + "$adMobIndex,pid:${ad.sdkPlacementId}")
    }

    override fun onAdLoadFailed(ad: Ad2, adError: AdError2) {
        val adMobIndex = originAdMobIds.indexOf(ad.sdkPlacementId)
        AdChainPlanner.Planner.logDebug(amberPlacementId, "notifyAdLoadFailure platform:${ad.adPlatformName},AdMobIndex:" + "$adMobIndex,pid:${ad.sdkPlacementId}")
        // Events from other platforms are only logged and never change the hit state.
        if (ad.adPlatformId != 50002) {
            return
        }
        selectedAdMobIds.remove(ad.sdkPlacementId)
        checkFallback()
    }

    override fun onAdLoaded(ad: Ad2) {
        val adMobIndex = originAdMobIds.indexOf(ad.sdkPlacementId)
        AdChainPlanner.Planner.logDebug(amberPlacementId, "notifyAdLoadSuccess platform:${ad.adPlatformName},AdMobIndex:" + adMobIndex + ",pid:${ad.sdkPlacementId}")
        if (ad.adPlatformId != 50002) {
            return
        }
        // Keeps whichever loaded id sits earlier in selectedAdMobIds; the first load simply
        // becomes the best.
        bestLoadedId =
            bestLoadedId?.let {
                if (selectedAdMobIds.indexOf(
                        ad.sdkPlacementId,
                    ) < selectedAdMobIds.indexOf(it)
                ) {
                    ad.sdkPlacementId
                } else {
                    bestLoadedId
                }
            }
                ?: ad.sdkPlacementId
        checkFallback()
    }

    override fun onChainsSelected(
        selectedAdMobChains: List<AdData>,
    ) {
        // Both lists start with the same ids in plan order; selectedAdMobIds shrinks as loads
        // fail, while originAdMobIds stays whole. last() throws if the selection is empty.
        selectedAdMobIds.addAll(0, selectedAdMobChains.map { it.placementId })
        originAdMobIds.addAll(0, selectedAdMobChains.map { it.placementId })
        mLowestSelectedAdMobUnit = selectedAdMobIds.last()
    }

    override fun onChainsExhausted() {
        chainsExhausted = true
        checkFallback()
    }

    /**
     * 检查是否应触发兜底逻辑。
     *
     * - 全部失败：直接选最低优先级的已选链
     * - 有成功：等待最高优先级的已选链成功后才兜底
     */
    private fun checkFallback() {
        if (!chainsExhausted) {
            return
        }
        // Every selected id has failed, so the round counts as a failure on the lowest-priority
        // selected unit.
        if (selectedAdMobIds.isEmpty()) {
            handleHit(mLowestSelectedAdMobUnit, false)
            return
        }
        // Failed ids are removed, so the head is the best id not yet failed, and a hit waits until
        // it loads. For example, with [A, B, C], a load of B and a failure of A leave [B, C] with
        // B as best, so B is the hit.
        if (TextUtils.equals(selectedAdMobIds[0], bestLoadedId)) {
            handleHit(selectedAdMobIds[0], true)
        }
    }

    private fun handleHit(unitId: String, success: Boolean) {
        if (hitHandled) {
            return
        }
        hitHandled = true
        val unitIds = requestChains.map { it.placementId }
        // This is the position among all AdMob chains of the plan, and it shadows the field of the
        // same name.
        val levelIndex = unitIds.indexOf(unitId)
        val lastFailUnitId = TalsaZoPrefs.getLastFillUnitId(levelKey)
        if (success) {
            val vadIndex = originAdMobIds.indexOf(unitId)
            AdChainPlanner.Planner.logDebug(amberPlacementId, "Fill Hit LevelIndex:${levelIndex},AdMobIndex:$vadIndex,placementId:$unitId")
            // A fill moves the level only when the same unit also filled in the previous round;
            // otherwise the unit is just remembered.
            if (!TextUtils.equals(unitId, lastFailUnitId)) {
                TalsaZoPrefs.saveLastFillUnitId(levelKey, unitId)
                return
            }
            // With 10 chains, a repeated fill at index 6 stores level 5, the window [5, 6, 7].
            val newLevelIndex = AdChainPlanner.Planner.nextLevelIndex(chainCount, levelIndex)
            if (newLevelIndex != this.levelIndex) {
                TalsaZoPrefs.saveLevel(levelKey, newLevelIndex)
            }
            AdChainPlanner.Planner.logDebug(amberPlacementId, "AdLevel:${this.levelIndex}->$newLevelIndex")
            // Resetting the remembered id means the next level change again needs two matching
            // rounds.
            TalsaZoPrefs.saveLastFillUnitId(levelKey, "")
        } else {
            val vadIndex = originAdMobIds.indexOf(unitId)
            AdChainPlanner.Planner.logDebug(amberPlacementId, "Failure Hit LevelIndex:${levelIndex},AdMobIndex:$vadIndex,placementId:$unitId")
            // A fixed marker id records a failed round, so two failed rounds in a row are needed
            // to move the level.
            if (!TextUtils.equals("_lib_ad_fail_unit_id", lastFailUnitId)) {
                TalsaZoPrefs.saveLastFillUnitId(levelKey, "_lib_ad_fail_unit_id")
                return
            }
            // Shifts the window one past the lowest selected unit. With 10 chains and the default
            // [3, 5, 9], index 9 stays clamped at 9 and yields level 7, the window [7, 8, 9].
            val newLevelIndex = AdChainPlanner.Planner.nextLevelIndex(chainCount, min(levelIndex + 1, chainCount - 1))
            if (newLevelIndex != this.levelIndex) {
                TalsaZoPrefs.saveLevel(levelKey, newLevelIndex)
            }
            AdChainPlanner.Planner.logDebug(amberPlacementId, "AdLevel:${this.levelIndex}->$newLevelIndex")
            TalsaZoPrefs.saveLastFillUnitId(levelKey, "")
        }
    }
}

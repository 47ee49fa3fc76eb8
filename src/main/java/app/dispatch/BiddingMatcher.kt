/*
 * Orders ad controllers for loading, merging real-time bidders into a priority list as their bids
 * come back, and sends price hints to bidders that have won. The constructor splits the
 * controllers into pending bidders and a statically sorted list, then attaches a result listener
 * to each bidder. A successful bid moves that controller from biddingControllers into
 * sortedControllers and runs the runnable given to post. register, unregister and cancel update
 * loadedController, currentAd or the lists and then call refreshPrices. Load and bid outcomes are
 * also forwarded to WinRateOptimizer.
 */
package app.dispatch

import ads.banner.WrappedBannerAd
import ad.base.CachedAd
import ads.callback2.AdValueListener
import ads.callback2.AdValueProvider
import ads.callback2.BidAd
import ads.controller.AdController
import ads.loader2.AdAdapter
import com.lanbelor.ads.ad.adapter.core.SortAlgorithmCore
import com.lanbelor.ads.bidding.BiddingLoadRules
import com.lanbelor.ads.utils.LogUtils
import util.comparisons.compareNullable

//bidding,priority
open class BiddingMatcher(val loadStrategy:AdAdapter, val controllers:List<AdController>):Dispatcher {

    //竞价控制器列表，bidding结束时移静态排序管理
    private val biddingControllers:MutableSet<AdController>
    /**
     * The load order. It starts from sortControllers and gains bidders through insertSorted, and
     * cancel removes failures. Index 0 is the top entry that isActive and getWinner check.
     */
    protected val sortedControllers:MutableList<AdController>
    /**
     * Holds bidders whose bid succeeded, in arrival order. This class only ever adds to it, and
     * refreshPrices sends prices only to these.
     */
    private val successfulBids=ArrayList<AdController>()
    protected var currentAd: AdController? = null
    protected var canLoadNext=true
    private var onBiddingDone: Runnable?=null
    /**
     * The best-ranked controller that has loaded so far, as decided in register.
     */
    protected var loadedController: AdController? = null
    private val winRateOptimizer=WinRateOptimizer(controllers)
    //非bidding且ecpm大于0的控制器，用于计算bidding相邻价格
    private val fallbackControllers:MutableSet<AdController>
    //ecpm 映射
    private val ecpmMap= mutableMapOf<AdController?,Double>()

    companion object EcpmHelper {
        // The CachedAd cast means every controller passed here must be a CachedAd. Zero and
        // negative values both become -1.0, so 0.0 gives -1.0 and 1.5 stays 1.5.
        fun getEcpm(controller: AdController): Double{
            val ecpm = (controller as CachedAd).getEcpm()
            return if (ecpm <= 0.0) -1.0 else ecpm
        }
    }

    /**
     * The second controller's value is passed first, which gives the reverse of compareNullable's
     * order on the two ecpm values.
     */
    class EcpmComparator : java.util.Comparator<AdController> {
        override fun compare(o1: AdController, o2: AdController): Int {
            return compareNullable(EcpmHelper.getEcpm(o2),EcpmHelper.getEcpm(o1))
        }
    }

    /**
     * isBiddingPlatform and sortControllers are overridable and run here before any subclass
     * property is set, so overrides may rely only on their arguments and static rules.
     */
    init {
        //根据约定好的bidding平台，过滤数据
        biddingControllers=controllers.filter{ isBiddingPlatform(it.getAdPlatformId()) }.toMutableSet()
        //静态排序
        sortedControllers=sortControllers(controllers)
        //注册bidding callback
        biddingControllers.toList().forEach { bidChannel->
            val controller=if (bidChannel is WrappedBannerAd) bidChannel.getInnerAd() else bidChannel
            (controller as BidAd).onResult(object : AdValueListener {
                // Only feeds the win-rate optimizer; ordering changes happen in onLoaded.
                override fun onFailed(controller: AdController, msg: String?) {
                    winRateOptimizer.onBidFailure(controller)
                }

                override fun onLoaded(controller: AdController) {
                    notifyBidNeighbours(controller)
                    // Matching uses the unwrapped inner ad, because the listener reports the inner
                    // ad of a banner wrapper. The remove inside this loop is followed at once by
                    // break, so the iterator is never advanced after the set changes.
                    for (channel in biddingControllers) {
                        val bidBase = if (channel is WrappedBannerAd) channel.getInnerAd() else channel
                        if (controller == bidBase) {
                            logBidStep("Bidding success=>",channel)
                            successfulBids.add(channel)
                            recordEcpm(channel)
                            //移除属于bidding的channel
                            biddingControllers.remove(channel)
                            // onBiddingDone runs only if insertSorted accepted the winner, which
                            // requires it to pass isBiddingPlatform again.
                            if (insertSorted(channel)) {
                                onBiddingDone?.run()
                            }
                            break
                        }
                    }
                    winRateOptimizer.onBidSuccess(controller, null)
                }
            })
        }
        // Holds non-bidders with a positive ecpm. notifyBidNeighbours later adds winning 50001
        // bidders to this set.
        fallbackControllers=controllers.filter{!isBiddingPlatform(it.getAdPlatformId()) && EcpmHelper.getEcpm(it)>0}.toMutableSet()
    }

    override fun post(runnable: Runnable?) {
        onBiddingDone=runnable
    }

    override fun register( controller: AdController) {
        logBidStep("notifyAdLoadSuccess=>",controller)
        // indexOf gives -1 for a null or absent controller. Example: if the loaded controller is
        // at index 2, a new one at 3 gives false and loadedController stays, while a new one at 1
        // gives true and replaces it. With nothing loaded yet, or a new controller absent from the
        // list, the result is true.
        val priority1: Int = sortedControllers.indexOf(loadedController)
        val priority2: Int = sortedControllers.indexOf(controller)
        canLoadNext = !(priority1 != -1 && priority2 >= priority1)
        if (canLoadNext ) {
            loadedController = controller
        }
        recordEcpm(controller)
        refreshPrices()
        winRateOptimizer.onLoadSuccess(controller)
    }

    override fun unregister( controller: AdController?) {
        currentAd=controller
        refreshPrices()
    }

    override fun isActive(): Boolean {
        return biddingControllers.size <= 0 && sortedControllers.size != 0 && loadedController ==sortedControllers[0]
    }

    override fun isHighPriority(): Boolean {
        return canLoadNext
    }

    /**
     * A failed bidder is dropped from both collections, so it no longer keeps isActive false.
     */
    override fun cancel(controller: AdController){
        logBidStep("notifyAdLoadFailure=>",controller)
        sortedControllers.remove(controller)
        if (biddingControllers.remove(controller)) {
            logBidStep("Bidding failure=>",controller)
        }
        refreshPrices()
        winRateOptimizer.onLoadFailure(controller)
    }

    protected open fun isBiddingPlatform(id:Int):Boolean{
        return BiddingLoadRules.isBiddingPlatform(id)
    }

    /**
     * SortAlgorithmCore receives both the non-bidders, picked by the static BiddingLoadRules check
     * rather than the overridable one, and the full list.
     */
    protected open fun sortControllers(controllers: List<AdController>): MutableList<AdController> = SortAlgorithmCore.sortByPriority(controllers.filterNot { BiddingLoadRules.isBiddingPlatform(it.getAdPlatformId()) }, controllers)

    private fun recordEcpm(it: AdController?){
        if (it == null) return
        // Only bidding platforms other than 50043 are recorded, plus platform 50002. Keys are the
        // unwrapped inner ads, and the first value stored for a key is kept. Platform 50001 with
        // an AdValueProvider stores getPrice instead.
        if ((it.getAdPlatformId()!=50043 && BiddingLoadRules.isBiddingPlatform(it.getAdPlatformId()))||it.getAdPlatformId()==50002){
            val controller=if (it is WrappedBannerAd) it.getInnerAd() else it
            if (controller==null) return
            if (ecpmMap.containsKey(controller)) return
            if (controller.getAdPlatformId() == 50001 && controller is AdValueProvider){
                ecpmMap[controller]=controller.getPrice()
                LogUtils.logFine("Pangle Bidding -> PlatformId = 50001 VirtualEcpm = ${ecpmMap[controller]}")
            }else {
                ecpmMap[controller]= EcpmHelper.getEcpm(controller)
                LogUtils.logFine("Pangle Bidding -> PlatformId = ${it.getAdPlatformId()} ecpm = ${ecpmMap[controller]}")
            }
        }
    }

    protected fun getWinner(): AdController? {
        // For loadStrategy type 2, a winner exists only when no bid is pending and the loaded
        // controller is first in sortedControllers. Every other type returns currentAd.
        return if (loadStrategy.getType()!=2) currentAd else {
            if (biddingControllers.isEmpty() && loadedController!=null && sortedControllers.isNotEmpty() && loadedController ==sortedControllers[0])
                loadedController
            else null
        }
    }

    private fun getEstimatedEcpm(controller: AdController,play:Boolean):Double{
        // Only platform 50043 gets an estimate, and every other platform gets -1.0. The estimate
        // starts from the highest recorded price. With play true, if the top entry is a 50001
        // bidder above the controller's own ecpm, the value drops to 99% of its own: own 2.0 and
        // top 3.0 give 1.98. With play false and a 50001 winner, a top value below its own rises
        // to 110%: own 2.0 and top 1.5 give 2.2. An empty map yields -1.0.
        if (controller.getAdPlatformId()!=50043) return -1.0
        var ecpm=ecpmMap.entries.maxByOrNull { it.value }
        if (play) {
            if (ecpm!=null && ecpm.key?.getAdPlatformId()==50001 && ecpm.value>EcpmHelper.getEcpm(controller)) {
                // The one-entry map keeps the original key and carries the scaled value.
                ecpm= mutableMapOf<AdController?,Double>().apply{ put(ecpm.key!!,EcpmHelper.getEcpm(controller)*0.99) }.entries.last()
            }
        } else {
            val winner=getWinner()
            if (winner!=null && ecpm!=null && winner.getAdPlatformId()==50001 && ecpm.value<EcpmHelper.getEcpm(controller)) {
                ecpm= mutableMapOf<AdController?,Double>().apply{ put(ecpm.key!!,EcpmHelper.getEcpm(controller)*1.1) }.entries.last()
            }
        }
        return ecpm?.value?:-1.0
    }

    private fun logBidStep(tag:String,controller: AdController?){
        if (controller==null) return
        LogUtils.logFine("BiddingAdMatcher==>"+tag +" index:"+sortedControllers.indexOf(controller)+",step:"+controller.getAdStep()+",platform:"+controller.getAdPlatformName()+",ecpm:"+(controller as CachedAd).getEcpm())
    }

    protected fun refreshPrices(){
        if (successfulBids.isEmpty()) return
        // For types other than 2, once currentAd is set the bidder equal to it gets
        // onVolumeChanged with the play estimate, and every other bidder gets onProgress. Before
        // currentAd is set, only bidders ranked after loadedController get onProgress.
        if (loadStrategy.getType()!=2) {
            loadedController?.let { target->
                successfulBids.toList().forEach { bidChannel->
                    val controller=if (bidChannel is WrappedBannerAd) bidChannel.getInnerAd() else bidChannel
                    if (controller!=null && controller is BidAd) {
                        if (currentAd != null){
                            if (currentAd == bidChannel) {
                                controller.onVolumeChanged(getEstimatedEcpm(controller,true))
                            }else controller.onProgress(getEstimatedEcpm(controller,false))
                        } else if (sortedControllers.indexOf(target) < sortedControllers.indexOf(bidChannel)){
                            controller.onProgress(getEstimatedEcpm(controller,false))
                        }
                    }
                }
            }
        } else {
            // Type 2 waits until every bid has resolved. A bidder that is both loaded and first
            // gets onVolumeChanged, and bidders ranked after the loaded one get onProgress.
            if (biddingControllers.isEmpty()){
                loadedController?.let { target->
                    successfulBids.toList().forEach {bidChannel->
                        val controller=if (bidChannel is WrappedBannerAd) bidChannel.getInnerAd() else bidChannel
                        if (controller!=null && controller is BidAd) {
                            if (target==bidChannel&&sortedControllers[0]==bidChannel){
                                controller.onVolumeChanged(getEstimatedEcpm(controller,true))
                            }else if (sortedControllers.indexOf(target) < sortedControllers.indexOf(bidChannel)){
                                controller.onProgress(getEstimatedEcpm(controller,false))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun notifyBidNeighbours(controller:AdController) {
        // Only platform 50001 bidders receive neighbour prices. The bidder stays in
        // fallbackControllers afterwards, so later 50001 winners are ranked against it.
        if (controller.getAdPlatformId()!=50001) return
        fallbackControllers.add(controller)
        val sorted=fallbackControllers.toList().sortedWith(EcpmComparator())
        val pos=sorted.indexOf(controller)
        var pre_1:String?=null
        var pre_1Ecpm=-1.0
        var post_1:String?=null
        var post_1Ecpm=-1.0
        // A missing neighbour at either end is reported as a null id with -1.0 ecpm. For example,
        // with the order [A, X, B], X receives A's and B's placement ids and ecpm values.
        if (pos-1>=0) {
            sorted[pos-1].let {
                pre_1=it.getSdkPlacementId()
                pre_1Ecpm= EcpmHelper.getEcpm(it)
            }
        }
        if (pos+1<sorted.size){
            sorted[pos+1].let {
                post_1=it.getSdkPlacementId()
                post_1Ecpm= EcpmHelper.getEcpm(it)
            }
        }
        if (controller is BidAd) {
            controller.onPriceChanged(pre_1,pre_1Ecpm,post_1,post_1Ecpm)
        }
    }

    //bidding 结束callback，插入到bidding之外的排序List上
    private fun insertSorted(controller:AdController):Boolean {
        //此处根据竞价平台策略，只处理需要竞价的平台
        if (!isBiddingPlatform(controller.getAdPlatformId())) return false
        // SortAlgorithmCore chooses the index from the current order and the original controller
        // list.
        val pos = SortAlgorithmCore.findInsertIndex(sortedControllers,controller, controllerList = controllers)
        sortedControllers.add(pos,controller)
        return true
    }

}

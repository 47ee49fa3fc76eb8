package grouped;

import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;

import java.util.ArrayList;
import java.util.List;

import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ads.request.ChainAdRequest;
import basic.DefaultLoader;

/**
 * Grouped AdMob units, limited: LoaderStarter passes no controller list; the chain is built here
 * from the filtered list in data with at most three AdMob (50002) units, the first three in
 * config order, and loaded in order like DefaultLoader.
 */
public class LimitedLoader extends DefaultLoader {

    /** LoaderStarter groups a chain with more AdMob units than this. */
    public static final int ADMOB_LIMIT = 3;

    public LimitedLoader(ChainAdRequest adCore, AdLoadListener loadListener, AdInteractionListener callback, ControllerData controllerData) {
        super(adCore, loadListener, callback, controllerData, adCore.buildAdChain(limitAdMob(controllerData.getAdList()), controllerData));
    }

    public static List<AdData> limitAdMob(List<AdData> ads) {
        List<AdData> limited = new ArrayList<>();
        int admobNum = 0;
        for (AdData adData : ads) {
            if (adData.getPlatform() == 50002 && ++admobNum > ADMOB_LIMIT) {
                continue;
            }
            limited.add(adData);
        }
        return limited;
    }
}

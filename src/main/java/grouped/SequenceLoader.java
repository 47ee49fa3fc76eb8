package grouped;

import com.lanbelor.ads.data.ControllerData;

import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ads.request.ChainAdRequest;
import basic.DefaultLoader;

/**
 * Grouped AdMob units: LoaderStarter passes no controller list, so the chain is built here from
 * the filtered list in data and loaded in order like DefaultLoader.
 */
public class SequenceLoader extends DefaultLoader {

    public SequenceLoader(ChainAdRequest adCore, AdLoadListener loadListener, AdInteractionListener callback, ControllerData controllerData) {
        super(adCore, loadListener, callback, controllerData, adCore.buildAdChain(controllerData.getAdList(), controllerData));
    }
}

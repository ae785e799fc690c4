package org.brarimex.sdlt.packages.items;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents collection of sdlxliff files as exchangeable item.
 */
public class SdlXliffExchangeableItem implements ExchangeableItem {

    private final List<SdlXliffDescription> _sdlXliffList;

    /**
     * Default constructor.
     */
    public SdlXliffExchangeableItem() {
        this._sdlXliffList = new ArrayList<>();
    }

    /**
     * Gets the collection of sdlxliff files available for exchanging.
     *
     * @return - the collection of sdlxliff files available for exchanging
     */
    public List<SdlXliffDescription> getSdlXliffList() {
        // This returns the live list, not a copy, so additions are shared with every holder of
        // this item.
        return this._sdlXliffList;
    }
}

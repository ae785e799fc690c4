package org.brarimex.sdlt.packages.items;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes SDL TM as exchangeable item.
 */
public class SdlTmItem implements ExchangeableItem {

    private final List<SdlTmDescription> _tmList;

    /**
     * Default constructor.
     */
    public SdlTmItem() {
        this._tmList = new ArrayList<>();
    }

    /**
     * Gets the collection of TM items available for exchanging.
     *
     * @return - the collection of sdl tm items available for exchanging
     */
    public List<SdlTmDescription> getTmList() {
        // This returns the live list, so callers fill it directly and every holder sees the
        // changes.
        return this._tmList;
    }
}

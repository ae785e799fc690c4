package org.brarimex.sdlt.packages.items;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes SDL termbases as exchangeable item.
 */
public class SdlTermbaseItem implements ExchangeableItem {

    private final List<SdlTermbaseDescription> _termbaseList;

    /**
     * Default constructor.
     */
    public SdlTermbaseItem() {
        this._termbaseList = new ArrayList<>();
    }

    /**
     * Gets the collection of termbase items available for exchanging.
     *
     * @return - the collection of sdl termbase items available for exchanging
     */
    public List<SdlTermbaseDescription> getTermbaseList() {
        // This returns the live list, not a copy, so items added here are visible to every holder
        // of this object.
        return this._termbaseList;
    }
}

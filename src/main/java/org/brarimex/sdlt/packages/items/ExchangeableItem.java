package org.brarimex.sdlt.packages.items;

/**
 * Base abstraction for items which can be exchanged.
 */
public interface ExchangeableItem {
}

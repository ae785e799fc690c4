/*
 * Mutable holder of three int counts for one file, exposed through plain getters and setters.
 */
package org.brarimex.sdlt.packages.items;

/**
 * Yet another POJO for storing number-based data related to the certain file.
 */
public class FileAnalysis {

    /**
     * All three counts default to zero until set, and the setters accept any int, including
     * negatives.
     */
    private int _wordsCount;

    /**
     * No check keeps this at or below the total segment count.
     */
    private int _translatedSegmentsCount;

    private int _totalSegmentsCount;

    public int getWordsCount() {
        return _wordsCount;
    }

    public void setWordsCount(final int wordsCount) {
        this._wordsCount = wordsCount;
    }

    public int getTranslatedSegmentsCount() {
        return _translatedSegmentsCount;
    }

    public void setTranslatedSegmentsCount(final int translatedSegmentsCount) {
        this._translatedSegmentsCount = translatedSegmentsCount;
    }

    public int getTotalSegmentsCount() {
        return _totalSegmentsCount;
    }

    public void setTotalSegmentsCount(final int totalSegmentsCount) {
        this._totalSegmentsCount = totalSegmentsCount;
    }
}

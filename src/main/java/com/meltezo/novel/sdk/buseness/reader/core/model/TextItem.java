/*
 * Page-list entry for a text page: its CharSequence plus public counters and flags, with no logic.
 */
package com.meltezo.novel.sdk.buseness.reader.core.model;

public class TextItem extends ReaderItem {

    public CharSequence text;

    public boolean hasRoomForVideoOffer;

    public int pageLines;
    public int remainingHeight;
    public boolean hasRoomForEndAd;
    public long startPos;

}

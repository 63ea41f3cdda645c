package com.mimero.wirelessusgkit.measure;

/**
 * What a measure's hitTest returns when a touch hits its handle or label (missing from the given
 * tree; written from its callers): the measure itself.
 */
public interface HitResult {
}

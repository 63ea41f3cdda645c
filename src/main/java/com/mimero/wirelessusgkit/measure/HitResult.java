package com.mimero.wirelessusgkit.measure;

/**
 * What a measure's hitTest returns when a touch hits its handle or label: the measure itself.
 */
public interface HitResult {
}

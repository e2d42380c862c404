package com.velberia.mail.browse;

/**
 * A list row that can be picked and unpicked in multi-select.
 */
public interface ToggleableItem {
    /** Flips the picked state; returns the new state. */
    boolean toggleSelectedState();
}

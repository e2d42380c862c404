package com.velberia.KSO.stat.CustomEvent;

/**
 * A callback the app registers with KSOStat.setCustomEventCallback: before each upload it is
 * asked for an event to add (null for none).
 */
public interface ClientDefinedCustomEvent {
    CustomEvent getCustomEvent();
}

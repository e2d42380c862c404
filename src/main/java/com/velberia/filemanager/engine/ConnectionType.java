package com.velberia.filemanager.engine;

/**
 * What an XSystem is connected to.
 */
public enum ConnectionType {
    LOCAL,
    UNKNOWN
}

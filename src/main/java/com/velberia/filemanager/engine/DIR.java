package com.velberia.filemanager.engine;

/**
 * An open directory stream, as opendir returns it.
 */
public class DIR {
}

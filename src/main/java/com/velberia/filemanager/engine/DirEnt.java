package com.velberia.filemanager.engine;

/**
 * One entry read from a directory stream.
 */
public class DirEnt {
}

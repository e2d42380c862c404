package com.velberia.filemanager.engine;

/**
 * The target of a symbolic link, as readlink fills it.
 */
public class SymLinkInfo {
}

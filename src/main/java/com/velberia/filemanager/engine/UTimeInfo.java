package com.velberia.filemanager.engine;

/**
 * The access and modification times that utime sets.
 */
public class UTimeInfo {
}

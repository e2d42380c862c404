package com.velberia.filemanager;

/**
 * Holds the paths of the files picked so far (the picker activity implements it).
 */
public interface IFileSelector {
    void onAdd(String path);

    void onDelete(String path);

    boolean contains(String path);

    void onClear();
}

package com.velberia.filemanager;

/**
 * Holds the ids of the mail attachments picked so far (the picker activity implements it).
 */
public interface IAttachmentSelector {
    void onAttachmentAdd(long id);

    void onAttachmentDelete(long id);

    boolean contains(long id);

    void onEmpty();
}

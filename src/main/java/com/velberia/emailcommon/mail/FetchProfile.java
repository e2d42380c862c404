package com.velberia.emailcommon.mail;

import java.util.ArrayList;

/**
 * What Folder.fetch downloads: whole items (envelope, structure, flags, date) and/or the content of
 * single parts. sizeLimit, when above 0, caps the bytes fetched of each part.
 */
public class FetchProfile extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;

    public enum Item {
        ENVELOPE, STRUCTURE, FLAGS, DATE
    }

    public int sizeLimit = 0;

    public void add(Item item) {
        if (!contains(item)) {
            super.add(item);
        }
    }

    public void add(Part part) {
        super.add(part);
    }
}

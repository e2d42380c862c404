package com.velberia.ex.chips;

/**
 * One recipient picked from the contacts: a name and an address (destination) with where they
 * came from.
 */
public class RecipientEntry {
    private final String mDisplayName;
    private final int mDisplayNameSource;
    private final String mDestination;
    private final int mDestinationType;
    private final String mDestinationLabel;
    private final long mContactId;
    private final long mDataId;
    private final String mThumbnailUriString;
    private final boolean mIsValid;
    private final boolean mIsGalContact;

    private RecipientEntry(String displayName, int displayNameSource, String destination,
            int destinationType, String destinationLabel, long contactId, long dataId,
            String thumbnailUriString, boolean isValid, boolean isGalContact) {
        mDisplayName = displayName;
        mDisplayNameSource = displayNameSource;
        mDestination = destination;
        mDestinationType = destinationType;
        mDestinationLabel = destinationLabel;
        mContactId = contactId;
        mDataId = dataId;
        mThumbnailUriString = thumbnailUriString;
        mIsValid = isValid;
        mIsGalContact = isGalContact;
    }

    /**
     * An entry for one address of a contact (a contact with several addresses has one each).
     */
    public static RecipientEntry constructSecondLevelEntry(String displayName, int displayNameSource,
            String destination, int destinationType, String destinationLabel, long contactId,
            long dataId, String thumbnailUriString, boolean isValid, boolean isGalContact) {
        return new RecipientEntry(displayName, displayNameSource, destination, destinationType,
                destinationLabel, contactId, dataId, thumbnailUriString, isValid, isGalContact);
    }
}

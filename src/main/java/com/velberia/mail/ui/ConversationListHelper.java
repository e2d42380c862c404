/*
 * Builds the list of extra header views placed above the conversation list. Only in
 * filter-by-address mode does it inflate a contact header, bind the sender details and hide the
 * header's arrow when an advertisement photo is cached. Every other mode gets an empty list.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.common.collect.Lists;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.providers.Account;
import com.velberia.email.R;

import java.util.ArrayList;

public class ConversationListHelper {

    private final boolean useSyncDisabledTip = false;
    private final boolean useLongTip = false;
    private final boolean useHeadClickTip = false;
    private final boolean useInOutBoxTip = false;

    public ArrayList<ConversationSpecialItemView> makeConversationListSpecialViews(Context context,
            ControllableActivity activity,
            Account account, int mode, String address, String sender, String filterAccountEmail) {
        ConversationContactItemView contactItemView = null;
        // List mode 5 shows the sender contact header
        if (mode == ViewMode.FILTER_ADDRESS_LIST) {
            // Inflation has already run onFinishInflate on the new view, so its child views exist
            // when bindAccountAndSenderInfor is called on the next line.
            contactItemView = (ConversationContactItemView) LayoutInflater.from(context).inflate(
                    R.layout.conversation_contact_item_view, null);
            contactItemView.bindAccountAndSenderInfor(activity, address, sender, filterAccountEmail);

            // The arrow is hidden when a cached advertisement photo exists for the lowercased
            // address.
            if (AdvertisementAddressLoader.getADPhotoFromCache(
                    address == null ? null : address.toLowerCase()) != null) {
                contactItemView.hideArrow();
            }
        }

        // For every mode except the filter-address one, this list is returned empty.
        ArrayList<ConversationSpecialItemView> specialList = Lists.newArrayList();

        // The same test as above, so contactItemView is never null when it is added here.
        if (mode == ViewMode.FILTER_ADDRESS_LIST) {
            specialList.add(contactItemView);
        }

        return specialList;
    }

}

package com.velberia.email;

public final class R {
    public static final class styleable {
        /** Attributes that can be used with a ActionbarSpinner.
           @see #ActionbarSpinner_arrow_down
           @see #ActionbarSpinner_arrow_up
         */
        public static final int[] ActionbarSpinner = {
            2130771970, 2130771971
        };
        /** Attribute value for arrow_down
           @see #ActionbarSpinner
         */
        public static final int ActionbarSpinner_arrow_down = 0;
        /** Attribute value for arrow_up
           @see #ActionbarSpinner
         */
        public static final int ActionbarSpinner_arrow_up = 1;
        /** Attributes that can be used with a ButteryProgressBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ButteryProgressBar_barColor com.velberia.email:barColor}</code></td><td></td></tr>
           <tr><td><code>{@link #ButteryProgressBar_barHeight com.velberia.email:barHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #ButteryProgressBar_detentWidth com.velberia.email:detentWidth}</code></td><td></td></tr>
           </table>
           @see #ButteryProgressBar_barColor
           @see #ButteryProgressBar_barHeight
           @see #ButteryProgressBar_detentWidth
         */
        public static final int[] ButteryProgressBar = {
            2130771972, 2130771973, 2130771974
        };
        /** Attribute value for barColor
           @see #ButteryProgressBar
         */
        public static final int ButteryProgressBar_barColor = 0;
        /** Attribute value for barHeight
           @see #ButteryProgressBar
         */
        public static final int ButteryProgressBar_barHeight = 1;
        /** Attribute value for detentWidth
           @see #ButteryProgressBar
         */
        public static final int ButteryProgressBar_detentWidth = 2;
        /** Attributes that can be used with a CustomWidthTextView.
           @see #CustomWidthTextView_widthPercent
         */
        public static final int[] CustomWidthTextView = {
            2130771975
        };
        /** Attribute value for widthPercent
           @see #CustomWidthTextView
         */
        public static final int CustomWidthTextView_widthPercent = 0;
        /** Attributes that can be used with a EmailServerList.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #EmailServerList_server_name com.velberia.email:server_name}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServerList_domain com.velberia.email:domain}</code></td><td></td></tr>
           </table>
           @see #EmailServerList_server_name
           @see #EmailServerList_domain
         */
        public static final int[] EmailServerList = {
            2130771976, 2130771977
        };
        /** Attribute value for server_name
           @see #EmailServerList
         */
        public static final int EmailServerList_server_name = 0;
        /** Attribute value for domain
           @see #EmailServerList
         */
        public static final int EmailServerList_domain = 1;
        /** Attributes that can be used with a EmailServiceInfo.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #EmailServiceInfo_accountType com.velberia.email:accountType}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_defaultLocalDeletes com.velberia.email:defaultLocalDeletes}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_defaultLookback com.velberia.email:defaultLookback}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_defaultSsl com.velberia.email:defaultSsl}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_defaultSyncInterval com.velberia.email:defaultSyncInterval}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_hide com.velberia.email:hide}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_inferPrefix com.velberia.email:inferPrefix}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_intent com.velberia.email:intent}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_intentPackage com.velberia.email:intentPackage}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_name com.velberia.email:name}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_offerAttachmentPreload com.velberia.email:offerAttachmentPreload}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_offerCerts com.velberia.email:offerCerts}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_offerLoadMore com.velberia.email:offerLoadMore}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_offerLocalDeletes com.velberia.email:offerLocalDeletes}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_offerLookback com.velberia.email:offerLookback}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_offerMoveTo com.velberia.email:offerMoveTo}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_offerPrefix com.velberia.email:offerPrefix}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_offerTls com.velberia.email:offerTls}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_port com.velberia.email:port}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_portSsl com.velberia.email:portSsl}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_protocol com.velberia.email:protocol}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_requiresSetup com.velberia.email:requiresSetup}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_serviceClass com.velberia.email:serviceClass}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_showChatview com.velberia.email:showChatview}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_syncCalendar com.velberia.email:syncCalendar}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_syncChanges com.velberia.email:syncChanges}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_syncContacts com.velberia.email:syncContacts}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_syncIntervals com.velberia.email:syncIntervals}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_syncIntervalStrings com.velberia.email:syncIntervalStrings}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_usesAutodiscover com.velberia.email:usesAutodiscover}</code></td><td></td></tr>
           <tr><td><code>{@link #EmailServiceInfo_usesSmtp com.velberia.email:usesSmtp}</code></td><td></td></tr>
           </table>
           @see #EmailServiceInfo_accountType
           @see #EmailServiceInfo_defaultLocalDeletes
           @see #EmailServiceInfo_defaultLookback
           @see #EmailServiceInfo_defaultSsl
           @see #EmailServiceInfo_defaultSyncInterval
           @see #EmailServiceInfo_hide
           @see #EmailServiceInfo_inferPrefix
           @see #EmailServiceInfo_intent
           @see #EmailServiceInfo_intentPackage
           @see #EmailServiceInfo_name
           @see #EmailServiceInfo_offerAttachmentPreload
           @see #EmailServiceInfo_offerCerts
           @see #EmailServiceInfo_offerLoadMore
           @see #EmailServiceInfo_offerLocalDeletes
           @see #EmailServiceInfo_offerLookback
           @see #EmailServiceInfo_offerMoveTo
           @see #EmailServiceInfo_offerPrefix
           @see #EmailServiceInfo_offerTls
           @see #EmailServiceInfo_port
           @see #EmailServiceInfo_portSsl
           @see #EmailServiceInfo_protocol
           @see #EmailServiceInfo_requiresSetup
           @see #EmailServiceInfo_serviceClass
           @see #EmailServiceInfo_showChatview
           @see #EmailServiceInfo_syncCalendar
           @see #EmailServiceInfo_syncChanges
           @see #EmailServiceInfo_syncContacts
           @see #EmailServiceInfo_syncIntervals
           @see #EmailServiceInfo_syncIntervalStrings
           @see #EmailServiceInfo_usesAutodiscover
           @see #EmailServiceInfo_usesSmtp
         */
        public static final int[] EmailServiceInfo = {
            2130771978, 2130771979, 2130771980, 2130771981,
            2130771982, 2130771983, 2130771984, 2130771985,
            2130771986, 2130771987, 2130771988, 2130771989,
            2130771990, 2130771991, 2130771992, 2130771993,
            2130771994, 2130771995, 2130771996, 2130771997,
            2130771998, 2130771999, 2130772000, 2130772001,
            2130772002, 2130772003, 2130772004, 2130772005,
            2130772006, 2130772007, 2130772008
        };
        /** Attribute value for accountType
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_accountType = 3;
        /** Attribute value for defaultLocalDeletes
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_defaultLocalDeletes = 13;
        /** Attribute value for defaultLookback
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_defaultLookback = 24;
        /** Attribute value for defaultSsl
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_defaultSsl = 9;
        /** Attribute value for defaultSyncInterval
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_defaultSyncInterval = 28;
        /** Attribute value for hide
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_hide = 2;
        /** Attribute value for inferPrefix
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_inferPrefix = 29;
        /** Attribute value for intent
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_intent = 5;
        /** Attribute value for intentPackage
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_intentPackage = 6;
        /** Attribute value for name
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_name = 1;
        /** Attribute value for offerAttachmentPreload
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_offerAttachmentPreload = 25;
        /** Attribute value for offerCerts
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_offerCerts = 11;
        /** Attribute value for offerLoadMore
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_offerLoadMore = 22;
        /** Attribute value for offerLocalDeletes
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_offerLocalDeletes = 12;
        /** Attribute value for offerLookback
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_offerLookback = 21;
        /** Attribute value for offerMoveTo
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_offerMoveTo = 23;
        /** Attribute value for offerPrefix
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_offerPrefix = 14;
        /** Attribute value for offerTls
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_offerTls = 10;
        /** Attribute value for port
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_port = 7;
        /** Attribute value for portSsl
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_portSsl = 8;
        /** Attribute value for protocol
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_protocol = 0;
        /** Attribute value for requiresSetup
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_requiresSetup = 30;
        /** Attribute value for serviceClass
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_serviceClass = 4;
        /** Attribute value for showChatview
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_showChatview = 18;
        /** Attribute value for syncCalendar
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_syncCalendar = 19;
        /** Attribute value for syncChanges
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_syncChanges = 16;
        /** Attribute value for syncContacts
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_syncContacts = 17;
        /** Attribute value for syncIntervalStrings
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_syncIntervalStrings = 26;
        /** Attribute value for syncIntervals
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_syncIntervals = 27;
        /** Attribute value for usesAutodiscover
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_usesAutodiscover = 20;
        /** Attribute value for usesSmtp
           @see #EmailServiceInfo
         */
        public static final int EmailServiceInfo_usesSmtp = 15;
        /** Attributes that can be used with a FolderItemViewDrawableState.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FolderItemViewDrawableState_state_drag_mode com.velberia.email:state_drag_mode}</code></td><td></td></tr>
           </table>
           @see #FolderItemViewDrawableState_state_drag_mode
         */
        public static final int[] FolderItemViewDrawableState = {
            2130772009
        };
        /** Attribute value for state_drag_mode
           @see #FolderItemViewDrawableState
         */
        public static final int FolderItemViewDrawableState_state_drag_mode = 0;
        /** Attributes that can be used with a KSOGestureView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #KSOGestureView_normalDarkColor com.velberia.email:normalDarkColor}</code></td><td></td></tr>
           <tr><td><code>{@link #KSOGestureView_normalLightColor com.velberia.email:normalLightColor}</code></td><td></td></tr>
           </table>
           @see #KSOGestureView_normalDarkColor
           @see #KSOGestureView_normalLightColor
         */
        public static final int[] KSOGestureView = {
            2130772010, 2130772011
        };
        /** Attribute value for normalDarkColor
           @see #KSOGestureView
         */
        public static final int KSOGestureView_normalDarkColor = 0;
        /** Attribute value for normalLightColor
           @see #KSOGestureView
         */
        public static final int KSOGestureView_normalLightColor = 1;
        /** Attributes that can be used with a MenuDrawer.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MenuDrawer_mdActiveIndicator com.velberia.email:mdActiveIndicator}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdAllowIndicatorAnimation com.velberia.email:mdAllowIndicatorAnimation}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdContentBackground com.velberia.email:mdContentBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdDrawerClosedUpContentDescription com.velberia.email:mdDrawerClosedUpContentDescription}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdDrawerOpenUpContentDescription com.velberia.email:mdDrawerOpenUpContentDescription}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdDrawOverlay com.velberia.email:mdDrawOverlay}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdDropShadow com.velberia.email:mdDropShadow}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdDropShadowColor com.velberia.email:mdDropShadowColor}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdDropShadowEnabled com.velberia.email:mdDropShadowEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdDropShadowSize com.velberia.email:mdDropShadowSize}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdMaxAnimationDuration com.velberia.email:mdMaxAnimationDuration}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdMenuBackground com.velberia.email:mdMenuBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdMenuSize com.velberia.email:mdMenuSize}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdPosition com.velberia.email:mdPosition}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdSlideDrawable com.velberia.email:mdSlideDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #MenuDrawer_mdTouchBezelSize com.velberia.email:mdTouchBezelSize}</code></td><td></td></tr>
           </table>
           @see #MenuDrawer_mdActiveIndicator
           @see #MenuDrawer_mdAllowIndicatorAnimation
           @see #MenuDrawer_mdContentBackground
           @see #MenuDrawer_mdDrawerClosedUpContentDescription
           @see #MenuDrawer_mdDrawerOpenUpContentDescription
           @see #MenuDrawer_mdDrawOverlay
           @see #MenuDrawer_mdDropShadow
           @see #MenuDrawer_mdDropShadowColor
           @see #MenuDrawer_mdDropShadowEnabled
           @see #MenuDrawer_mdDropShadowSize
           @see #MenuDrawer_mdMaxAnimationDuration
           @see #MenuDrawer_mdMenuBackground
           @see #MenuDrawer_mdMenuSize
           @see #MenuDrawer_mdPosition
           @see #MenuDrawer_mdSlideDrawable
           @see #MenuDrawer_mdTouchBezelSize
         */
        public static final int[] MenuDrawer = {
            2130772012, 2130772013, 2130772014, 2130772015,
            2130772016, 2130772017, 2130772018, 2130772019,
            2130772020, 2130772021, 2130772022, 2130772023,
            2130772024, 2130772025, 2130772026, 2130772027
        };
        /** Attribute value for mdActiveIndicator
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdActiveIndicator = 3;
        /** Attribute value for mdAllowIndicatorAnimation
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdAllowIndicatorAnimation = 9;
        /** Attribute value for mdContentBackground
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdContentBackground = 0;
        /** Attribute value for mdDrawOverlay
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdDrawOverlay = 14;
        /** Attribute value for mdDrawerClosedUpContentDescription
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdDrawerClosedUpContentDescription = 13;
        /** Attribute value for mdDrawerOpenUpContentDescription
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdDrawerOpenUpContentDescription = 12;
        /** Attribute value for mdDropShadow
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdDropShadow = 7;
        /** Attribute value for mdDropShadowColor
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdDropShadowColor = 6;
        /** Attribute value for mdDropShadowEnabled
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdDropShadowEnabled = 4;
        /** Attribute value for mdDropShadowSize
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdDropShadowSize = 5;
        /** Attribute value for mdMaxAnimationDuration
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdMaxAnimationDuration = 10;
        /** Attribute value for mdMenuBackground
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdMenuBackground = 1;
        /** Attribute value for mdMenuSize
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdMenuSize = 2;
        /** Attribute value for mdPosition
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdPosition = 15;
        /** Attribute value for mdSlideDrawable
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdSlideDrawable = 11;
        /** Attribute value for mdTouchBezelSize
           @see #MenuDrawer
         */
        public static final int MenuDrawer_mdTouchBezelSize = 8;
        /** Attributes that can be used with a NumberPicker.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #NumberPicker_divider com.velberia.email:divider}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_internalLayout com.velberia.email:internalLayout}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_internalMaxHeight com.velberia.email:internalMaxHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_internalMaxWidth com.velberia.email:internalMaxWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_internalMinHeight com.velberia.email:internalMinHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_internalMinWidth com.velberia.email:internalMinWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_selectionDivider com.velberia.email:selectionDivider}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_selectionDividerHeight com.velberia.email:selectionDividerHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_selectionDividersDistance com.velberia.email:selectionDividersDistance}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_solidColor com.velberia.email:solidColor}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_virtualButtonPressedDrawable com.velberia.email:virtualButtonPressedDrawable}</code></td><td></td></tr>
           </table>
           @see #NumberPicker_divider
           @see #NumberPicker_internalLayout
           @see #NumberPicker_internalMaxHeight
           @see #NumberPicker_internalMaxWidth
           @see #NumberPicker_internalMinHeight
           @see #NumberPicker_internalMinWidth
           @see #NumberPicker_selectionDivider
           @see #NumberPicker_selectionDividerHeight
           @see #NumberPicker_selectionDividersDistance
           @see #NumberPicker_solidColor
           @see #NumberPicker_virtualButtonPressedDrawable
         */
        public static final int[] NumberPicker = {
            2130772028, 2130772029, 2130772030, 2130772031,
            2130772032, 2130772033, 2130772034, 2130772035,
            2130772036, 2130772037, 2130772038
        };
        /** Attribute value for divider
           @see #NumberPicker
         */
        public static final int NumberPicker_divider = 10;
        /** Attribute value for internalLayout
           @see #NumberPicker
         */
        public static final int NumberPicker_internalLayout = 8;
        /** Attribute value for internalMaxHeight
           @see #NumberPicker
         */
        public static final int NumberPicker_internalMaxHeight = 5;
        /** Attribute value for internalMaxWidth
           @see #NumberPicker
         */
        public static final int NumberPicker_internalMaxWidth = 7;
        /** Attribute value for internalMinHeight
           @see #NumberPicker
         */
        public static final int NumberPicker_internalMinHeight = 4;
        /** Attribute value for internalMinWidth
           @see #NumberPicker
         */
        public static final int NumberPicker_internalMinWidth = 6;
        /** Attribute value for selectionDivider
           @see #NumberPicker
         */
        public static final int NumberPicker_selectionDivider = 1;
        /** Attribute value for selectionDividerHeight
           @see #NumberPicker
         */
        public static final int NumberPicker_selectionDividerHeight = 2;
        /** Attribute value for selectionDividersDistance
           @see #NumberPicker
         */
        public static final int NumberPicker_selectionDividersDistance = 3;
        /** Attribute value for solidColor
           @see #NumberPicker
         */
        public static final int NumberPicker_solidColor = 0;
        /** Attribute value for virtualButtonPressedDrawable
           @see #NumberPicker
         */
        public static final int NumberPicker_virtualButtonPressedDrawable = 9;
        /** Attributes that can be used with a PagerSlidingTab.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PagerSlidingTab_dividerColor com.velberia.email:dividerColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTab_dividerLinePadding com.velberia.email:dividerLinePadding}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTab_indicatorColor com.velberia.email:indicatorColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTab_indicatorHeight com.velberia.email:indicatorHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTab_scrollOffset com.velberia.email:scrollOffset}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTab_shouldExpand com.velberia.email:shouldExpand}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTab_tabBackground com.velberia.email:tabBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTab_tabPaddingLeftRight com.velberia.email:tabPaddingLeftRight}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTab_underlineColor com.velberia.email:underlineColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PagerSlidingTab_underlineHeight com.velberia.email:underlineHeight}</code></td><td></td></tr>
           </table>
           @see #PagerSlidingTab_dividerColor
           @see #PagerSlidingTab_dividerLinePadding
           @see #PagerSlidingTab_indicatorColor
           @see #PagerSlidingTab_indicatorHeight
           @see #PagerSlidingTab_scrollOffset
           @see #PagerSlidingTab_shouldExpand
           @see #PagerSlidingTab_tabBackground
           @see #PagerSlidingTab_tabPaddingLeftRight
           @see #PagerSlidingTab_underlineColor
           @see #PagerSlidingTab_underlineHeight
         */
        public static final int[] PagerSlidingTab = {
            2130772039, 2130772040, 2130772041, 2130772042,
            2130772043, 2130772044, 2130772045, 2130772046,
            2130772047, 2130772048
        };
        /** Attribute value for dividerColor
           @see #PagerSlidingTab
         */
        public static final int PagerSlidingTab_dividerColor = 2;
        /** Attribute value for dividerLinePadding
           @see #PagerSlidingTab
         */
        public static final int PagerSlidingTab_dividerLinePadding = 5;
        /** Attribute value for indicatorColor
           @see #PagerSlidingTab
         */
        public static final int PagerSlidingTab_indicatorColor = 0;
        /** Attribute value for indicatorHeight
           @see #PagerSlidingTab
         */
        public static final int PagerSlidingTab_indicatorHeight = 3;
        /** Attribute value for scrollOffset
           @see #PagerSlidingTab
         */
        public static final int PagerSlidingTab_scrollOffset = 7;
        /** Attribute value for shouldExpand
           @see #PagerSlidingTab
         */
        public static final int PagerSlidingTab_shouldExpand = 9;
        /** Attribute value for tabBackground
           @see #PagerSlidingTab
         */
        public static final int PagerSlidingTab_tabBackground = 8;
        /** Attribute value for tabPaddingLeftRight
           @see #PagerSlidingTab
         */
        public static final int PagerSlidingTab_tabPaddingLeftRight = 6;
        /** Attribute value for underlineColor
           @see #PagerSlidingTab
         */
        public static final int PagerSlidingTab_underlineColor = 1;
        /** Attribute value for underlineHeight
           @see #PagerSlidingTab
         */
        public static final int PagerSlidingTab_underlineHeight = 4;
        /** Attributes that can be used with a RecipientEditTextView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RecipientEditTextView_chipAlternatesLayout com.velberia.email:chipAlternatesLayout}</code></td><td></td></tr>
           <tr><td><code>{@link #RecipientEditTextView_chipBackground com.velberia.email:chipBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #RecipientEditTextView_chipBackgroundPressed com.velberia.email:chipBackgroundPressed}</code></td><td></td></tr>
           <tr><td><code>{@link #RecipientEditTextView_chipDelete com.velberia.email:chipDelete}</code></td><td></td></tr>
           <tr><td><code>{@link #RecipientEditTextView_chipFontColor com.velberia.email:chipFontColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RecipientEditTextView_chipFontSize com.velberia.email:chipFontSize}</code></td><td></td></tr>
           <tr><td><code>{@link #RecipientEditTextView_chipHeight com.velberia.email:chipHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #RecipientEditTextView_chipPadding com.velberia.email:chipPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #RecipientEditTextView_invalidChipBackground com.velberia.email:invalidChipBackground}</code></td><td></td></tr>
           </table>
           @see #RecipientEditTextView_chipAlternatesLayout
           @see #RecipientEditTextView_chipBackground
           @see #RecipientEditTextView_chipBackgroundPressed
           @see #RecipientEditTextView_chipDelete
           @see #RecipientEditTextView_chipFontColor
           @see #RecipientEditTextView_chipFontSize
           @see #RecipientEditTextView_chipHeight
           @see #RecipientEditTextView_chipPadding
           @see #RecipientEditTextView_invalidChipBackground
         */
        public static final int[] RecipientEditTextView = {
            2130772049, 2130772050, 2130772051, 2130772052,
            2130772053, 2130772054, 2130772055, 2130772056,
            2130772057
        };
        /** Attribute value for chipAlternatesLayout
           @see #RecipientEditTextView
         */
        public static final int RecipientEditTextView_chipAlternatesLayout = 4;
        /** Attribute value for chipBackground
           @see #RecipientEditTextView
         */
        public static final int RecipientEditTextView_chipBackground = 1;
        /** Attribute value for chipBackgroundPressed
           @see #RecipientEditTextView
         */
        public static final int RecipientEditTextView_chipBackgroundPressed = 2;
        /** Attribute value for chipDelete
           @see #RecipientEditTextView
         */
        public static final int RecipientEditTextView_chipDelete = 3;
        /** Attribute value for chipFontColor
           @see #RecipientEditTextView
         */
        public static final int RecipientEditTextView_chipFontColor = 8;
        /** Attribute value for chipFontSize
           @see #RecipientEditTextView
         */
        public static final int RecipientEditTextView_chipFontSize = 7;
        /** Attribute value for chipHeight
           @see #RecipientEditTextView
         */
        public static final int RecipientEditTextView_chipHeight = 6;
        /** Attribute value for chipPadding
           @see #RecipientEditTextView
         */
        public static final int RecipientEditTextView_chipPadding = 5;
        /** Attribute value for invalidChipBackground
           @see #RecipientEditTextView
         */
        public static final int RecipientEditTextView_invalidChipBackground = 0;
    }
    public static final class xml {
        public static final int authenticator_legacy_email = 2131099653;
        public static final int authenticator_pop3 = 2131099655;
        public static final int authenticator_eas = 2131099650;
        public static final int account_preferences = 2131099648;
        public static final int authenticator_legacy_eas = 2131099652;
        public static final int authenticator_imap = 2131099651;
        public static final int authenticator_legacy_imap = 2131099654;
        public static final int eastest_authenticator = 2131099658;
        public static final int contacts = 2131099656;
        public static final int authenticator_alternate = 2131099649;
        public static final int device_admin = 2131099657;
        public static final int senders = 2131099663;
        public static final int widget_info = 2131099671;
        public static final int searchable = 2131099662;
        public static final int syncadapter_email = 2131099668;
        public static final int syncadapter_calendar = 2131099666;
        public static final int syncadapter_contacts = 2131099667;
        public static final int senders_product = 2131099664;
        public static final int syncadapter_legacy_imap = 2131099669;
        public static final int syncadapter_pop3 = 2131099670;
        public static final int mailbox_preferences = 2131099661;
        public static final int services = 2131099665;
        public static final int email_server_list = 2131099659;
        public static final int general_preferences = 2131099660;
        public static final int compose_camera_paths = 0x7f06ac00;
    }
    public static final class string {
        public static final int main_resend_outbox=0x7f0f9000;
        public static final int main_show_unread=0x7f0f9001;
        public static final int main_storage_full=0x7f0f9002;
        public static final int main_storage_settings=0x7f0f9003;
        public static final int forward_attribution=0x7f0fe000;
        public static final int forward_subject_label=0x7f0fe001;
        public static final int invalid_recipient=0x7f0fe002;
        public static final int account_setup_incoming_security_ssl_label=0x7f0f0080;
        public static final int account_setup_incoming_security_ssl_trust_certificates_label=0x7f0f0081;
        public static final int account_setup_incoming_security_tls_label=0x7f0f0082;
        public static final int account_setup_incoming_security_tls_trust_certificates_label=0x7f0f0083;
        public static final int account_setup_incoming_server_label=0x7f0f0084;
        public static final int account_setup_incoming_security_label=0x7f0f0278;
        public static final int account_setup_incoming_title=0x7f0f0085;
        public static final int account_setup_incoming_title_incoming=0x7f0f0086;
        public static final int account_setup_incoming_title_outgoing=0x7f0f0087;
        public static final int account_setup_incoming_title_setting=0x7f0f0088;
        public static final int account_setup_incoming_username_label=0x7f0f0089;
        public static final int account_setup_names_account_name_label=0x7f0f008a;
        public static final int account_setup_names_headline=0x7f0f008b;
        public static final int account_setup_names_title=0x7f0f008c;
        public static final int account_setup_names_user_name_empty_error=0x7f0f008d;
        public static final int account_setup_names_user_name_label=0x7f0f008e;
        public static final int account_setup_need_password_verification=0x7f0f008f;
        public static final int account_setup_options_background_attachments_label=0x7f0f0090;
        public static final int account_setup_options_background_attachments_label_lenovo=0x7f0f0091;
        public static final int account_setup_options_headline=0x7f0f0092;
        public static final int account_setup_options_mail_check_frequency_10min=0x7f0f0093;
        public static final int account_setup_options_mail_check_frequency_12hour=0x7f0f0094;
        public static final int account_setup_options_mail_check_frequency_1hour=0x7f0f0095;
        public static final int account_setup_options_mail_check_frequency_4hour=0x7f0f0096;
        public static final int account_setup_options_mail_check_frequency_imap_push=0x7f0f0097;
        public static final int account_setup_options_mail_check_frequency_label=0x7f0f0098;
        public static final int account_setup_options_mail_check_frequency_mipush=0x7f0f0099;
        public static final int account_setup_options_mail_check_frequency_never=0x7f0f009a;
        public static final int account_setup_options_mail_check_frequency_push=0x7f0f009b;
        public static final int account_setup_options_mail_window_1day=0x7f0f009c;
        public static final int account_setup_options_mail_window_1month=0x7f0f009d;
        public static final int account_setup_options_mail_window_1week=0x7f0f009e;
        public static final int account_setup_options_mail_window_2weeks=0x7f0f009f;
        public static final int account_setup_options_mail_window_3days=0x7f0f00a0;
        public static final int account_setup_options_mail_window_all=0x7f0f00a1;
        public static final int account_setup_options_mail_window_auto=0x7f0f00a2;
        public static final int account_setup_options_mail_window_default=0x7f0f00a3;
        public static final int account_setup_options_mail_window_label=0x7f0f00a4;
        public static final int account_setup_options_mail_window_never=0x7f0f00a5;
        public static final int account_setup_options_notify_label=0x7f0f00a6;
        public static final int account_setup_options_sync_calendar_label=0x7f0f00a7;
        public static final int account_setup_options_sync_contacts_label=0x7f0f00a8;
        public static final int account_setup_options_sync_email_label=0x7f0f00a9;
        public static final int account_setup_options_tips=0x7f0f00aa;
        public static final int account_setup_options_title=0x7f0f00ab;
        public static final int account_setup_outgoing_headline=0x7f0f00ac;
        public static final int account_setup_outgoing_password_label=0x7f0f00ad;
        public static final int account_setup_outgoing_port_label=0x7f0f00ae;
        public static final int account_setup_outgoing_require_login_label=0x7f0f00af;
        public static final int account_setup_outgoing_security_label=0x7f0f00b0;
        public static final int account_setup_outgoing_smtp_server_label=0x7f0f00b1;
        public static final int account_setup_outgoing_title=0x7f0f00b2;
        public static final int account_setup_outgoing_username_label=0x7f0f00b3;
        public static final int account_setup_port_num_overmax=0x7f0f00b4;
        public static final int account_setup_security_policies_required_fmt=0x7f0f00b5;
        public static final int account_setup_security_required_title=0x7f0f00b6;
        public static final int account_setup_server_port_null_tips=0x7f0f00b7;
        public static final int account_setup_service_not_set=0x7f0f00b8;
        public static final int account_setup_username_password_toast=0x7f0f00b9;
        public static final int account_setup_username_uneditable_error=0x7f0f00ba;
        public static final int account_sync_off=0x7f0f00bb;
        public static final int account_type_exchange=0x7f0f00bc;
        public static final int account_type_imap=0x7f0f00bd;
        public static final int account_type_pop3=0x7f0f00be;
        public static final int account_vip_acc=0x7f0f00bf;
        public static final int account_waiting_for_folders_msg=0x7f0f00c0;
        public static final int accounts_welcome=0x7f0f00c1;
        public static final int actionbar_large_unread_count=0x7f0f00c2;
        public static final int actionbar_title_mail_aggregation=0x7f0f00c3;
        public static final int activity_folder_selection=0x7f0f00c4;
        public static final int activity_mailbox_selection=0x7f0f00c5;
        public static final int add_account=0x7f0f00c6;
        public static final int add_attachment=0x7f0f00c7;
        public static final int add_bcc_label=0x7f0f00c8;
        public static final int add_cc_label=0x7f0f00c9;
        public static final int add_file_attachment=0x7f0f00ca;
        public static final int add_label=0x7f0f00cb;
        public static final int add_photo_attachment=0x7f0f00cc;
        public static final int add_pre_message_attachments=0x7f0f00cd;
        public static final int add_star=0x7f0f00ce;
        public static final int add_star_all=0x7f0f00cf;
        public static final int add_video_attachment=0x7f0f00d0;
        public static final int address_display_format=0x7f0f00d1;
        public static final int address_display_format_with_via_domain=0x7f0f00d2;
        public static final int agree_and_continue=0x7f0f00d3;
        public static final int all_attachments=0x7f0f00d4;
        public static final int all_contacts=0x7f0f00d5;
        public static final int all_folders_heading=0x7f0f00d6;
        public static final int all_unread=0x7f0f00d7;
        public static final int allread=0x7f0f00d8;
        public static final int always_bcc_myself=0x7f0f00d9;
        public static final int account_settings_signature_label=0x7f0fac00;
        public static final int always_show_images=0x7f0f00da;
        public static final int always_show_images_toast=0x7f0f00db;
        public static final int annex_size=0x7f0f00dc;
        public static final int app_name=0x7f0f00dd;
        public static final int application_mime_type=0x7f0f00de;
        public static final int archive=0x7f0f00df;
        public static final int archived=0x7f0f00e0;
        public static final int att_auto_sync=0x7f0f00e1;
        public static final int att_deleted=0x7f0f00e2;
        public static final int att_download_failed_content=0x7f0f00e3;
        public static final int att_download_failed_title=0x7f0f00e4;
        public static final int att_download_status=0x7f0f00e5;
        public static final int att_file_not_exists=0x7f0f00e6;
        public static final int att_mgr_no_attachment=0x7f0f00e7;
        public static final int att_mgr_title_order_mime=0x7f0f00e8;
        public static final int att_mgr_title_order_name=0x7f0f00e9;
        public static final int att_mgr_title_order_recent=0x7f0fb400;
        public static final int att_mgr_title_order_rev_date=0x7f0f00ea;
        public static final int att_mgr_title_order_sender=0x7f0f00eb;
        public static final int att_mgr_title_order_size=0x7f0f00ec;
        public static final int att_wps_dir_PDF=0x7f0f00ed;
        public static final int att_wps_dir_doc=0x7f0f00ee;
        public static final int att_wps_dir_other=0x7f0f00ef;
        public static final int att_wps_dir_ppt=0x7f0f00f0;
        public static final int att_wps_dir_txt=0x7f0f00f1;
        public static final int att_wps_dir_xls=0x7f0f00f2;
        public static final int attached_message=0x7f0f00f3;
        public static final int attachment_application_msword=0x7f0f00f4;
        public static final int attachment_application_pdf=0x7f0f00f5;
        public static final int attachment_application_vnd_ms_excel=0x7f0f00f6;
        public static final int attachment_application_vnd_ms_powerpoint=0x7f0f00f7;
        public static final int attachment_audio=0x7f0f00f8;
        public static final int attachment_bar_title=0x7f0f00f9;
        public static final int attachment_canceling=0x7f0f00fa;
        public static final int attachment_decoding=0x7f0f00fb;
        public static final int attachment_download_all=0x7f0f00fc;
        public static final int attachment_downloaded=0x7f0f00fd;
        public static final int attachment_image=0x7f0f00fe;
        public static final int attachment_mgr_name=0x7f0f00ff;
        public static final int attachment_not_exists=0x7f0f0100;
        public static final int attachment_not_found=0x7f0f0101;
        public static final int attachment_stop_all=0x7f0f0102;
        public static final int attachment_text=0x7f0f0103;
        public static final int attachment_type_blocked=0x7f0f0104;
        public static final int attachment_unknown=0x7f0f0105;
        public static final int attachment_video=0x7f0f0106;
        public static final int attachments_header=0x7f0f0107;
        public static final int auth_error_notification_text=0x7f0f0108;
        public static final int auth_error_notification_title=0x7f0f0109;
        public static final int authority_email_provider=0x7f0f010a;
        public static final int auto_advance_help_title=0x7f0f010b;
        public static final int auto_advance_label=0x7f0f010c;
        public static final int auto_advance_summary=0x7f0f010d;
        public static final int auto_notify_toast=0x7f0f010e;
        public static final int auto_sync_off=0x7f0f010f;
        public static final int bcc=0x7f0f0110;
        public static final int bcc_heading=0x7f0f0111;
        public static final int blank_feedback_toast=0x7f0f0112;
        public static final int body_forward_email_text=0x7f0f0113;
        public static final int body_hint=0x7f0f0114;
        public static final int body_no_content_text=0x7f0fc800;
        public static final int body_inline_pic_text=0x7f0f0115;
        public static final int bottom_bar_more_delete=0x7f0f0116;
        public static final int bottom_bar_more_quickreply=0x7f0f0117;
        public static final int bottom_bar_more_unread=0x7f0f0118;
        public static final int bytes=0x7f0f0119;
        public static final int cancel=0x7f0f011a;
        public static final int cancel_action=0x7f0f011b;
        public static final int cancel_attachment=0x7f0f011c;
        public static final int cancel_sending=0x7f0f011d;
        public static final int cannot_move_multiple_accounts_toast=0x7f0f011e;
        public static final int cannot_move_protocol_not_supported_toast=0x7f0f011f;
        public static final int cannot_move_special_mailboxes_toast=0x7f0f0120;
        public static final int cant_move_or_change_labels=0x7f0f0121;
        public static final int cant_move_or_change_labels_noselect=0x7f0f0122;
        public static final int cc=0x7f0f0123;
        public static final int cc_attribution=0x7f0f0124;
        public static final int cc_heading=0x7f0f0125;
        public static final int change_account_confirm=0x7f0f0126;
        public static final int change_account_type=0x7f0f0127;
        public static final int change_folders_selection_dialog_title=0x7f0f0128;
        public static final int change_sync_settings=0x7f0f0129;
        public static final int chat_item_msg_people_unit=0x7f0f012a;
        public static final int chat_item_msg_user_etc=0x7f0f012b;
        public static final int chat_item_msg_user_saying=0x7f0f012c;
        public static final int chat_list_divider_text=0x7f0f012d;
        public static final int chat_switch_off_label=0x7f0f012e;
        public static final int chat_switch_on_label=0x7f0f012f;
        public static final int chat_type_name=0x7f0f0130;
        public static final int chat_view_description=0x7f0f0131;
        public static final int chat_view_quote_text=0x7f0f0132;
        public static final int chat_view_retract_quote_text=0x7f0f0133;
        public static final int chat_view_title=0x7f0f0134;
        public static final int check_download_app=0x7f0f0135;
        public static final int check_for_updates=0x7f0f0136;
        public static final int check_setup_data=0x7f0f0137;
        public static final int checking_for_mail=0x7f0f0138;
        public static final int checking_if_there_is_a_new_version=0x7f0f0139;
        public static final int checking_message=0x7f0f013a;
        public static final int choose_attachment_from_filemanager=0x7f0f013b;
        public static final int choose_attachment_from_gallery=0x7f0f013c;
        public static final int choose_attachment_from_mailbox=0x7f0f013d;
        public static final int choose_attachment_from_wps=0x7f0f013e;
        public static final int choosertitle_sharevia=0x7f0f013f;
        public static final int clear=0x7f0f0140;
        public static final int clear_display_images_whitelist_dialog_message=0x7f0f0141;
        public static final int clear_display_images_whitelist_dialog_title=0x7f0f0142;
        public static final int clear_display_images_whitelist_title=0x7f0f0143;
        public static final int click_download_all_content=0x7f0f0144;
        public static final int collapse_recipient_details=0x7f0f0145;
        public static final int colon=0x7f0f0146;
        public static final int compose=0x7f0f0147;
        public static final int compose_att_browse_catalog=0x7f0f0148;
        public static final int compose_att_root=0x7f0f0149;
        public static final int compose_att_sdcard0=0x7f0f014a;
        public static final int compose_att_sdcard1=0x7f0f014b;
        public static final int compose_chip_delete=0x7f0f014c;
        public static final int compose_feedback_bottom=0x7f0f014d;
        public static final int compose_help_context=0x7f0f014e;
        public static final int compose_send=0x7f0f014f;
        public static final int compose_sent=0x7f0f0150;
        public static final int confirm=0x7f0f0151;
        public static final int confirm_delete=0x7f0f0152;
        public static final int confirm_discard_text=0x7f0f0153;
        public static final int confirm_response=0x7f0f0154;
        public static final int confirm_save_message_no=0x7f0f0155;
        public static final int confirm_save_message_title=0x7f0f0156;
        public static final int confirm_save_message_yes=0x7f0f0157;
        public static final int confirm_send_message=0x7f0f0158;
        public static final int confirm_send_message_with_no_body=0x7f0f0159;
        public static final int confirm_send_message_with_no_subject=0x7f0f015a;
        public static final int confirm_send_sub_message_with_no_subject=0x7f0f015b;
        public static final int confirm_send_title=0x7f0f015c;
        public static final int contact_content_provider=0x7f0f015d;
        public static final int contact_edit_name_hint=0x7f0f015e;
        public static final int contact_edit_set_black_list=0x7f0f015f;
        public static final int contact_edit_set_phone_contact=0x7f0f0160;
        public static final int contact_edit_set_pop_up_tips=0x7f0f0161;
        public static final int contact_edit_set_unread_top=0x7f0f0162;
        public static final int contact_edit_set_vip=0x7f0f0163;
        public static final int contact_edit_title_image=0x7f0f0164;
        public static final int contact_edit_title_permission=0x7f0f0165;
        public static final int contact_edit_title_phone_contact=0x7f0f0166;
        public static final int contact_info_string=0x7f0f0167;
        public static final int contact_info_string_default=0x7f0f0168;
        public static final int contact_list_add_btn=0x7f0f0169;
        public static final int contact_list_display_title_suffix=0x7f0f016a;
        public static final int contact_list_search_hint=0x7f0f016b;
        public static final int contact_list_title=0x7f0f016c;
        public static final int contact_select=0x7f0f016d;
        public static final int contact_select_confirm=0x7f0f016e;
        public static final int content_description=0x7f0f016f;
        public static final int content_description_today=0x7f0f0170;
        public static final int contextmenu_add_contact=0x7f0f0171;
        public static final int contextmenu_copy=0x7f0f0172;
        public static final int contextmenu_copylink=0x7f0f0173;
        public static final int contextmenu_dial_dot=0x7f0f0174;
        public static final int contextmenu_feedback=0x7f0f0175;
        public static final int contextmenu_help=0x7f0f0176;
        public static final int contextmenu_map=0x7f0f0177;
        public static final int contextmenu_openlink=0x7f0f0178;
        public static final int contextmenu_send_mail=0x7f0f0179;
        public static final int contextmenu_sharelink=0x7f0f017a;
        public static final int contextmenu_sms_dot=0x7f0f017b;
        public static final int conversation_att_deal_with_wps_office=0x7f0f017c;
        public static final int conversation_calendar_date=0x7f0f017d;
        public static final int conversation_calendar_location=0x7f0f017e;
        public static final int conversation_content_provider=0x7f0f017f;
        public static final int conversation_detail_long_press_title=0x7f0f0180;
        public static final int conversation_folder_moved=0x7f0f0181;
        public static final int conversation_header_bcc=0x7f0f0182;
        public static final int conversation_header_cc=0x7f0f0183;
        public static final int conversation_header_date=0x7f0f0184;
        public static final int conversation_header_dialog_send_email=0x7f0f0185;
        public static final int conversation_header_send=0x7f0f0186;
        public static final int conversation_item_mark_read=0x7f0f0187;
        public static final int conversation_item_mark_unread=0x7f0f0188;
        public static final int conversation_msg_header_count=0x7f0f0189;
        public static final int conversation_msg_header_sent_to=0x7f0f018a;
        public static final int conversation_no_app_handle_url=0x7f0f018b;
        public static final int conversation_gone=0x7f0fa100;
        public static final int conversation_photo_welcome_text=0x7f0f018c;
        public static final int conversation_quote_button=0x7f0f018d;
        public static final int copy_email=0x7f0f018e;
        public static final int copy_number=0x7f0f018f;
        public static final int create_action=0x7f0f0190;
        public static final int current_version_name=0x7f0f0191;
        public static final int custom_from_account_label=0x7f0f0192;
        public static final int date=0x7f0f0193;
        public static final int date_heading=0x7f0f0194;
        public static final int date_message_received=0x7f0f0195;
        public static final int date_message_received_today=0x7f0f0196;
        public static final int date_message_received_yesterday=0x7f0f0197;
        public static final int debug_clear_webview_cache=0x7f0f0198;
        public static final int debug_disable_graphics_acceleration_label=0x7f0f0199;
        public static final int debug_enable_debug_logging_label=0x7f0f019a;
        public static final int debug_enable_file_logging_label=0x7f0f019b;
        public static final int debug_enable_strict_mode_label=0x7f0f019c;
        public static final int debug_enable_verbose_logging_label=0x7f0f019d;
        public static final int debug_enable_vip_proxy=0x7f0f019e;
        public static final int debug_force_one_minute_refresh_label=0x7f0f019f;
        public static final int debug_title=0x7f0f01a0;
        public static final int default_=0x7f0f01a1;
        public static final int default_exchange=0x7f0f01a2;
        public static final int default_imap=0x7f0f01a3;
        public static final int default_pop3=0x7f0f01a4;
        public static final int default_setup=0x7f0f01a5;
        public static final int default_signature=0x7f0f01a6;
        public static final int default_signature_lenovo_customized=0x7f0f01a7;
        public static final int default_signature_mexico=0x7f0f01a8;
        public static final int default_signature_oneplus=0x7f0f01a9;
        public static final int delete=0x7f0f01aa;
        public static final int delete_conversation_hint_message=0x7f0f01ab;
        public static final int deleted=0x7f0f01ac;
        public static final int device_activity_btn_str=0x7f0f01ad;
        public static final int device_activity_lint_str=0x7f0f01ae;
        public static final int device_admin_description=0x7f0f01af;
        public static final int device_admin_label=0x7f0f01b0;
        public static final int device_not_activiey_lint1=0x7f0f01b1;
        public static final int device_not_activiey_lint2=0x7f0f01b2;
        public static final int dialog_auto_download_failed=0x7f0f01b3;
        public static final int dialog_insufficient_space_for_single_account_on_internal=0x7f0f01b4;
        public static final int dialog_insufficient_space_on_external=0x7f0f01b5;
        public static final int dialog_insufficient_space_on_internal=0x7f0f01b6;
        public static final int disable_admin_warning=0x7f0f01b7;
        public static final int discard=0x7f0f01b8;
        public static final int discard_drafts=0x7f0f01b9;
        public static final int dismiss_tip_hover_text=0x7f0f01ba;
        public static final int done=0x7f0f01bb;
        public static final int done_action=0x7f0f01bc;
        public static final int donot_download=0x7f0f01bd;
        public static final int donot_upgrade=0x7f0f01be;
        public static final int downlaod_cancel_confirm_download=0x7f0f01bf;
        public static final int downlaod_cancel_continue_download=0x7f0f01c0;
        public static final int downlaod_confirm_download=0x7f0f01c1;
        public static final int downlaod_nonWifi_confirm_message=0x7f0f01c2;
        public static final int download_again=0x7f0f01c3;
        public static final int download_and_send=0x7f0f01c4;
        public static final int download_before_sharing=0x7f0f01c5;
        public static final int download_before_view=0x7f0f01c6;
        public static final int download_cancel_confirm_title=0x7f0f01c7;
        public static final int download_complete_message=0x7f0f01c8;
        public static final int download_complete_not_cancel=0x7f0f01c9;
        public static final int download_complete_title=0x7f0f01ca;
        public static final int download_confirm_message=0x7f0f01cb;
        public static final int download_confirm_title=0x7f0f01cc;
        public static final int download_failed=0x7f0f01cd;
        public static final int download_notification=0x7f0f01ce;
        public static final int download_now=0x7f0f01cf;
        public static final int download_show_image=0x7f0f01d0;
        public static final int downloading=0x7f0f01d1;
        public static final int draft_count_format=0x7f0f01d2;
        public static final int drawer_close=0x7f0f01d3;
        public static final int drawer_open=0x7f0f01d4;
        public static final int eas_hotmail_email=0x7f0f01d5;
        public static final int eas_outlook_email=0x7f0f01d6;
        public static final int eas_template=0x7f0f01d7;
        public static final int edit_quick_response_dialog=0x7f0f01d8;
        public static final int edit_signature=0x7f0f01d9;
        public static final int elided_padding_token=0x7f0f01da;
        public static final int email_address_wrong=0x7f0f01db;
        public static final int email_feedback_uri=0x7f0f01dc;
        public static final int email_item_summary_txt_line_size_title=0x7f0f01dd;
        public static final int eml_attachment_provider=0x7f0f01de;
        public static final int empty=0x7f0f01df;
        public static final int empty_account_tip=0x7f0f01e0;
        public static final int empty_email_tip=0x7f0f01e1;
        public static final int empty_email_to_tip=0x7f0f01e2;
        public static final int empty_spam=0x7f0f01e3;
        public static final int empty_spam_dialog_title=0x7f0f01e4;
        public static final int empty_trash=0x7f0f01e5;
        public static final int empty_trash_dialog_title=0x7f0f01e6;
        public static final int enable_sync_in_account_settings=0x7f0f01e7;
        public static final int enumeration_comma=0x7f0f01e8;
        public static final int error_apk_file=0x7f0f01e9;
        public static final int eventid_and_resource_inconsistent=0x7f0f01ea;
        public static final int exception_cancel=0x7f0f01eb;
        public static final int exception_updated=0x7f0f01ec;
        public static final int exchange_name=0x7f0f01ed;
        public static final int exchange_name_alternate=0x7f0f01ee;
        public static final int expand_recipient_details=0x7f0f01ef;
        public static final int failed=0x7f0f01f0;
        public static final int feedback=0x7f0f01f1;
        public static final int feedback_address=0x7f0f01f2;
        public static final int feedback_api_getmessage=0x7f0f01f3;
        public static final int feedback_api_sendmessage=0x7f0f01f4;
        public static final int feedback_api_upload=0x7f0f01f5;
        public static final int feedback_bbs_url=0x7f0f01f6;
        public static final int feedback_body=0x7f0f01f7;
        public static final int feedback_clear_all=0x7f0f01f8;
        public static final int feedback_custom_service=0x7f0f01f9;
        public static final int feedback_faq_url=0x7f0f01fa;
        public static final int feedback_guide=0x7f0f01fb;
        public static final int feedback_guide_tips=0x7f0f01fc;
        public static final int feedback_resend_cancel=0x7f0f01fd;
        public static final int feedback_resend_ok=0x7f0f01fe;
        public static final int feedback_resend_title=0x7f0f01ff;
        public static final int feedback_sent=0x7f0f0200;
        public static final int feedback_server_url=0x7f0f0201;
        public static final int feedback_suggest=0x7f0f0202;
        public static final int feedback_support=0x7f0f0203;
        public static final int feedback_too_much=0x7f0f0204;
        public static final int feedback_trends=0x7f0f0205;
        public static final int feedback_user_praise=0x7f0f0206;
        public static final int fetching_attachment=0x7f0f0207;
        public static final int file_deleted_success=0x7f0f0208;
        public static final int file_manager=0x7f0f0209;
        public static final int file_manager_attachment=0x7f0f020a;
        public static final int file_manager_gallery=0x7f0f020b;
        public static final int file_manager_wps=0x7f0f020c;
        public static final int file_not_found=0x7f0f020d;
        public static final int file_not_found_on_server=0x7f0f020e;
        public static final int file_not_found_reDownload=0x7f0f020f;
        public static final int file_rar_not_support=0x7f0f0210;
        public static final int file_size=0x7f0f0211;
        public static final int filtered_tag=0x7f0f0212;
        public static final int flow_saved_dlg_do_not_show=0x7f0f0213;
        public static final int flow_saved_dlg_i_know=0x7f0f0214;
        public static final int flow_saved_dlg_message=0x7f0f0215;
        public static final int flow_saved_dlg_title=0x7f0f0216;
        public static final int flow_saved_preference_total=0x7f0f0217;
        public static final int folder_drafts_name_cn0=0x7f0f0218;
        public static final int folder_drafts_name_cn1=0x7f0f0219;
        public static final int folder_drafts_name_cn2=0x7f0f021a;
        public static final int folder_drafts_name_en0=0x7f0f021b;
        public static final int folder_drafts_name_en1=0x7f0f021c;
        public static final int folder_drafts_name_en2=0x7f0f021d;
        public static final int folder_icon_desc=0x7f0f021e;
        public static final int folder_junk_name_cn0=0x7f0f021f;
        public static final int folder_junk_name_cn1=0x7f0f0220;
        public static final int folder_junk_name_en0=0x7f0f0221;
        public static final int folder_junk_name_en1=0x7f0f0222;
        public static final int folder_picker_title=0x7f0f0223;
        public static final int folder_removed=0x7f0f0224;
        public static final int folder_selection_dialog_hint_no_items=0x7f0f0225;
        public static final int folder_sent_name_cn0=0x7f0f0226;
        public static final int folder_sent_name_cn1=0x7f0f0227;
        public static final int folder_sent_name_cn2=0x7f0f0228;
        public static final int folder_sent_name_cn3=0x7f0f0229;
        public static final int folder_sent_name_en0=0x7f0f022a;
            public static final int quote_divider_11=2131690452;
            public static final int quote_divider_12=2131690453;
            public static final int quote_divider_2=2131690454;
            public static final int quote_divider_3=2131690455;
            public static final int quote_divider_4=2131690456;
            public static final int quote_divider_5=2131690457;
            public static final int quote_divider_6=2131690458;
            public static final int quote_divider_7=2131690459;
            public static final int quote_divider_8=2131690460;
            public static final int quote_divider_9=2131690461;
            public static final int quote_divider_apple=2131690462;
            public static final int quote_divider_huawei_zh=2131690463;
            public static final int quote_divider_ipad_zh=2131690464;
            public static final int quote_divider_iphone_en=2131690465;
            public static final int quote_divider_iphone_fwd_en=2131690466;
            public static final int quote_divider_iphone_fwd_zh=2131690467;
            public static final int quote_divider_ks_web=2131690468;
            public static final int quote_divider_qq_en=2131690469;
            public static final int quote_divider_qq_zh=2131690470;
            public static final int quoted_text=2131690471;
            public static final int quoted_text_label=2131690472;
            public static final int read_string=2131690473;
            public static final int recent_folders_heading=2131690474;
            public static final int recipient_error_dialog_title=2131690475;
            public static final int recipient_needed=2131690476;
            public static final int recommend_updating_to_latest_version=2131690477;
            public static final int refresh=2131690478;
            public static final int refresh_mails=2131690479;
            public static final int refreshing=2131690480;
            public static final int release_to_refresh=2131690481;
            public static final int remote_folders_heading=2131690482;
            public static final int remote_search_result=2131690483;
            public static final int remove_account=2131690484;
            public static final int remove_account_confirm=2131690485;
            public static final int remove_folder=2131690486;
            public static final int remove_star=2131690487;
            public static final int reply=2131690488;
            public static final int reply_all=2131690489;
            public static final int reply_attribution=2131690490;
            public static final int reply_subject_label=2131690491;
            public static final int replyto_heading=2131690492;
            public static final int report=2131690493;
            public static final int report_phishing=2131690494;
            public static final int report_rendering_improvement=2131690495;
            public static final int report_rendering_improvement_desc=2131690496;
            public static final int report_rendering_problem=2131690497;
            public static final int report_rendering_problem_desc=2131690498;
            public static final int report_spam=2131690499;
            public static final int request_entity_large=2131690500;
            public static final int request_permission_activity=2131690501;
            public static final int require_manual_sync_message=2131690502;
            public static final int respond_inline=2131690503;
            public static final int resume_draft=2131690504;
            public static final int retry=2131690505;
            public static final int save_action=2131690506;
            public static final int save_attachment=2131690507;
            public static final int save_draft=2131690508;
            public static final int save_picture=2131690509;
            public static final int save_picture_failed=2131690510;
            public static final int save_picture_success_as=2131690511;
            public static final int save_this_new_signature=2131690512;
            public static final int saved=2131690513;
            public static final int saving=2131690514;
            public static final int search_hint=2131690515;
            public static final int search_result=2131690516;
            public static final int search_results_header=2131690517;
            public static final int search_results_loaded=2131690518;
            public static final int search_results_searching_header=2131690519;
            public static final int search_tabs_name_all=2131690520;
            public static final int search_tabs_name_reciver=2131690521;
            public static final int search_tabs_name_sender=2131690522;
            public static final int search_tabs_name_subject=2131690523;
            public static final int search_title=2131690524;
            public static final int search_txt_size_limit_prompt=2131690525;
            public static final int search_unsupported=2131690526;
            public static final int security_changed_ticker_fmt=2131690527;
            public static final int security_needed_ticker_fmt=2131690528;
            public static final int security_notification_content_change_title=2131690529;
            public static final int security_notification_content_unsupported_title=2131690530;
            public static final int security_notification_content_update_title=2131690531;
            public static final int security_unsupported_ticker_fmt=2131690532;
            public static final int select_attachment_type=2131690533;
            public static final int select_no_file=2131690534;
            public static final int selected_files_info=2131690535;
            public static final int send=2131690536;
            public static final int send_att_message=2131690537;
            public static final int send_att_title=2131690538;
            public static final int send_failed=2131690539;
            public static final int sender_whitelist_cleared=2131690540;
            public static final int senders_elided=2131690541;
            public static final int senders_split_token=2131690542;
            public static final int sending=2131690543;
            public static final int sending_message=2131690544;
            public static final int sent_folder_selection_title=2131690545;
            public static final int ser_resp_err_map_certificate_validator_err=2131690546;
            public static final int ser_resp_err_map_connect_err=2131690547;
            public static final int ser_resp_err_map_landing_more_failure=2131690548;
            public static final int ser_resp_err_map_landing_too_frequently=2131690549;
            public static final int ser_resp_err_map_mailbox_locked=2131690550;
            public static final int ser_resp_err_map_mailbox_not_open=2131690551;
            public static final int ser_resp_err_map_max_connections=2131690552;
            public static final int ser_resp_err_map_nouser=2131690553;
            public static final int ser_resp_err_map_or=2131690554;
            public static final int ser_resp_err_map_pserr=2131690555;
            public static final int ser_resp_err_map_serclosed=2131690556;
            public static final int ser_resp_err_map_serclosed_url_tag=2131690557;
            public static final int ser_resp_err_map_ssl=2131690558;
            public static final int server_connection_unavailable_please_try_again_later=2131690559;
            public static final int service_terms=2131690560;
            public static final int set_network=2131690561;
            public static final int settings_account_exchange_label=2131690562;
            public static final int settings_account_pop_imap_label=2131690563;
            public static final int settings_activity_title=2131690564;
            public static final int sharing=2131690565;
            public static final int shortcut_name_title=2131690566;
            public static final int show_elided=2131690567;
            public static final int show_images=2131690568;
            public static final int show_n_more_folders=2131690569;
            public static final int signature=2131690570;
            public static final int signin=2131690571;
            public static final int silence_mode=2131690572;
            public static final int silent_ringtone=2131690573;
            public static final int single_new_message_notification_big_text=2131690574;
            public static final int single_new_message_notification_title=2131690575;
            public static final int sort_attachment=2131690576;
            public static final int spaceChar=2131690577;
            public static final int special_text_1=2131690578;
            public static final int special_text_2=2131690579;
            public static final int special_text_3=2131690580;
            public static final int special_text_4=2131690581;
            public static final int special_text_5=2131690582;
            public static final int special_text_colon_en=2131690583;
            public static final int special_text_colon_zh=2131690584;
            public static final int special_text_qq_subscribe=2131690585;
            public static final int special_text_sender_en=2131690586;
            public static final int special_text_sender_zh=2131690587;
            public static final int start=2131690588;
            public static final int start_download=2131690589;
            public static final int status_network_error=2131690590;
            public static final int storage=2131690591;
            public static final int str_select_all=2131690592;
            public static final int str_select_none=2131690593;
            public static final int subject_and_snippet=2131690594;
            public static final int subject_hint=2131690595;
            public static final int suggestions_authority=2131690596;
            public static final int swipe_down_to_refresh=2131690597;
            public static final int switch_as_tranditional_view=2131690598;
            public static final int sync_error=2131690599;
            public static final int sync_error_message=2131690600;
            public static final int sync_signature_error=2131690601;
            public static final int synchronization_complete=2131690602;
            public static final int system_account_create_failed=2131690603;
            public static final int system_folders_sent_dlg=2131690604;
            public static final int system_folders_sent_summary=2131690605;
            public static final int system_folders_sent_title=2131690606;
            public static final int system_folders_title=2131690607;
            public static final int system_folders_trash_dlg=2131690608;
            public static final int system_folders_trash_summary=2131690609;
            public static final int system_folders_trash_title=2131690610;
            public static final int tablet=2131690611;
            public static final int tap_to_configure=2131690612;
            public static final int tap_to_configure_folder_sync=2131690613;
            public static final int tap_to_enable_sync=2131690614;
            public static final int the_new_mail_notification=2131690615;
            public static final int the_terms_of_service=2131690616;
            public static final int time_error=2131690617;
            public static final int time_out_error=2131690618;
            public static final int tip_cannot_switchview_in_unread_folder=2131690619;
            public static final int to=2131690620;
            public static final int to_heading=2131690621;
            public static final int to_score=2131690622;
            public static final int toast_bar_fail_synchronization=2131690623;
            public static final int toast_bar_insufficient_memory_space=2131690624;
            public static final int toast_bar_invalid_account=2131690625;
            public static final int toast_bar_no_connection_network=2131690626;
            public static final int toast_bar_open_gmail_synchronization=2131690627;
            public static final int toast_imap_fetch_exceed=2131690628;
            public static final int too_large_to_attach_additional=2131690629;
            public static final int too_large_to_attach_multiple=2131690630;
            public static final int too_large_to_attach_single=2131690631;
            public static final int trash_folder_selection_title=2131690632;
            public static final int trash_no_mails=2131690633;
            public static final int trigger_compose_char=2131690634;
            public static final int trigger_refresh_char=2131690635;
            public static final int trigger_save_char=2131690636;
            public static final int trigger_y_char=2131690637;
            public static final int tryrefreshing=2131690638;
            public static final int turn_auto_sync_on_dialog_body=2131690639;
            public static final int turn_auto_sync_on_dialog_confirm_btn=2131690640;
            public static final int turn_auto_sync_on_dialog_title=2131690641;
            public static final int undo=2131690642;
            public static final int unread_from_someone=2131690643;
            public static final int unread_string=2131690644;
            public static final int unsent_messages_in_outbox=2131690645;
            public static final int update_next_time=2131690646;
            public static final int update_now=2131690647;
            public static final int updated_at=2131690648;
            public static final int updated_just_now=2131690649;
            public static final int upgrade_check=2131690650;
            public static final int upgrade_network_error=2131690651;
            public static final int upgrade_network_unconnect=2131690652;
            public static final int upgrade_now=2131690653;
            public static final int upgrade_title=2131690654;
            public static final int user_guide_1=2131690655;
            public static final int user_guide_10=2131690656;
            public static final int user_guide_11=2131690657;
            public static final int user_guide_12=2131690658;
            public static final int user_guide_13=2131690659;
            public static final int user_guide_14=2131690660;
            public static final int user_guide_15=2131690661;
            public static final int user_guide_2=2131690662;
            public static final int user_guide_3=2131690663;
            public static final int user_guide_4=2131690664;
            public static final int user_guide_5=2131690665;
            public static final int user_guide_6=2131690666;
            public static final int user_guide_7=2131690667;
            public static final int user_guide_8=2131690668;
            public static final int user_guide_9=2131690669;
            public static final int validation_failed_prompt=2131690670;
            public static final int veiled_address=2131690671;
            public static final int veiled_alternate_text=2131690672;
            public static final int veiled_alternate_text_unknown_person=2131690673;
            public static final int veiled_summary_unknown_person=2131690674;
            public static final int version_name=2131690675;
            public static final int via_domain=2131690676;
            public static final int view_more_conversations=2131690677;
            public static final int wait_for_manual_sync_body=2131690678;
            public static final int wait_for_sync_body=2131690679;
            public static final int wait_for_sync_body_2=2131690680;
            public static final int wait_for_sync_body_txt_array_1=2131690681;
            public static final int wait_for_sync_body_txt_array_2=2131690682;
            public static final int wait_for_sync_body_txt_array_3=2131690683;
            public static final int wait_for_sync_body_txt_array_4=2131690684;
            public static final int wait_for_sync_body_txt_array_5=2131690685;
            public static final int wait_for_sync_note=2131690686;
            public static final int wait_for_sync_title=2131690687;
            public static final int wait_help_context=2131690688;
        public static final int welcome_close=0x7f0fa800;
            public static final int widget_all_mail=2131690689;
            public static final int widget_large_unread_count=2131690690;
            public static final int widget_other_views=2131690691;
            public static final int widget_provider=2131690692;
            public static final int wipe_account_fail_description=2131690693;
            public static final int wipe_account_fail_title=2131690694;
            public static final int wps_email=2131690695;
            public static final int wpsmail_support=2131690696;
            public static final int wrong_password=2131690697;
            public static final int yes=2131690698;
            public static final int you_are_in_mobile_network=2131690699;
            public static final int you_are_in_wlan=2131690700;
            public static final int zip_viewer_no_file=2131690701;
        public static final int about=0x7f0f006a;
        public static final int about_wps_mail=0x7f0f006b;
        public static final int account_duplicate_dlg_message_fmt=0x7f0f006c;
        public static final int account_manager_type_exchange=0x7f0f006d;
        public static final int account_name_toast=0x7f0f006e;
        public static final int account_settings_edit_quick_responses_label=0x7f0f006f;
        public static final int account_settings_login_dialog_content_fmt=0x7f0f0070;
        public static final int account_settings_login_dialog_reason_fmt=0x7f0f0071;
        public static final int account_settings_login_dialog_title=0x7f0f0072;
        public static final int account_setup_autodiscover_dlg_authfail_title=0x7f0f0073;
        public static final int account_setup_basics_manual_setup_action=0x7f0f0074;
        public static final int account_setup_check_settings_check_incoming_msg=0x7f0f0075;
        public static final int account_setup_check_settings_check_outgoing_msg=0x7f0f0076;
        public static final int account_setup_check_settings_retr_info_msg=0x7f0f0077;
        public static final int account_setup_creating_account_msg=0x7f0f0078;
        public static final int account_setup_deleting_account_msg=0x7f0f0079;
        public static final int account_setup_failed_dlg_edit_details_action=0x7f0f007a;
        public static final int account_setup_failed_dlg_server_message=0x7f0f007b;
        public static final int account_setup_failed_dlg_title=0x7f0f007c;
        public static final int account_setup_incoming_delete_policy_delete_label=0x7f0f007d;
        public static final int account_setup_incoming_delete_policy_never_label=0x7f0f007e;
        public static final int account_setup_incoming_delete_policy_label=0x7f0fe800;
        public static final int account_setup_incoming_security_none_label=0x7f0f007f;
        public static final int forward=0x7f0f022b;
        public static final int gesture_account_pwd_error=0x7f0f022c;
        public static final int gesture_btn_redraw=0x7f0f022d;
        public static final int gesture_check_success=0x7f0f022e;
        public static final int gesture_draw_again_accord_thumbnails=0x7f0f022f;
        public static final int gesture_draw_error_and_try_again=0x7f0f0230;
        public static final int gesture_drawing_gesture_pwd=0x7f0f0231;
        public static final int gesture_forget_gesture_pwd=0x7f0f0232;
        public static final int gesture_four_points_least=0x7f0f0233;
        public static final int gesture_please_draw_pwd=0x7f0f0234;
        public static final int gesture_please_draw_pwd_again=0x7f0f0235;
        public static final int gesture_please_draw_pwd_less_5=0x7f0f0236;
        public static final int hide_atts_remaining=0x7f0f0237;
        public static final int hint_quick_reply_all=0x7f0f0238;
        public static final int inline_picture_deleted=0x7f0f0239;
        public static final int input_password_prompt=0x7f0f023a;
        public static final int list_load_more=0x7f0fc000;
        public static final int load_from_remote=0x7f0f023b;
        public static final int loading_conversation=0x7f0f023c;
        public static final int loading_from_remote=0x7f0f023d;
        public static final int local_search_result=0x7f0f023e;
        public static final int mail=0x7f0f023f;
        public static final int mail_header_downloading_message_body=0x7f0f0240;
        public static final int mail_header_network_not_available=0x7f0f0241;
        public static final int mailbox_name_display_ad=0x7f0f0242;
        public static final int mailbox_name_display_unread=0x7f0f0243;
        public static final int mark_read=0x7f0f0244;
        public static final int me_object_pronun=0x7f0f0245;
        public static final int menu_move_to=0x7f0f0246;
        public static final int merged_mailbox_compose_select_account=0x7f0f0247;
        public static final int message_discarded=0x7f0f0248;
        public static final int message_from_someone=0x7f0f0249;
        public static final int message_saved=0x7f0f024a;
        public static final int message_saved_auto=0x7f0f024b;
        public static final int message_to_someone=0x7f0f024c;
        public static final int message_type_name=0x7f0f024d;
        public static final int more_atts_remaining=0x7f0f024e;
        public static final int more_info_attachment=0x7f0f024f;
        public static final int net_check_title=0x7f0f0250;
        public static final int network_traffic_tips=0x7f0f0251;
        public static final int no=0x7f0f0252;
        public static final int no_application_found=0x7f0f0253;
        public static final int no_wifi_promot_lenovo=0x7f0f0254;
        public static final int official_site=0x7f0f0255;
        public static final int official_website=0x7f0f0256;
        public static final int ok=0x7f0f0257;
        public static final int okay_action=0x7f0f0258;
        public static final int outbox_alert_certificate_error=0x7f0f0259;
        public static final int outbox_alert_description_auth_error=0x7f0f025a;
        public static final int outbox_alert_description_cannot_authenticate=0x7f0f025b;
        public static final int outbox_alert_description_http_error=0x7f0f025c;
        public static final int outbox_alert_description_insufficient_storage_error=0x7f0f025d;
        public static final int outbox_alert_description_provision_error=0x7f0f025e;
        public static final int outbox_alert_description_reject_by_server=0x7f0f025f;
        public static final int outbox_alert_description_sent_failed=0x7f0f0260;
        public static final int outbox_alert_description_time_out=0x7f0f0261;
        public static final int outbox_alert_mailbox_not_found=0x7f0f0262;
        public static final int outbox_alert_rw_io_error=0x7f0f0263;
        public static final int outbox_alert_title_sent_failed=0x7f0f0264;
        public static final int perference_change_pw=0x7f0f0265;
        public static final int perference_change_pw_notnull_tips=0x7f0f0266;
        public static final int perference_change_pw_ok_tips=0x7f0f0267;
        public static final int preference_eas_tips=0x7f0f0268;
        public static final int preference_imap_tips=0x7f0f0269;
        public static final int preference_pop_tips=0x7f0f026a;
        public static final int prefetched_attachment_size_lenovo=0x7f0f026b;
        public static final int prefetched_got_it=0x7f0f026c;
        public static final int project_name=0x7f0f026d;
        public static final int prompt_title=0x7f0f026e;
        public static final int protocol_eas=0x7f0f026f;
        public static final int protocol_imap=0x7f0f0270;
        public static final int protocol_pop3=0x7f0f0271;
        public static final int quick_reply_dialog_title=0x7f0f0272;
        public static final int quick_reply_hint=0x7f0f0273;
        public static final int quick_reply_hint_bcc=0x7f0f0274;
        public static final int quick_reply_hint_cc=0x7f0f0275;
        public static final int quit=0x7f0f0276;
        public static final int quote_begin=0x7f0f0277;
    }
    public static final class plurals {
        public static final int actionbar_unread_messages=2131623936;
        public static final int confirm_archive_conversation=2131623937;
        public static final int confirm_delete_conversation=2131623938;
        public static final int confirm_delete_conversation_with_sub=2131623939;
        public static final int confirm_discard_drafts_conversation=2131623940;
        public static final int confirm_discard_Чернетки_conversation=2131623962;
        public static final int contact_num_selected=2131623941;
        public static final int conversation_archived=2131623942;
        public static final int conversation_deleted=2131623943;
        public static final int conversation_folder_changed=2131623944;
        public static final int conversation_muted=2131623945;
        public static final int conversation_not_important=2131623946;
        public static final int conversation_not_spam=2131623947;
        public static final int conversation_phished=2131623948;
        public static final int conversation_spammed=2131623949;
        public static final int conversation_unstarred=2131623950;
        public static final int draft=2131623951;
        public static final int empty_folder_dialog_message=2131623952;
        public static final int message_view_attachment_bytes=2131623953;
        public static final int message_view_attachment_gigabytes=2131623954;
        public static final int message_view_attachment_kilobytes=2131623955;
        public static final int message_view_attachment_megabytes=2131623956;
        public static final int move_conversation=2131623957;
        public static final int move_messages=2131623958;
        public static final int new_incoming_messages_many=2131623959;
        public static final int num_selected=2131623960;
        public static final int show_messages_read=2131623961;
    }
    public static final class raw {
                public static final int headername1=2131165184;
                public static final int headername2=2131165185;
                public static final int headername3=2131165186;
                public static final int headername4=2131165187;
                public static final int headername5=2131165188;
                public static final int headername6=2131165189;
                public static final int template_border=2131165190;
                public static final int template_conversation_lower=2131165191;
                public static final int template_conversation_upper=2131165192;
                public static final int template_message=2131165193;
                public static final int template_super_collapsed=2131165194;
    }
    public static final class mipmap {
        public static final int ic_launcher_mail=2130903040;
        public static final int ic_launcher_mail_more=2130903041;
        public static final int ic_launcher_mail_one=2130903042;
    }
    public static final class menu {
        public static final int attachment_mgr_actions_menu=2131820544;
        public static final int attachment_mgr_menu=2131820545;
        public static final int compose_menu=2131820546;
        public static final int conversation_actions=2131820547;
        public static final int conversation_list_menu=2131820548;
        public static final int conversation_list_search_results_actions=2131820549;
        public static final int conversation_list_selection_actions_menu=2131820550;
        public static final int conversation_merge_actions=2131820551;
        public static final int email_compose_menu_extras=2131820552;
        public static final int email_copy_context_menu=2131820553;
        public static final int eml_viewer_menu=2131820554;
        public static final int general_prefs_fragment_menu=2131820555;
        public static final int message_footer_overflow_menu=2131820556;
        public static final int message_header_overflow_menu=2131820557;
        public static final int photo_view_menu=2131820558;
        public static final int quick_response_prefs_fragment_menu=2131820559;
        public static final int settings_fragment_menu=2131820560;
        public static final int settings_menu=2131820561;
        public static final int wait_mode_actions=2131820562;
        public static final int webview_context_menu=2131820563;
        public static final int zip_viewer_menu=2131820564;
    }
    public static final class id {
        public static final int add_attachment=0x7f0ce000;
        public static final int attachments=0x7f0ce001;
        public static final int bcc=0x7f0ce002;
        public static final int body=0x7f0ce003;
        public static final int cc=0x7f0ce004;
        public static final int to_contact=0x7f0ca000;
        public static final int cc_contact=0x7f0ca001;
        public static final int bcc_contact=0x7f0ca002;
        public static final int ANCHOR_MENU=0x7f0c0442;
        public static final int CheckBox=0x7f0c0325;
        public static final int EMAIL_MENU=0x7f0c043d;
        public static final int GEO_MENU=0x7f0c043f;
        public static final int HELP_FEEDBACK_GROUP=0x7f0c0446;
        public static final int PHONE_MENU=0x7f0c0438;
        public static final int ab_title=0x7f0c0159;
        public static final int ab_view=0x7f0c0105;
        public static final int about_txt=0x7f0c004b;
        public static final int accept=0x7f0c0295;
        public static final int accept_root=0x7f0c0294;
        public static final int accountTypes=0x7f0c009b;
        public static final int account_address=0x7f0c02cb;
        public static final int account_background_attachments=0x7f0c0086;
        public static final int account_background_attachments_divider=0x7f0c00c8;
        public static final int account_background_attachments_line_view=0x7f0c00bc;
        public static final int account_background_attachments_ll=0x7f0c00ba;
        public static final int account_background_attachments_rl=0x7f0c0085;
        public static final int account_background_attachments_tv=0x7f0c00bb;
        public static final int account_check_frequency=0x7f0c00b3;
        public static final int account_clear=0x7f0c00a4;
        public static final int account_delete_item=0x7f0c0092;
        public static final int account_delete_policy=0x7f0c00d8;
        public static final int account_delete_policy_label=0x7f0c00d6;
        public static final int account_delete_policy_ll=0x7f0c00d7;
        public static final int account_description=0x7f0c0067;
        public static final int account_domain=0x7f0c02cc;
        public static final int account_email=0x7f0c00a5;
        public static final int account_email_divider=0x7f0c00a6;
        public static final int account_email_label=0x7f0c00a3;
        public static final int account_folder_settings=0x7f0c007a;
        public static final int account_folder_settings_line=0x7f0c007c;
        public static final int account_folder_settings_tag=0x7f0c007b;
        public static final int account_graphic=0x7f0c002b;
        public static final int account_headers_layout=0x7f0c0047;
        public static final int account_icon=0x7f0c0027;
        public static final int account_incoming_username_ll=0x7f0c00cd;
        public static final int account_message_body_download=0x7f0c0078;
        public static final int account_message_body_download_divid=0x7f0c0079;
        public static final int account_name=0x7f0c0028;
        public static final int account_name_label=0x7f0c00b1;
        public static final int account_notify=0x7f0c00c1;
        public static final int account_notify_divider=0x7f0c00c4;
        public static final int account_only_down_head_view=0x7f0c00bd;
        public static final int account_open_ser_guide_back_btn=0x7f0c0030;
        public static final int account_options_tips_tv=0x7f0c00c2;
        public static final int account_password=0x7f0c00a9;
        public static final int account_password_divider=0x7f0c00aa;
        public static final int account_password_label=0x7f0c00a7;
        public static final int account_password_show=0x7f0c00a8;
        public static final int account_pic=0x7f0c00c0;
        public static final int account_pic_ll=0x7f0c00be;
        public static final int account_pic_tv=0x7f0c00bf;
        public static final int account_port=0x7f0c00d3;
        public static final int account_port_smtp=0x7f0c00e0;
        public static final int account_quick_responses=0x7f0c006e;
        public static final int account_quick_responses_tag=0x7f0c006f;
        public static final int account_radio_button=0x7f0c002c;
        public static final int account_require_login=0x7f0c00e1;
        public static final int account_require_type=0x7f0c00ab;
        public static final int account_security_type=0x7f0c00d4;
        public static final int account_security_type_smtp=0x7f0c00e2;
        public static final int account_server=0x7f0c00d2;
        public static final int account_server_label=0x7f0c00d1;
        public static final int account_server_label_smtp=0x7f0c00df;
        public static final int account_server_smtp=0x7f0c00de;
        public static final int account_server_smtp_label=0x7f0c00dd;
        public static final int account_settings_about=0x7f0c004a;
        public static final int account_settings_about_check_update=0x7f0c0035;
        public static final int account_settings_about_comment=0x7f0c0038;
        public static final int account_settings_about_space=0x7f0c0048;
        public static final int account_settings_about_view=0x7f0c0049;
        public static final int account_settings_debug=0x7f0c0055;
        public static final int account_settings_feed_back=0x7f0c0046;
        public static final int account_settings_feedback=0x7f0c004d;
        public static final int account_settings_log=0x7f0c0032;
        public static final int account_settings_name=0x7f0c0069;
        public static final int account_settings_nickname=0x7f0c006a;
        public static final int account_settings_notify=0x7f0c0088;
        public static final int account_settings_notify_rl=0x7f0c0087;
        public static final int account_settings_quick_responses_root=0x7f0c0041;
        public static final int account_settings_silence_mode=0x7f0c0054;
        public static final int account_settings_version_txt=0x7f0c0034;
        public static final int account_setup_basics_root_view=0x7f0c009c;
        public static final int account_setup_changepw_tv=0x7f0c00ae;
        public static final int account_setup_heck_frequency_root=0x7f0c0075;
        public static final int account_setup_nick_name_tv=0x7f0c00b2;
        public static final int folder_check = 0x7f0c03a9;
        public static final int folder_content_rl = 0x7f0c0327;
        public static final int folder_icon = 0x7f0c0190;
        public static final int folder_imageView = 0x7f0c0337;
        public static final int folder_list_account_item_bottom_line = 0x7f0c002f;
        public static final int folder_list_account_spinner = 0x7f0c032c;
        public static final int folder_list_gray_layer = 0x7f0c032d;
        public static final int folder_list_header_divider = 0x7f0c0330;
        public static final int folder_list_header_icon = 0x7f0c0331;
        public static final int folder_name = 0x7f0c03aa;
        public static final int folder_options = 0x7f0c0417;
        public static final int folder_parent_icon = 0x7f0c018d;
        public static final int folder_pick_fragement = 0x7f0c00f7;
        public static final int folder_spam = 0x7f0c041a;
        public static final int folder_text = 0x7f0c03af;
        public static final int folder_textView = 0x7f0c033b;
        public static final int folder_view = 0x7f0c0311;
        public static final int folder_view_bg_container = 0x7f0c0329;
        public static final int folders = 0x7f0c024e;
        public static final int folders_pane_edge = 0x7f0c03c0;
        public static final int format = 0x7f0c0319;
        public static final int format_icon_container = 0x7f0c0149;
        public static final int forward = 0x7f0c02a4;
        public static final int forward_state = 0x7f0c0249;
        public static final int fragment_container = 0x7f0c003c;
        public static final int frame = 0x7f0c0026;
        public static final int frame_height_spacer = 0x7f0c0338;
        public static final int from_account_flag = 0x7f0c021e;
        public static final int from_account_name = 0x7f0c01d7;
        public static final int from_text = 0x7f0c0282;
        public static final int from_to_content = 0x7f0c019e;
        public static final int gesture_cv = 0x7f0c010b;
        public static final int gesture_home = 0x7f0c0343;
        public static final int gesture_title = 0x7f0c0344;
        public static final int graphic = 0x7f0c00e6;
        public static final int gray_layer = 0x7f0c01a3;
        public static final int grid_view = 0x7f0c0312;
        public static final int guide = 0x7f0c02d9;
        public static final int guide_indicator_img = 0x7f0c02dc;
        public static final int guide_indicator_line = 0x7f0c02da;
        public static final int guide_indicator_txt = 0x7f0c02db;
        public static final int hasnewversion = 0x7f0c0037;
        public static final int head_contact = 0x7f0c02bb;
        public static final int head_image = 0x7f0c02eb;
        public static final int header = 0x7f0c02fd;
        public static final int header_extra_content = 0x7f0c028f;
        public static final int help_info_menu_item = 0x7f0c0400;
        public static final int hide_quoted_text = 0x7f0c0386;
        public static final int hide_quoted_text_label = 0x7f0c0387;
        public static final int home_btn = 0x7f0c0333;
        public static final int home_container = 0x7f0c039e;
        public static final int hour = 0x7f0c03bd;
        public static final int ic_home = 0x7f0c0158;
        public static final int ic_right = 0x7f0c0066;
        public static final int icon = 0x7f0c01b4;
        public static final int icon_right = 0x7f0c032f;
        public static final int image_container = 0x7f0c033e;
        public static final int imap_path_prefix = 0x7f0c00da;
        public static final int imap_path_prefix_section = 0x7f0c00d9;
        public static final int incoming = 0x7f0c008e;
        public static final int incoming_outgoing_divider = 0x7f0c0090;
        public static final int indeterminate_progress = 0x7f0c0375;
        public static final int info_icon = 0x7f0c024b;
        public static final int inforContainer = 0x7f0c0243;
        public static final int inline_copy = 0x7f0c034b;
        public static final int inline_fwd = 0x7f0c0347;
        public static final int inline_head_portrait = 0x7f0c034c;
        public static final int inline_more = 0x7f0c0349;
        public static final int inline_save = 0x7f0c0346;
        public static final int inline_share = 0x7f0c0348;
        public static final int inline_wallpaper = 0x7f0c034d;
        public static final int insert_quick_response_menu_item = 0x7f0c0427;
        public static final int inside_conversation_unread = 0x7f0c040a;
        public static final int invite_calendar_view = 0x7f0c0291;
        public static final int invite_title = 0x7f0c0290;
        public static final int invite_view = 0x7f0c039d;
        public static final int item_container = 0x7f0c013a;
        public static final int iv_password_show = 0x7f0c010e;
        public static final int iv_userhead = 0x7f0c017f;
        public static final int label_txt = 0x7f0c0064;
        public static final int last_sync_time_text = 0x7f0c03bb;
        public static final int layout_for_long_click = 0x7f0c017b;
        public static final int layout_frame = 0x7f0c0043;
        public static final int left = 0x7f0c0022;
        public static final int left_line = 0x7f0c03e7;
        public static final int left_log_layout = 0x7f0c0033;
        public static final int legacy_home = 0x7f0c00fa;
        public static final int legacy_subtitle = 0x7f0c00f6;
        public static final int legacy_title = 0x7f0c00f4;
        public static final int legacy_title_container = 0x7f0c00f2;
        public static final int line = 0x7f0c002a;
        public static final int line_item = 0x7f0c0381;
        public static final int line_one = 0x7f0c0057;
        public static final int list = 0x7f0c0044;
        public static final int listview = 0x7f0c018a;
        public static final int listview_header_arrowimage = 0x7f0c0350;
        public static final int listview_header_lastupdatetime = 0x7f0c0353;
        public static final int listview_header_processbar = 0x7f0c0351;
        public static final int listview_header_tips = 0x7f0c0352;
        public static final int load_chat_email = 0x7f0c018b;
        public static final int load_from_remote = 0x7f0c025e;
        public static final int load_from_remote_progressbar = 0x7f0c025f;
        public static final int load_from_remote_txt = 0x7f0c0260;
        public static final int load_more = 0x7f0c025c;
        public static final int load_more_text = 0x7f0c025d;
        public static final int loading = 0x7f0c025a;
        public static final int loadingImageView = 0x7f0c034f;
        public static final int loadingTextView = 0x7f0c034e;
        public static final int loading_info_text = 0x7f0c025b;
        public static final int loading_progress = 0x7f0c0268;
        public static final int loading_text = 0x7f0c03e3;
        public static final int loadmore_arrow = 0x7f0c0261;
        public static final int login_body = 0x7f0c009f;
        public static final int login_fill_v1 = 0x7f0c009e;
        public static final int login_fill_v2 = 0x7f0c00a0;
        public static final int login_image_view = 0x7f0c00a2;
        public static final int login_logo = 0x7f0c009d;
        public static final int login_words = 0x7f0c00a1;
        public static final int logo = 0x7f0c03ae;
        public static final int mail_container = 0x7f0c013b;
        public static final int mail_content = 0x7f0c013d;
        public static final int mail_context_menu_id = 0x7f0c0428;
        public static final int mail_entry = 0x7f0c013c;
        public static final int mail_search_tab = 0x7f0c0390;
        public static final int mail_search_tab_item_line = 0x7f0c0359;
        public static final int mail_search_tab_item_textview = 0x7f0c0358;
        public static final int mailbox_name = 0x7f0c035a;
        public static final int main_container = 0x7f0c0314;
        public static final int manage_folders_item = 0x7f0c0003;
        public static final int mandatoryalert = 0x7f0c0326;
        public static final int manual_sync = 0x7f0c03c7;
        public static final int map_context_menu_id = 0x7f0c0440;
        public static final int mark_all_read_description = 0x7f0c03a7;
        public static final int mark_all_read_hint_not_show = 0x7f0c03a8;
        public static final int mark_important = 0x7f0c040e;
        public static final int mark_not_important = 0x7f0c040f;
        public static final int mark_not_spam = 0x7f0c0413;
        public static final int mark_star = 0x7f0c0242;
        public static final int mark_text = 0x7f0c0239;
        public static final int mdActiveViewPosition = 0x7f0c0004;
        public static final int mdContent = 0x7f0c0005;
        public static final int mdMenu = 0x7f0c0006;
        public static final int md__content = 0x7f0c0007;
        public static final int md__drawer = 0x7f0c0008;
        public static final int md__menu = 0x7f0c0009;
        public static final int md__translationX = 0x7f0c000a;
        public static final int md__translationY = 0x7f0c000b;
        public static final int meeting_response_text = 0x7f0c0293;
        public static final int mention_message = 0x7f0c03a4;
        public static final int menu_att_mgr_choice = 0x7f0c03f1;
        public static final int menu_att_mgr_delete = 0x7f0c03f2;
        public static final int menu_att_mgr_feedback = 0x7f0c03f9;
        public static final int menu_att_mgr_forward = 0x7f0c03f3;
        public static final int menu_att_mgr_keymenu_group = 0x7f0c03f7;
        public static final int menu_att_mgr_order_fwd_by_email = 0x7f0c03f5;
        public static final int menu_att_mgr_order_mime = 0x7f0c0448;
        public static final int menu_att_mgr_order_name = 0x7f0c0447;
        public static final int menu_att_mgr_order_rev_date = 0x7f0c044a;
        public static final int menu_att_mgr_order_search = 0x7f0c03f6;
        public static final int menu_att_mgr_order_size = 0x7f0c0449;
        public static final int menu_att_mgr_settings = 0x7f0c03f8;
        public static final int menu_att_mgr_share = 0x7f0c03f4;
        public static final int menu_compose_edit_draft = 0x7f0c0401;
        public static final int menu_compose_forward = 0x7f0c0403;
        public static final int menu_compose_reply = 0x7f0c0405;
        public static final int menu_compose_reply_all = 0x7f0c0402;
        public static final int menu_compose_star = 0x7f0c0406;
        public static final int menu_con_merge_addstar = 0x7f0c0421;
        public static final int menu_con_merge_allread = 0x7f0c0423;
        public static final int menu_con_merge_allunread = 0x7f0c0424;
        public static final int menu_con_merge_removestar = 0x7f0c0422;
        public static final int menu_download_again = 0x7f0c0436;
        public static final int menu_icon = 0x7f0c035d;
        public static final int menu_save = 0x7f0c0432;
        public static final int menu_save_all = 0x7f0c0433;
        public static final int menu_share = 0x7f0c0434;
        public static final int menu_share_all = 0x7f0c0435;
        public static final int merged_count_background = 0x7f0c0245;
        public static final int merged_count_text = 0x7f0c0246;
        public static final int message = 0x7f0c02c2;
        public static final int message_counts = 0x7f0c0328;
        public static final int message_footer = 0x7f0c0395;
        public static final int message_group = 0x7f0c03a3;
        public static final int message_header = 0x7f0c02bd;
        public static final int message_list = 0x7f0c03d7;
        public static final int mins10 = 0x7f0c001a;
        public static final int mins240 = 0x7f0c001b;
        public static final int mins60 = 0x7f0c001c;
        public static final int mins720 = 0x7f0c001d;
        public static final int minute = 0x7f0c03be;
        public static final int miscellaneous_pane = 0x7f0c03c3;
        public static final int mode = 0x7f0c01d9;
        public static final int months1 = 0x7f0c0017;
        public static final int more = 0x7f0c0379;
        public static final int more_options = 0x7f0c037c;
        public static final int more_options_layout = 0x7f0c034a;
        public static final int move_folder = 0x7f0c000c;
        public static final int move_to = 0x7f0c040b;
        public static final int move_to_inbox = 0x7f0c040d;
        public static final int mute = 0x7f0c0410;
        public static final int name = 0x7f0c002e;
        public static final int nested_folder_container = 0x7f0c0360;
        public static final int network_error = 0x7f0c0257;
        public static final int never = 0x7f0c001e;
        public static final int new_cl_btn_panel = 0x7f0c0229;
        public static final int new_message_notification_bar = 0x7f0c02b8;
        public static final int next = 0x7f0c00ac;
        public static final int notification_ringtone_ll = 0x7f0c008a;
        public static final int notification_vibrate = 0x7f0c008d;
        public static final int notification_vibrate_rl = 0x7f0c008c;
        public static final int now_version = 0x7f0c0322;
        public static final int np__decrement = 0x7f0c000d;
        public static final int np__increment = 0x7f0c000e;
        public static final int np__numberpicker_input = 0x7f0c036a;
        public static final int offical_site = 0x7f0c003a;
        public static final int open_context_menu_id = 0x7f0c0443;
        public static final int open_ser_guide_webview = 0x7f0c0031;
        public static final int other = 0x7f0c030e;
        public static final int other_container = 0x7f0c030d;
        public static final int other_indicator = 0x7f0c030f;
        public static final int outbox = 0x7f0c02ab;
        public static final int outgoing = 0x7f0c0091;
        public static final int overflow = 0x7f0c0272;
        public static final int pagertitle = 0x7f0c03d0;
        public static final int paperclip = 0x7f0c023e;
        public static final int parent = 0x7f0c0111;
        public static final int pdf = 0x7f0c0308;
        public static final int pdf_container = 0x7f0c0307;
        public static final int pdf_indicator = 0x7f0c0309;
        public static final int personal_indicator = 0x7f0c024a;
        public static final int personal_level = 0x7f0c000f;
        public static final int photo = 0x7f0c0104;
        public static final int photo_activity_background = 0x7f0c036f;
        public static final int photo_activity_root_view = 0x7f0c036e;
        public static final int photo_activity_temporary_image = 0x7f0c0370;
        public static final int photo_preview = 0x7f0c0373;
        public static final int photo_preview_image = 0x7f0c0374;
        public static final int photo_view = 0x7f0c0372;
        public static final int photo_view_menu_group = 0x7f0c0431;
        public static final int photo_view_pager = 0x7f0c0371;
        public static final int pick = 0x7f0c0336;
        public static final int pick_done = 0x7f0c0335;
        public static final int ppt = 0x7f0c0302;
        public static final int ppt_container = 0x7f0c0301;
        public static final int ppt_indicator = 0x7f0c0303;
        public static final int preference_auto_advance = 0x7f0c0056;
        public static final int preference_chat_view = 0x7f0c005f;
        public static final int preference_chat_view_checkbox = 0x7f0c0060;
        public static final int preference_chat_view_text = 0x7f0c0061;
        public static final int preference_confirm_delete = 0x7f0c0050;
        public static final int preference_confirm_delete_checkbox = 0x7f0c0051;
        public static final int preference_confirm_gesture_pwd = 0x7f0c004e;
        public static final int preference_confirm_gesture_pwd_checkbox = 0x7f0c004f;
        public static final int preference_confirm_send = 0x7f0c0052;
        public static final int preference_confirm_send_checkbox = 0x7f0c0053;
        public static final int preference_push_open = 0x7f0c005c;
        public static final int preference_sender_image = 0x7f0c0058;
        public static final int preference_sender_image_checkbox = 0x7f0c0059;
        public static final int preference_settings_summary_line_txt_size = 0x7f0c0062;
        public static final int preference_silence_period = 0x7f0c0093;
        public static final int preference_silence_period_btn = 0x7f0c0095;
        public static final int preference_silence_period_checkbox = 0x7f0c0094;
        public static final int preference_silence_period_summary = 0x7f0c0096;
        public static final int preference_swipe_delete = 0x7f0c005a;
        public static final int preference_swipe_delete_checkbox = 0x7f0c005b;
        public static final int preference_topic_merge = 0x7f0c005d;
        public static final int preference_topic_merge_checkbox = 0x7f0c005e;
        public static final int prefetched_dont_show = 0x7f0c0119;
        public static final int prefetched_got_it = 0x7f0c011b;
        public static final int prefetched_message = 0x7f0c0115;
        public static final int prefetched_sub_message = 0x7f0c0117;
        public static final int prefetched_title = 0x7f0c0113;
        public static final int preview_attachment = 0x7f0c042c;
        public static final int previous = 0x7f0c00ad;
        public static final int progress = 0x7f0c0266;
        public static final int progress_dialog_layout_head = 0x7f0c011f;
        public static final int progress_dialog_message = 0x7f0c0121;
        public static final int progress_dialog_percent = 0x7f0c0123;
        public static final int progress_dialog_progressbar = 0x7f0c0122;
        public static final int progress_dialog_title = 0x7f0c0120;
        public static final int progress_number = 0x7f0c02c1;
        public static final int progress_percent = 0x7f0c02c0;
        public static final int prompt_tv = 0x7f0c010a;
        public static final int push = 0x7f0c001f;
        public static final int quick_bottom_divider = 0x7f0c037b;
        public static final int quick_list = 0x7f0c037e;
        public static final int quick_reply = 0x7f0c037f;
        public static final int quick_reply_bar = 0x7f0c0189;
        public static final int quick_reply_dialog_layout = 0x7f0c037d;
        public static final int quick_reply_layout = 0x7f0c0378;
        public static final int quick_response_text = 0x7f0c0380;
        public static final int quoted_text_area = 0x7f0c0382;
        public static final int quoted_text_button_bar = 0x7f0c0384;
        public static final int quoted_text_row = 0x7f0c0385;
        public static final int quoted_text_view = 0x7f0c01a1;
        public static final int quoted_text_web_view = 0x7f0c038a;
        public static final int radioGroup = 0x7f0c03ad;
        public static final int read = 0x7f0c041f;
        public static final int recipient_bcc_divider = 0x7f0c020f;
        public static final int recipient_bcc_panel = 0x7f0c020b;
        public static final int recipient_cc_divider = 0x7f0c020a;
        public static final int recipient_edit_text_bcc = 0x7f0c038b;
        public static final int recipient_edit_text_cc = 0x7f0c038c;
        public static final int recipient_edit_text_to = 0x7f0c038d;
        public static final int recipient_list_bcc_label = 0x7f0c020c;
        public static final int recipient_list_to_label = 0x7f0c0202;
        public static final int recipient_list_view_bcc = 0x7f0c020e;
        public static final int recipient_list_view_cc = 0x7f0c0209;
        public static final int recipient_list_view_to = 0x7f0c0204;
        public static final int recipient_scroll_cc_label = 0x7f0c0206;
        public static final int recipient_scroll_view = 0x7f0c0203;
        public static final int recipient_scroll_view_bcc = 0x7f0c020d;
        public static final int recipient_scroll_view_cc = 0x7f0c0208;
        public static final int recipient_to_divider = 0x7f0c0205;
        public static final int recipients_content = 0x7f0c027c;
        public static final int recipients_date = 0x7f0c027e;
        public static final int recipients_summary = 0x7f0c027d;
        public static final int recpient_list_add_bcc_btn = 0x7f0c0207;
        public static final int recv_time = 0x7f0c031d;
        public static final int refresh = 0x7f0c0416;
        public static final int relativeLayout = 0x7f0c0391;
        public static final int remove_attachment = 0x7f0c015d;
        public static final int remove_folder = 0x7f0c0408;
        public static final int remove_star = 0x7f0c0420;
        public static final int reply = 0x7f0c02a2;
        public static final int reply_all = 0x7f0c02a3;
        public static final int reply_message = 0x7f0c037a;
        public static final int reply_state = 0x7f0c0010;
        public static final int report_phishing = 0x7f0c0414;
        public static final int report_rendering_improvement = 0x7f0c0430;
        public static final int report_rendering_problem = 0x7f0c042f;
        public static final int report_spam = 0x7f0c0412;
        public static final int resend_all = 0x7f0c041c;
        public static final int respond_inline_button = 0x7f0c0388;
        public static final int retry_button = 0x7f0c0377;
        public static final int right = 0x7f0c0023;
        public static final int right_arrow = 0x7f0c0195;
        public static final int right_line = 0x7f0c03e8;
        public static final int ringtone_arrow = 0x7f0c008b;
        public static final int rlCheckBox = 0x7f0c0324;
        public static final int root = 0x7f0c00b0;
        public static final int save = 0x7f0c03fb;
        public static final int save_attachment = 0x7f0c042d;
        public static final int savedStatusIcon = 0x7f0c0273;
        public static final int scroll = 0x7f0c0321;
        public static final int scroll_bar = 0x7f0c01b5;
        public static final int scroll_indicators = 0x7f0c02b9;
        public static final int scroll_view = 0x7f0c0392;
        public static final int sdcard0 = 0x7f0c02fa;
        public static final int sdcard1 = 0x7f0c02fb;
        public static final int search = 0x7f0c0415;
        public static final int search_bar = 0x7f0c015a;
        public static final int search_header = 0x7f0c0251;
        public static final int search_icon = 0x7f0c038e;
        public static final int search_layout = 0x7f0c0357;
        public static final int search_result_count_view = 0x7f0c038f;
        public static final int select_btn = 0x7f0c0106;
        public static final int select_button = 0x7f0c0194;
        public static final int select_info = 0x7f0c02f4;
        public static final int select_tv = 0x7f0c0107;
        public static final int selected = 0x7f0c0342;
        public static final int selector = 0x7f0c031a;
        public static final int selector_container = 0x7f0c0340;
        public static final int send = 0x7f0c02e7;
        public static final int send_conversation = 0x7f0c02e9;
        public static final int send_date = 0x7f0c02a9;
        public static final int sender = 0x7f0c031c;
        public static final int sender_email = 0x7f0c02a8;
        public static final int sender_name = 0x7f0c02a7;
        public static final int sender_panel = 0x7f0c0367;
        public static final int senders = 0x7f0c0240;
        public static final int senders_textView = 0x7f0c033c;
        public static final int separator = 0x7f0c00ef;
        public static final int server_setup_view = 0x7f0c00cc;
        public static final int set_blacklist = 0x7f0c01f9;
        public static final int set_blacklist_root = 0x7f0c01f7;
        public static final int set_blacklist_text = 0x7f0c01f8;
        public static final int set_popup = 0x7f0c01f6;
        public static final int set_popup_root = 0x7f0c01f4;
        public static final int set_popup_text = 0x7f0c01f5;
        public static final int set_vip = 0x7f0c01f0;
        public static final int set_vip_root = 0x7f0c01ee;
        public static final int set_vip_text = 0x7f0c01ef;
        public static final int settings = 0x7f0c03fe;
        public static final int setup_fragment = 0x7f0c00cb;
        public static final int share_link_context_menu_id = 0x7f0c0445;
        public static final int show_accepted_address_list = 0x7f0c011d;
        public static final int show_more_folders_count_textView = 0x7f0c0363;
        public static final int show_more_folders_row = 0x7f0c0361;
        public static final int show_more_folders_textView = 0x7f0c0362;
        public static final int show_original = 0x7f0c0411;
        public static final int show_pictures_text = 0x7f0c029a;
        public static final int show_quote = 0x7f0c0397;
        public static final int size = 0x7f0c031e;
        public static final int sms_context_menu_id = 0x7f0c043a;
        public static final int snap_header = 0x7f0c02b7;
        public static final int snippet = 0x7f0c0247;
        public static final int sp_account = 0x7f0c010d;
        public static final int spam_warning = 0x7f0c029b;
        public static final int spam_warning_bottom_border = 0x7f0c029f;
        public static final int spam_warning_icon = 0x7f0c029c;
        public static final int spam_warning_link = 0x7f0c029e;
        public static final int spam_warning_text = 0x7f0c029d;
        public static final int spinner_account_address = 0x7f0c02bf;
        public static final int spinner_account_name = 0x7f0c02be;
        public static final int spinners_table = 0x7f0c00c3;
        public static final int splash_copyright = 0x7f0c03b1;
        public static final int star = 0x7f0c024c;
        public static final int star_image = 0x7f0c023c;
        public static final int start = 0x7f0c0024;
        public static final int startTimePicker = 0x7f0c0098;
        public static final int startTimePicker_title = 0x7f0c0097;
        public static final int state = 0x7f0c0320;
        public static final int state_divider = 0x7f0c031f;
        public static final int static_from_content = 0x7f0c01d6;
        public static final int status_bar_latest_event_content = 0x7f0c03c4;
        public static final int sub_mention_message = 0x7f0c03a5;
        public static final int subject = 0x7f0c01e3;
        public static final int subjectContainer = 0x7f0c0244;
        public static final int subjectline = 0x7f0c01e1;
        public static final int submit_view = 0x7f0c00f5;
        public static final int suggest = 0x7f0c02d1;
        public static final int suggest_indicator_img = 0x7f0c02d4;
        public static final int suggest_indicator_line = 0x7f0c02d2;
        public static final int suggest_indicator_txt = 0x7f0c02d3;
        public static final int summary = 0x7f0c0068;
        public static final int summary_txt = 0x7f0c0065;
        public static final int super_collapsed_block = 0x7f0c03b2;
        public static final int super_collapsed_text = 0x7f0c03b3;
        public static final int support = 0x7f0c02e1;
        public static final int support_indicator_img = 0x7f0c02e4;
        public static final int support_indicator_line = 0x7f0c02e2;
        public static final int support_indicator_txt = 0x7f0c02e3;
        public static final int swipe_panel = 0x7f0c03b9;
        public static final int swipe_text = 0x7f0c03ba;
        public static final int swipeable_content = 0x7f0c0269;
        public static final int switch_to_chat = 0x7f0c041e;
        public static final int switch_view = 0x7f0c0426;
        public static final int sync_layout = 0x7f0c03c9;
        public static final int sync_trigger = 0x7f0c0265;
        public static final int tag = 0x7f0c0029;
        public static final int tap_to_configure = 0x7f0c03d9;
        public static final int teaser_right_edge = 0x7f0c03bc;
        public static final int tentative = 0x7f0c0297;
        public static final int tentative_root = 0x7f0c0296;
        public static final int terms_service = 0x7f0c003b;
        public static final int text = 0x7f0c026a;
        public static final int text1 = 0x7f0c035e;
        public static final int text_area = 0x7f0c02b1;
        public static final int text_layout = 0x7f0c0339;
        public static final int text_line1 = 0x7f0c02b2;
        public static final int text_line2 = 0x7f0c02b3;
        public static final int textview = 0x7f0c0332;
        public static final int thumbnail = 0x7f0c015c;
        public static final int title = 0x7f0c0040;
        public static final int title_container = 0x7f0c00f3;
        public static final int title_layout = 0x7f0c039f;
        public static final int titlebar_rl = 0x7f0c032b;
        public static final int to = 0x7f0c01de;
        public static final int to_content = 0x7f0c01db;
        public static final int to_content_bottom_divider = 0x7f0c01df;
        public static final int to_head_layout = 0x7f0c0285;
        public static final int to_heading = 0x7f0c0284;
        public static final int to_label = 0x7f0c01dc;
        public static final int to_layout = 0x7f0c0283;
        public static final int top = 0x7f0c0025;
        public static final int top_border = 0x7f0c0394;
        public static final int trends = 0x7f0c02dd;
        public static final int trends_indicator_img = 0x7f0c02e0;
        public static final int trends_indicator_line = 0x7f0c02de;
        public static final int trends_indicator_txt = 0x7f0c02df;
        public static final int tv = 0x7f0c00af;
        public static final int tv_expanded_cc_names = 0x7f0c0185;
        public static final int tv_expanded_to_names = 0x7f0c0184;
        public static final int tv_names = 0x7f0c0183;
        public static final int tv_sendtime = 0x7f0c017a;
        public static final int two_pane_activity = 0x7f0c03bf;
        public static final int txt = 0x7f0c030b;
        public static final int txt_container = 0x7f0c030a;
        public static final int txt_indicator = 0x7f0c030c;
        public static final int uncertain_btn = 0x7f0c010c;
        public static final int uncertain_v_gestureSV = 0x7f0c0109;
        public static final int uncertain_v_logoIV = 0x7f0c0108;
        public static final int undo_descriptionview = 0x7f0c03b4;
        public static final int undo_icon = 0x7f0c03b6;
        public static final int undo_separator = 0x7f0c03b5;
        public static final int undo_text = 0x7f0c03b7;
        public static final int undo_text11 = 0x7f0c03b8;
        public static final int unread = 0x7f0c002d;
        public static final int unread_container = 0x7f0c00fc;
        public static final int unread_divider = 0x7f0c0179;
        public static final int unread_image = 0x7f0c00fd;
        public static final int unread_mark = 0x7f0c03dc;
        public static final int unread_state = 0x7f0c023f;
        public static final int unread_to_top = 0x7f0c01f3;
        public static final int unread_to_top_root=0x7f0c01f1;
        public static final int unread_to_top_text=0x7f0c01f2;
        public static final int unseen=0x7f0c018f;
        public static final int unselected=0x7f0c0341;
        public static final int unzpipped_password=0x7f0c036d;
        public static final int update=0x7f0c02d5;
        public static final int update_indicator_img=0x7f0c02d8;
        public static final int update_indicator_line=0x7f0c02d6;
        public static final int update_indicator_txt=0x7f0c02d7;
        public static final int upper_date=0x7f0c02a5;
        public static final int upper_quotedtext_divider_bar=0x7f0c0383;
        public static final int userhead_root=0x7f0c017d;
        public static final int verbose_logging=0x7f0c02c4;
        public static final int vertical_line=0x7f0c02d0;
        public static final int viewstub_app_version=0x7f0c004c;
        public static final int wait=0x7f0c03c5;
        public static final int wait_for_sync_title=0x7f0c03c6;
        public static final int warm_prompt=0x7f0c0323;
        public static final int webview=0x7f0c02b5;
        public static final int webview_bottom=0x7f0c039b;
        public static final int webview_top=0x7f0c039c;
        public static final int weeks1=0x7f0c0018;
        public static final int weeks2=0x7f0c0019;
        public static final int welcome_btn_colse=0x7f0c0011;
        public static final int welcome_image_view=0x7f0c03b0;
        public static final int welcome_start_btn=0x7f0c0012;
        public static final int whatsnew_indexs=0x7f0c03d1;
        public static final int whatsnew_viewpager=0x7f0c03cf;
        public static final int widget_attachment=0x7f0c03df;
        public static final int widget_compose=0x7f0c03d6;
        public static final int widget_count=0x7f0c03d4;
        public static final int widget_date=0x7f0c03e0;
        public static final int widget_from=0x7f0c03dd;
        public static final int widget_header=0x7f0c03d2;
        public static final int widget_invite=0x7f0c03de;
        public static final int widget_loading=0x7f0c03e2;
        public static final int widget_message=0x7f0c03da;
        public static final int widget_subject=0x7f0c03e1;
        public static final int widget_tap=0x7f0c03d5;
        public static final int widget_title=0x7f0c03d3;
        public static final int wps_entry_fragment=0x7f0c03e4;
        public static final int wps_loading=0x7f0c02f7;
        public static final int wpsdoc=0x7f0c03e5;
        public static final int wpsother=0x7f0c03ec;
        public static final int wpspdf=0x7f0c03ea;
        public static final int wpsppt=0x7f0c03e6;
        public static final int wpstxt=0x7f0c03eb;
        public static final int wpsxls=0x7f0c03e9;
        public static final int xls=0x7f0c0305;
        public static final int xls_container=0x7f0c0304;
        public static final int xls_indicator=0x7f0c0306;
        public static final int zip_viewer_empty_view=0x7f0c03f0;
        public static final int zip_viewer_format_image=0x7f0c0152;
        public static final int zip_viewer_loading=0x7f0c03ef;
        public static final int zip_viewer_name=0x7f0c0153;
        public static final int zip_viewer_recv_time=0x7f0c0154;
        public static final int zip_viewer_size=0x7f0c0155;
        public static final int zipview_listview=0x7f0c03ee;
        public static final int account_setup_options_mail_window=0x7f0c00b4;
        public static final int action_bar_spinner=0x7f0c00b5;
        public static final int action_bar_spinner_text=0x7f0c00b6;
        public static final int add_image=0x7f0c00b7;
        public static final int agree=0x7f0c00b8;
        public static final int alphabet_bar=0x7f0c00b9;
        public static final int alphabet_header=0x7f0c00c5;
        public static final int alphabet_header_layout=0x7f0c00c6;
        public static final int alphabet_toast=0x7f0c00c7;
        public static final int att_eml_more_atts=0x7f0c00c9;
        public static final int att_eml_more_atts_layout=0x7f0c00ca;
        public static final int att_mgr_activity_listview=0x7f0c00ce;
        public static final int att_mgr_btn_panel=0x7f0c00cf;
        public static final int att_mgr_empty_view=0x7f0c00d0;
        public static final int att_mgr_loading=0x7f0c00d5;
        public static final int att_mgr_no_attachment=0x7f0c00db;
        public static final int attachment_bar_list=0x7f0c00dc;
        public static final int attachment_bar_list_origin_invisible=0x7f0c00e3;
        public static final int attachment_bottom_divider=0x7f0c00e4;
        public static final int attachment_container=0x7f0c00e5;
        public static final int attachment_delete=0x7f0c00e7;
        public static final int attachment_gray_layer=0x7f0c00e8;
        public static final int attachment_list=0x7f0c00e9;
        public static final int attachment_mgr_download_status=0x7f0c00ea;
        public static final int attachment_mgr_download_status_divider=0x7f0c00eb;
        public static final int attachment_mgr_downloading=0x7f0c00ec;
        public static final int attachment_mgr_format_image=0x7f0c00ed;
        public static final int attachment_mgr_mimeType=0x7f0c00ee;
        public static final int attachment_mgr_name=0x7f0c00f0;
        public static final int attachment_mgr_recv_time=0x7f0c00f1;
        public static final int attachment_mgr_save_icon=0x7f0c00f8;
        public static final int attachment_mgr_select_image=0x7f0c00f9;
        public static final int attachment_mgr_sender=0x7f0c00fb;
        public static final int attachment_mgr_size=0x7f0c00fe;
        public static final int attachment_top_divider=0x7f0c00ff;
        public static final int back=0x7f0c0100;
        public static final int bottom_btn_att_mgr_fwd=0x7f0c0101;
        public static final int bottom_btn_att_mgr_multichoice=0x7f0c0102;
        public static final int bottom_btn_att_mgr_order_delete=0x7f0c0103;
        public static final int bottom_btn_att_mgr_order_sort=0x7f0c010f;
        public static final int bottom_btn_att_mgr_search=0x7f0c0110;
        public static final int bottom_btn_att_mgr_share=0x7f0c0112;
        public static final int bottom_btn_delete=0x7f0c0114;
        public static final int bottom_btn_discard_drafts=0x7f0c0116;
        public static final int bottom_btn_moveto=0x7f0c0118;
        public static final int bottom_btn_new=0x7f0c011a;
        public static final int bottom_btn_read=0x7f0c011c;
        public static final int bottom_btn_search=0x7f0c011e;
        public static final int bottom_btn_selection=0x7f0c0124;
        public static final int bottom_btn_star=0x7f0c0125;
        public static final int bottom_btn_unread=0x7f0c0126;
        public static final int bottom_btn_unstar=0x7f0c0127;
        public static final int bottom_more_image=0x7f0c0128;
        public static final int bottom_more_text=0x7f0c0129;
        public static final int btn_attachment=0x7f0c012a;
        public static final int btn_check=0x7f0c012b;
        public static final int btn_contacts=0x7f0c012c;
        public static final int button_dismiss=0x7f0c012d;
        public static final int button_trash=0x7f0c012e;
        public static final int center_line=0x7f0c012f;
        public static final int change_folders=0x7f0c0130;
        public static final int chat_content=0x7f0c0131;
        public static final int chat_content_background=0x7f0c0132;
        public static final int chat_msg_item_read=0x7f0c0133;
        public static final int chat_msg_item_star=0x7f0c0134;
        public static final int chat_msg_item_userinfo=0x7f0c0135;
        public static final int chat_msg_itemexpand_recipient=0x7f0c0136;
        public static final int chat_right_divider=0x7f0c0137;
        public static final int chat_view_fill=0x7f0c0138;
        public static final int chat_view_layout=0x7f0c0139;
        public static final int child_fragment_container=0x7f0c013e;
        public static final int cl_btn_panel=0x7f0c013f;
        public static final int compose=0x7f0c0140;
        public static final int compose_toolsbar_buautonum=0x7f0c0141;
        public static final int compose_toolsbar_bullet=0x7f0c0142;
        public static final int compose_toolsbar_bullets=0x7f0c0143;
        public static final int compose_toolsbar_font=0x7f0c0144;
        public static final int compose_toolsbar_font_b=0x7f0c0145;
        public static final int compose_toolsbar_font_color=0x7f0c0146;
        public static final int compose_toolsbar_font_i=0x7f0c0147;
        public static final int compose_toolsbar_font_u=0x7f0c0148;
        public static final int compose_toolsbar_media=0x7f0c014a;
        public static final int compose_toolsbar_media_camera=0x7f0c014b;
        public static final int compose_toolsbar_media_picture=0x7f0c014c;
        public static final int compose_toolsbar_media_record=0x7f0c014d;
        public static final int contact_email_textView=0x7f0c014e;
        public static final int contact_imageView=0x7f0c014f;
        public static final int contact_info_imageView=0x7f0c0150;
        public static final int contact_list_display_home=0x7f0c0151;
        public static final int contact_list_display_compose=0x7f0cb000;
        public static final int contact_list_display_view=0x7f0c0156;
        public static final int contact_list_home=0x7f0c0157;
        public static final int contact_list_image=0x7f0c015b;
        public static final int contact_list_image_vip=0x7f0c015e;
        public static final int contact_list_item_cb=0x7f0c015f;
        public static final int contact_list_item_mail=0x7f0c0160;
        public static final int contact_list_item_name=0x7f0c0161;
        public static final int contact_list_tv=0x7f0c0162;
        public static final int contact_name_textView=0x7f0c0163;
        public static final int container=0x7f0c0164;
        public static final int container_check_box_at_bottom=0x7f0c0165;
        public static final int content_ellipsize_text=0x7f0c0166;
        public static final int content_pane=0x7f0c0167;
        public static final int content_webview=0x7f0c0168;
        public static final int conversation_dialog_subject=0x7f0c0169;
        public static final int conversation_list_move=0x7f0c016a;
        public static final int conversation_list_read=0x7f0c016b;
        public static final int conversation_list_star=0x7f0c016c;
        public static final int conversation_quick_reply=0x7f0c016d;
        public static final int conversation_subject_dialog=0x7f0c016e;
        public static final int conversation_subject_dialog_scroll=0x7f0c016f;
        public static final int count=0x7f0c0170;
        public static final int cover_layout=0x7f0c0171;
        public static final int current_alphabet_header=0x7f0c0172;
        public static final int current_alphabet_header_layout=0x7f0c0173;
        public static final int data=0x7f0c0174;
        public static final int data_mask=0x7f0c0175;
        public static final int debugItems=0x7f0c0176;
        public static final int delete=0x7f0c0177;
        public static final int delete_all=0x7f0c0178;
        public static final int delete_button=0x7f0c017c;
        public static final int delete_placeholder=0x7f0c017e;
        public static final int device_root=0x7f0c0180;
        public static final int dialog_button_cancel=0x7f0c0181;
        public static final int dialog_button_ok=0x7f0c0182;
        public static final int dialog_button_panel=0x7f0c0186;
        public static final int dialog_button_title=0x7f0c0187;
        public static final int dialog_container_divider=0x7f0c0188;
        public static final int dialog_layout_title=0x7f0c018c;
        public static final int dialog_message_divider=0x7f0c018e;
        public static final int dialog_title_divider=0x7f0c0191;
        public static final int dim_bg_layout=0x7f0c0192;
        public static final int discard_drafts=0x7f0c0193;
        public static final int doc=0x7f0c0196;
        public static final int doc_indicator=0x7f0c0197;
        public static final int done=0x7f0c0198;
        public static final int done_action=0x7f0c0199;
        public static final int download_all_attachments=0x7f0c019a;
        public static final int download_image=0x7f0c019b;
        public static final int download_status_container=0x7f0c019c;
        public static final int downloading_content_progress=0x7f0c019d;
        public static final int drawer_container=0x7f0c019f;
        public static final int drawer_pullout=0x7f0c01a0;
        public static final int edit=0x7f0c01a2;
        public static final int edittoolbar_edit_group_bullets_root=0x7f0c01a4;
        public static final int edittoolbar_edit_group_fontcolor_root=0x7f0c5000;
        public static final int edittoolbar_edit_group_fontsize_root=0x7f0c5001;
        public static final int edittoolbar_edit_group_media_root=0x7f0c5002;
        public static final int empty=0x7f0c01a5;
        public static final int empty_container=0x7f0c01a6;
        public static final int empty_view=0x7f0c01a7;
        public static final int empty_view_group=0x7f0c01a8;
        public static final int endTimePicker=0x7f0c01a9;
        public static final int endTimePicker_title=0x7f0c01aa;
        public static final int error_action_button=0x7f0c01ab;
        public static final int et_password=0x7f0c01ac;
        public static final int feedback_entry=0x7f0c01ad;
        public static final int feedback_fragment=0x7f0c01ae;
        public static final int feedback_image=0x7f0c01af;
        public static final int feedback_resend=0x7f0c01b0;
        public static final int feedback_text=0x7f0c01b1;
        public static final int feedback_time=0x7f0c01b2;
        public static final int feedback_zan=0x7f0c01b3;
        public static final int file_list=0x7f0c01b6;
        public static final int fm_format_image=0x7f0c01b7;
        public static final int fm_name=0x7f0c01b8;
        public static final int fm_recv_time=0x7f0c01b9;
        public static final int fm_selector=0x7f0c01ba;
        public static final int fm_size=0x7f0c01bb;
    }
    public static final class integer {
        public static final int account_spinner_window_size=0x7f0d0000;
        public static final int actionbar_hidden_non_cab_items_no_physical_button=0x7f0d0001;
        public static final int actionbar_max_items=0x7f0d0002;
        public static final int ap_fade_animation_duration=0x7f0d0003;
        public static final int ap_overflow_max_count=0x7f0d0004;
        public static final int ap_placeholder_animation_duration=0x7f0d0005;
        public static final int ap_progress_animation_delay=0x7f0d0006;
        public static final int ap_progress_animation_duration=0x7f0d0007;
        public static final int attachment_preview_max_size=0x7f0d0008;
        public static final int attachment_thumbnail_height=0x7f0d003e;
        public static final int attachment_thumbnail_width=0x7f0d003f;
        public static final int batch_progress_display_time=0x7f0d0009;
        public static final int batch_progress_wait_time=0x7f0d000a;
        public static final int bottom_padding=0x7f0d000b;
        public static final int chips_max_lines=0x7f0d000c;
        public static final int conv_item_view_cab_anim_duration=0x7f0d000d;
        public static final int conversation_desired_font_size_px=0x7f0d000e;
        public static final int conversation_header_mode=0x7f0d000f;
        public static final int conversation_list_search_header_mode=0x7f0d0010;
        public static final int conversation_list_weight=0x7f0d0011;
        public static final int conversation_unstyled_font_size_px=0x7f0d0012;
        public static final int conversation_view_weight=0x7f0d0013;
        public static final int conversation_webview_viewport_px=0x7f0d0014;
        public static final int conversationview_min_show_loading=0x7f0d0015;
        public static final int conversationview_show_loading_delay=0x7f0d0016;
        public static final int default_stroke_width=0x7f0d0017;
        public static final int dialog_animationDefaultDur=0x7f0d0018;
        public static final int dialog_animationShortDur=0x7f0d0019;
        public static final int dismiss_all_leavebehinds_long_delay=0x7f0d001a;
        public static final int dismiss_all_leavebehinds_short_delay=0x7f0d001b;
        public static final int dismiss_undo_bar_delay_ms=0x7f0d001c;
        public static final int escape_animation_duration=0x7f0d001d;
        public static final int fade_duration=0x7f0d001e;
        public static final int fade_in_animation_duration=0x7f0d001f;
        public static final int fadein_cc_bcc_dur=0x7f0d0020;
        public static final int folder_item_refresh_delay_ms=0x7f0d0021;
        public static final int folder_list_weight=0x7f0d0022;
        public static final int html_conv_progress_display_time=0x7f0d0023;
        public static final int html_conv_progress_wait_time=0x7f0d0024;
        public static final int leaveBehindSwipeScrollSlop=0x7f0d0025;
        public static final int left_padding=0x7f0d0026;
        public static final int maxUnreadCount=0x7f0d0027;
        public static final int max_auto_load_messages=0x7f0d0028;
        public static final int max_dismiss_velocity=0x7f0d0029;
        public static final int max_escape_animation_duration=0x7f0d002a;
        public static final int max_num_notification_digest_items=0x7f0d002b;
        public static final int nested_folders_collapse_threshold=0x7f0d002c;
        public static final int quick_reply_max_line=0x7f0d0040;
        public static final int quick_reply_min_line=0x7f0d0041;
        public static final int reenter_fullscreen_delay_time_in_millis=0x7f0d002d;
        public static final int right_padding=0x7f0d002e;
        public static final int show_undo_bar_delay_ms=0x7f0d002f;
        public static final int shrink_animation_duration=0x7f0d0030;
        public static final int slide_animation_duration=0x7f0d0031;
        public static final int snap_animation_duration=0x7f0d0032;
        public static final int swipeScrollSlop=0x7f0d0033;
        public static final int swipe_escape_velocity=0x7f0d0034;
        public static final int swipe_senders_length=0x7f0d0035;
        public static final int timestamp_update_interval=0x7f0d0036;
        public static final int top_padding=0x7f0d0037;
        public static final int undo_notification_timeout=0x7f0d0038;
        public static final int use_folder_list_fragment_transition=0x7f0d0039;
        public static final int use_tablet_ui=0x7f0d003a;
        public static final int webview_initial_delay=0x7f0d003b;
        public static final int widget_folder_refresh_delay_ms=0x7f0d003c;
        public static final int widget_refresh_delay_ms=0x7f0d003d;
    }
    public static final class layout {
        public static final int account_header=0x7f040000;
        public static final int account_item=0x7f040001;
        public static final int account_open_service_guide_dialog_layout=0x7f040002;
        public static final int account_setting_list_title=0x7f040003;
        public static final int account_settings_about_fragment=0x7f040004;
        public static final int account_settings_about_layout=0x7f040005;
        public static final int account_settings_buttons=0x7f040006;
        public static final int account_settings_divider=0x7f040007;
        public static final int account_settings_divider_no_margin=0x7f040008;
        public static final int account_settings_edit_layout=0x7f040009;
        public static final int account_settings_edit_quick_responses_fragment=0x7f04000a;
        public static final int account_settings_folder_layout=0x7f04000b;
        public static final int account_settings_general_app_version=0x7f04000c;
        public static final int account_settings_general_four_line=0x7f04000d;
        public static final int account_settings_general_fragment=0x7f04000e;
        public static final int account_settings_general_freedback=0x7f04000f;
        public static final int account_settings_general_one_line=0x7f040010;
        public static final int account_settings_general_three_line=0x7f040011;
        public static final int account_settings_general_two_line=0x7f040012;
        public static final int account_settings_preference_item=0x7f040013;
        public static final int account_settings_preference_item_options=0x7f040014;
        public static final int account_settings_preferences_edits=0x7f040015;
        public static final int account_settings_preferences_layout=0x7f040016;
        public static final int account_settings_region=0x7f040017;
        public static final int account_settings_signature_layout=0x7f040018;
        public static final int account_settings_silence_period_layout=0x7f040019;
        public static final int account_setup_account_type=0x7f04001a;
        public static final int account_setup_basics=0x7f04001b;
        public static final int account_setup_basics_common_0=0x7f04001c;
        public static final int account_setup_basics_common_1=0x7f04001d;
        public static final int account_setup_basics_common_2=0x7f04001e;
        public static final int account_setup_buttons=0x7f04001f;
        public static final int account_setup_changepw=0x7f040020;
        public static final int account_setup_edit_item_layout=0x7f040021;
        public static final int account_setup_list=0x7f040022;
        public static final int account_setup_names=0x7f040023;
        public static final int account_setup_options=0x7f040024;
        public static final int account_setup_options_common=0x7f040025;
        public static final int account_setup_server=0x7f040026;
        public static final int account_setup_server_fragment=0x7f040027;
        public static final int account_type_item=0x7f040028;
        public static final int action_bar_spinner_account_item=0x7f040029;
        public static final int action_bar_spinner_folder_edit=0x7f04002a;
        public static final int action_bar_spinner_folder_item=0x7f04002b;
        public static final int action_bar_spinner_layout=0x7f04002c;
        public static final int actionable_toast_row=0x7f04002d;
        public static final int actionbar_4_mailboxsettings=0x7f04002e;
        public static final int actionbar_folder_pick=0x7f04002f;
        public static final int actionbar_for_account_options=0x7f040030;
        public static final int actionbar_for_account_server=0x7f040031;
        public static final int actionbar_legacy_title=0x7f040032;
        public static final int actionbar_view=0x7f040033;
        public static final int actionbar_view_4_set_up_basics=0x7f040034;
        public static final int actionmode_view=0x7f040035;
        public static final int active_icon=0x7f040036;
        public static final int activity_file_manager=0x7f040037;
        public static final int activity_gesture=0x7f040038;
        public static final int activity_gesture_forget=0x7f040039;
        public static final int activity_kingsoft_agent_debug=0x7f04003a;
        public static final int activity_prefetched_attachment=0x7f04003b;
        public static final int add_to_address_list=0x7f04003c;
        public static final int alert_activity=0x7f04003d;
        public static final int att_download_progress_dialog_layout=0x7f04003e;
        public static final int att_header_layout=0x7f04003f;
        public static final int att_mgr_activity_layout=0x7f040040;
        public static final int att_mgr_activity_long_click_popup=0x7f040041;
        public static final int att_mgr_group_layout=0x7f040042;
        public static final int att_mgr_layout=0x7f040043;
        public static final int att_more_indicator=0x7f040044;
        public static final int attach_actionbar_view=0x7f040045;
        public static final int attachment=0x7f040046;
        public static final int attachment_preview=0x7f040047;
        public static final int bottom_more_item=0x7f040048;
        public static final int card_border=0x7f040049;
        public static final int cc_bcc_view=0x7f04004a;
        public static final int chat_item_content=0x7f04004b;
        public static final int chat_item_left=0x7f04004c;
        public static final int chat_item_name_left=0x7f04004d;
        public static final int chat_item_name_right=0x7f04004e;
        public static final int chat_item_right=0x7f04004f;
        public static final int chat_list_divider=0x7f040050;
        public static final int chat_list_footer=0x7f040051;
        public static final int chat_popup_cornerbg=0x7f040052;
        public static final int chat_popupmenu_cover=0x7f040053;
        public static final int chat_view_layout=0x7f040054;
        public static final int child_folder_item=0x7f040055;
        public static final int chips_alternate_item=0x7f040056;
        public static final int chips_delete_contact_layout=0x7f040057;
        public static final int chips_recipient_dropdown_item=0x7f040058;
        public static final int client_certificate_selector2=0x7f040059;
        public static final int collapsable_attachment_bar=0x7f04005a;
        public static final int compose=0x7f04005b;
        public static final int compose_action_bar_layout=0x7f04005c;
        public static final int compose_attachment_tile=0x7f04005d;
        public static final int compose_body=0x7f04005e;
        public static final int compose_change_account_with_attachment=0x7f04005f;
        public static final int compose_dialog_layout=0x7f040060;
        public static final int compose_dialog_list_item=0x7f040061;
        public static final int compose_edit_toolsbar=0x7f040062;
        public static final int compose_edit_toolsbar_bullets=0x7f040063;
        public static final int compose_edit_toolsbar_fontcolor=0x7f040064;
        public static final int compose_edit_toolsbar_fontsize=0x7f040065;
        public static final int compose_edit_toolsbar_media=0x7f040066;
        public static final int compose_from=0x7f040067;
        public static final int compose_mode_display_item=0x7f040068;
        public static final int compose_mode_item=0x7f040069;
        public static final int compose_recipients=0x7f04006a;
        public static final int compose_subject=0x7f04006b;
        public static final int contact_edit=0x7f04006c;
        public static final int contact_edit_action_bar=0x7f04006d;
        public static final int contact_list=0x7f04006e;
        public static final int contact_list_account_item=0x7f04006f;
        public static final int contact_list_action_bar=0x7f040070;
        public static final int contact_list_action_bar_danfei=0x7f040071;
        public static final int contact_list_danfei=0x7f040072;
        public static final int contact_list_display=0x7f040073;
        public static final int contact_list_display_action_bar=0x7f040074;
        public static final int contact_list_fragment=0x7f040075;
        public static final int contact_list_item=0x7f040076;
        public static final int conversation_action_bar_layout=0x7f040077;
        public static final int conversation_attachment_previews=0x7f040078;
        public static final int conversation_bottom_menu_view=0x7f040079;
        public static final int conversation_contact_item_view=0x7f04007a;
        public static final int conversation_item_delete_mark=0x7f04007b;
        public static final int conversation_item_view_normal=0x7f04007c;
        public static final int conversation_item_view_wide=0x7f04007d;
        public static final int conversation_list=0x7f04007e;
        public static final int conversation_list_footer_view=0x7f04007f;
        public static final int conversation_list_long_click_widget=0x7f040080;
        public static final int conversation_list_progress=0x7f040081;
        public static final int conversation_load_spinner=0x7f040082;
        public static final int conversation_long_press_to_select_tip_view=0x7f040083;
        public static final int conversation_message_attachment_bar=0x7f040084;
        public static final int conversation_message_attachment_tile=0x7f040085;
        public static final int conversation_message_details_header=0x7f040086;
        public static final int conversation_message_details_header_expanded=0x7f040087;
        public static final int conversation_message_footer=0x7f040088;
        public static final int conversation_message_header=0x7f040089;
        public static final int conversation_message_invite=0x7f04008a;
        public static final int conversation_message_show_pics=0x7f04008b;
        public static final int conversation_message_spam_warning=0x7f04008c;
        public static final int conversation_message_upper_header=0x7f04008d;
        public static final int conversation_message_upper_header_actions=0x7f04008e;
        public static final int conversation_message_upper_header_text=0x7f04008f;
        public static final int conversation_outbox_tip_view=0x7f040090;
        public static final int conversation_pager=0x7f040091;
        public static final int conversation_photo_teaser_view=0x7f040092;
        public static final int conversation_side_border_overlay=0x7f040093;
        public static final int conversation_subject=0x7f040094;
        public static final int conversation_sync_disabled_tip_view=0x7f040095;
        public static final int conversation_view=0x7f040096;
        public static final int conversation_view_header=0x7f040097;
        public static final int copy_chip_dialog_layout=0x7f040098;
        public static final int custom_from_dropdown_item=0x7f040099;
        public static final int custom_from_item=0x7f04009a;
        public static final int custom_horz_progress_dialog=0x7f04009b;
        public static final int custom_progress_dialog=0x7f04009c;
        public static final int debug=0x7f04009d;
        public static final int drawer_empty_view=0x7f04009e;
        public static final int eas_account_setup=0x7f04009f;
        public static final int eml_viewer_activity=0x7f0400a0;
        public static final int fake_bottom_border=0x7f0400a1;
        public static final int feedback=0x7f0400a2;
        public static final int feedback_action_bar_layout=0x7f0400a3;
        public static final int feedback_actionbar=0x7f0400a4;
        public static final int feedback_conversation=0x7f0400a5;
        public static final int feedback_item_mime=0x7f0400a6;
        public static final int feedback_item_theirs=0x7f0400a7;
        public static final int feedback_item_top=0x7f0400a8;
        public static final int feedback_webview=0x7f0400a9;
        public static final int file_manager_action_bar=0x7f0400aa;
        public static final int file_manager_attachment_fragment=0x7f0400ab;
        public static final int file_manager_empty_view=0x7f0400ac;
        public static final int file_manager_file_entry_fragment=0x7f0400ad;
        public static final int file_manager_file_fragment=0x7f0400ae;
        public static final int file_manager_folder_fragment=0x7f0400af;
        public static final int file_manager_gallery_fragment=0x7f0400b0;
        public static final int file_manager_layout=0x7f0400b1;
        public static final int file_managr_attachment_item_view=0x7f0400b2;
        public static final int find_new_version=0x7f0400b3;
        public static final int folder_header=0x7f0400b4;
        public static final int folder_item=0x7f0400b5;
        public static final int folder_item_view=0x7f0400b6;
        public static final int folder_list=0x7f0400b7;
        public static final int folder_list_header=0x7f0400b8;
        public static final int folder_pick_actionbar_layout=0x7f0400b9;
        public static final int folder_pick_item=0x7f0400ba;
        public static final int folder_teaser_item=0x7f0400bb;
        public static final int folders_activity=0x7f0400bc;
        public static final int from_dropdown_item=0x7f0400bd;
        public static final int from_item=0x7f0400be;
        public static final int gallery_item_view=0x7f0400bf;
        public static final int gesture_action_bar=0x7f0400c0;
        public static final int horizontal_progressbar_style=0x7f0400c1;
        public static final int inline_image_process_bottom_bar=0x7f0400c2;
        public static final int introduce_activity=0x7f0400c3;
        public static final int kso_dropdown_item=0x7f0400c4;
        public static final int listview_header=0x7f0400c5;
        public static final int login_alert_dialog=0x7f0400c6;
        public static final int mail_actionbar_searchview=0x7f0400c7;
        public static final int mail_search_tab_item=0x7f0400c8;
        public static final int mailbox_item=0x7f0400c9;
        public static final int mailbox_selection_activity=0x7f0400ca;
        public static final int main_content=0x7f0400cb;
        public static final int main_menu=0x7f0400cc;
        public static final int menu_item=0x7f0400cd;
        public static final int more_item=0x7f0400ce;
        public static final int multi_folders_view=0x7f0400cf;
        public static final int nested_folder_teaser_view=0x7f0400d0;
        public static final int network_traffic_tips_dialog=0x7f0400d1;
        public static final int new_email_popup_activity=0x7f0400d2;
        public static final int number_picker_with_selector_wheel=0x7f0400d3;
        public static final int officical_web_site_layout=0x7f0400d4;
        public static final int one_button_button_bar=0x7f0400d5;
        public static final int one_pane_activity=0x7f0400d6;
        public static final int password_input_dialog=0x7f0400d7;
        public static final int photo_activity_view=0x7f0400d8;
        public static final int photo_fragment_view=0x7f0400d9;
        public static final int photo_retry_button=0x7f0400da;
        public static final int quick_reply=0x7f0400db;
        public static final int quick_reply_dialog=0x7f0400dc;
        public static final int quick_reply_list_item=0x7f0400dd;
        public static final int quick_response_edit_dialog=0x7f0400de;
        public static final int quick_response_item=0x7f0400df;
        public static final int quoted_text=0x7f0400e0;
        public static final int radiobutton_single_folders_view=0x7f0400e1;
        public static final int recipient_scroll_edit_text_bcc=0x7f0400e2;
        public static final int recipient_scroll_edit_text_cc=0x7f0400e3;
        public static final int recipient_scroll_edit_text_to=0x7f0400e4;
        public static final int search_actionbar_view=0x7f0400e5;
        public static final int search_bar=0x7f0400e6;
        public static final int search_header_layout=0x7f0400e7;
        public static final int search_results_view=0x7f0400e8;
        public static final int search_tabs_view=0x7f0400e9;
        public static final int secure_conversation_view=0x7f0400ea;
        public static final int secure_conversation_view_noscrollview=0x7f0400eb;
        public static final int secure_conversation_view_webview_bottom=0x7f0400ec;
        public static final int secure_conversation_view_webview_top=0x7f0400ed;
        public static final int select_dialog_multichoice_holo=0x7f0400ee;
        public static final int selection_mailbox_action_bar_layout=0x7f0400ef;
        public static final int set_time_dialog=0x7f0400f0;
        public static final int settings_dialog_layout=0x7f0400f1;
        public static final int settings_dialog_layout_mark_all_unread_to_read=0x7f0400f2;
        public static final int settings_folder_layout=0x7f0400f3;
        public static final int settings_progress_dialog_layout=0x7f0400f4;
        public static final int settings_radio_dialog_layout=0x7f0400f5;
        public static final int settings_radio_item=0x7f0400f6;
        public static final int setup_list_v5_perference_item=0x7f0400f7;
        public static final int shortcut_name_activity=0x7f0400f8;
        public static final int simple_actionbar_view=0x7f0400f9;
        public static final int simple_spinner_dropdown_item=0x7f0400fa;
        public static final int simple_spinner_item=0x7f0400fb;
        public static final int single_folders_view=0x7f0400fc;
        public static final int splash_activity=0x7f0400fd;
        public static final int super_collapsed_block=0x7f0400fe;
        public static final int swipe_leavebehind=0x7f0400ff;
        public static final int swipe_leavebehind_body=0x7f040100;
        public static final int swipe_to_refresh=0x7f040101;
        public static final int teaser_right_edge=0x7f040102;
        public static final int time_picker_layout=0x7f040103;
        public static final int two_button_button_bar=0x7f040104;
        public static final int two_pane_activity=0x7f040105;
        public static final int undo_notification=0x7f040106;
        public static final int wait_container=0x7f040107;
        public static final int wait_default=0x7f040108;
        public static final int wait_for_manual_sync=0x7f040109;
        public static final int wait_for_sync=0x7f04010a;
        public static final int wait_fragment=0x7f04010b;
        public static final int whats1=0x7f04010c;
        public static final int whats2=0x7f04010d;
        public static final int whats3=0x7f04010e;
        public static final int whatsnew_idx_item=0x7f04010f;
        public static final int whatsnew_viewpager=0x7f040110;
        public static final int widget=0x7f040111;
        public static final int widget_conversation_list_item=0x7f040112;
        public static final int widget_loading=0x7f040113;
        public static final int wps_entry_fragment=0x7f040114;
        public static final int wps_fragment_container=0x7f040115;
        public static final int zip_viewer_activity_layout=0x7f040116;
    }
    public static final class drawable {
        public static final int account_auto_item_press=0x7f020000;
        public static final int account_icon_126=0x7f020001;
        public static final int account_icon_126_s=0x7f020002;
        public static final int account_icon_163=0x7f020003;
        public static final int account_icon_163_s=0x7f020004;
        public static final int account_icon_add=0x7f020005;
        public static final int account_icon_all=0x7f020006;
        public static final int account_icon_all_s=0x7f020007;
        public static final int account_icon_exchange=0x7f020008;
        public static final int account_icon_exchange_s=0x7f020009;
        public static final int account_icon_gmail=0x7f02000a;
        public static final int account_icon_gmail_s=0x7f02000b;
        public static final int account_icon_icloud=0x7f02000c;
        public static final int account_icon_icloud_s=0x7f02000d;
        public static final int account_icon_other=0x7f02000e;
        public static final int account_icon_other_s=0x7f02000f;
        public static final int account_icon_outlook=0x7f020010;
        public static final int account_icon_outlook_s=0x7f020011;
        public static final int account_icon_qq=0x7f020012;
        public static final int account_icon_qq_s=0x7f020013;
        public static final int account_icon_yahoo=0x7f020014;
        public static final int account_icon_yahoo_s=0x7f020015;
        public static final int account_radio_button=0x7f020016;
        public static final int account_set_up_auto_email_selector=0x7f020017;
        public static final int account_set_up_spinner_selector=0x7f020018;
        public static final int account_setting_about_icon=0x7f020019;
        public static final int account_setting_quick_response_item_bgcolor=0x7f02001a;
        public static final int account_settings_add_responses=0x7f02001b;
        public static final int account_settings_button_bottom_drawable=0x7f02001c;
        public static final int account_settings_button_bottom_press=0x7f02001d;
        public static final int account_settings_button_delete=0x7f02001e;
        public static final int account_settings_button_delete_down=0x7f02001f;
        public static final int account_settings_button_mid_drawable=0x7f020020;
        public static final int account_settings_button_mid_press=0x7f020021;
        public static final int account_settings_button_press=0x7f020022;
        public static final int account_settings_button_round_drawable=0x7f020023;
        public static final int account_settings_button_selector=0x7f020024;
        public static final int account_settings_button_top_drawable=0x7f020025;
        public static final int account_settings_button_top_press=0x7f020026;
        public static final int account_settings_delete_button_selector=0x7f020027;
        public static final int account_settings_ksoapinner_down=0x7f020028;
        public static final int account_settings_ksoapinner_drawable=0x7f020029;
        public static final int account_settings_log=0x7f02002a;
        public static final int account_settings_log_bottom=0x7f02002b;
        public static final int account_settings_log_top=0x7f02002c;
        public static final int account_settings_progress=0x7f02002d;
        public static final int account_settings_radio_button=0x7f02002e;
        public static final int account_settings_right_arrow=0x7f02002f;
        public static final int account_settings_right_arrow_press=0x7f020030;
        public static final int account_settings_right_arrow_selector=0x7f020031;
        public static final int account_setup_credentials_input_widget_bg=0x7f020032;
        public static final int action_back_normal=0x7f020033;
        public static final int action_back_press=0x7f020034;
        public static final int action_bar_normal=0x7f020035;
        public static final int action_bar_press=0x7f020036;
        public static final int action_bar_pressed=0x7f020037;
        public static final int actionbar_add_folder_selector=0x7f020038;
        public static final int actionbar_background=0x7f020039;
        public static final int actionbar_translucent=0x7f02003a;
        public static final int actionbar_unread_btn=0x7f02003b;
        public static final int actionbar_unread_image_normal=0x7f02003c;
        public static final int active_warning_icon=0x7f02003d;
        public static final int archive=0x7f02003e;
        public static final int arrow_down=0x7f02003f;
        public static final int arrow_down_dark=0x7f020040;
        public static final int arrow_up=0x7f020041;
        public static final int arrow_up_dark=0x7f020042;
        public static final int att_download_progress_horizontal=0x7f020043;
        public static final int att_in_conversation_classic=0x7f020044;
        public static final int att_mgr_actionbar_delete=0x7f020045;
        public static final int att_mgr_actionbar_fwd=0x7f020046;
        public static final int att_mgr_actionbar_sharing=0x7f020047;
        public static final int att_mgr_group_container_selector=0x7f020048;
        public static final int att_mgr_no_attachment=0x7f020049;
        public static final int att_progress_bg_holo_dark=0x7f02004a;
        public static final int att_progress_bg_holo_light=0x7f02004b;
        public static final int att_progress_primary_holo_dark=0x7f02004c;
        public static final int att_progress_secondary_holo_dark=0x7f02004d;
        public static final int attachment_bg_holo=0x7f02004e;
        public static final int attachment_downloaded_arrow=0x7f02004f;
        public static final int banner_background_search=0x7f020050;
        public static final int bg_unselected=0x7f020051;
        public static final int bottom_bar_more_normal=0x7f020052;
        public static final int bottom_bar_more_pressed=0x7f020053;
        public static final int bottom_bar_more_selector=0x7f020054;
        public static final int bottom_bar_normal_send=0x7f020055;
        public static final int bottom_btn_attach_file_normal=0x7f020056;
        public static final int bottom_btn_contact_normal=0x7f020057;
        public static final int bottom_btn_fwd_disable=0x7f020058;
        public static final int bottom_btn_fwd_normal=0x7f020059;
        public static final int bottom_btn_fwd_press=0x7f02005a;
        public static final int bottom_btn_moveto_disable=0x7f02005b;
        public static final int bottom_btn_moveto_normal=0x7f02005c;
        public static final int bottom_btn_newmail_normal=0x7f02005d;
        public static final int bottom_btn_newmail_press=0x7f02005e;
        public static final int bottom_btn_people_normal=0x7f02005f;
        public static final int bottom_btn_search_normal=0x7f020060;
        public static final int bottom_btn_search_press=0x7f020061;
        public static final int bottom_btn_search_white_normal=0x7f020062;
        public static final int bottom_btn_select_normal=0x7f020063;
        public static final int bottom_btn_select_press=0x7f020064;
        public static final int bottom_btn_set_normal=0x7f020065;
        public static final int bottom_btn_share_disable=0x7f020066;
        public static final int bottom_btn_share_normal=0x7f020067;
        public static final int bottom_btn_sort_normal=0x7f020068;
        public static final int bottom_more_delete_disable=0x7f020069;
        public static final int bottom_more_delete_normal=0x7f02006a;
        public static final int bottom_more_delete_press=0x7f02006b;
        public static final int bottom_more_delete_selector=0x7f02006c;
        public static final int bottom_more_forward_selector=0x7f02006d;
        public static final int bottom_more_move_disable=0x7f02006e;
        public static final int bottom_more_move_normal=0x7f02006f;
        public static final int bottom_more_move_press=0x7f020070;
        public static final int bottom_more_move_selector=0x7f020071;
        public static final int bottom_more_quick_reply_normal=0x7f020072;
        public static final int bottom_more_quick_reply_press=0x7f020073;
        public static final int bottom_more_quick_reply_selector=0x7f020074;
        public static final int bottom_more_read_disable=0x7f020075;
        public static final int bottom_more_read_normal=0x7f020076;
        public static final int bottom_more_read_press=0x7f020077;
        public static final int bottom_more_read_selector=0x7f020078;
        public static final int bottom_more_reply_all_normal=0x7f020079;
        public static final int bottom_more_reply_all_press=0x7f02007a;
        public static final int bottom_more_reply_all_selector=0x7f02007b;
        public static final int bottom_more_reply_normal=0x7f02007c;
        public static final int bottom_more_reply_press=0x7f02007d;
        public static final int bottom_more_reply_selector=0x7f02007e;
        public static final int bottom_more_star_disable=0x7f02007f;
        public static final int bottom_more_star_normal=0x7f020080;
        public static final int bottom_more_star_selector=0x7f020081;
        public static final int bottom_more_unread_disable=0x7f020082;
        public static final int bottom_more_unread_normal=0x7f020083;
        public static final int bottom_more_unread_selector=0x7f020084;
        public static final int bottom_more_unstar_disable=0x7f020085;
        public static final int bottom_more_unstar_normal=0x7f020086;
        public static final int bottom_more_unstar_press=0x7f020087;
        public static final int bottom_more_unstar_selector=0x7f020088;
        public static final int btn_add_picture=0x7f020089;
        public static final int btn_add_picture_normal=0x7f02008a;
        public static final int btn_add_picture_pressed=0x7f02008b;
        public static final int btn_attachment_add_selection=0x7f02008c;
        public static final int btn_attachment_add_undown=0x7f02008d;
        public static final int btn_attatchment_add_undown=0x7f02008e;
        public static final int btn_default=0x7f02008f;
        public static final int btn_default_disabled_focused_holo_light=0x7f020090;
        public static final int btn_default_disabled_holo_light=0x7f020091;
        public static final int btn_default_focused_holo_light=0x7f020092;
        public static final int btn_default_normal_holo_light=0x7f020093;
        public static final int btn_default_pressed_holo_light=0x7f020094;
        public static final int btn_feedback_entry_bg=0x7f020095;
        public static final int btn_feedback_entry_bg_normal=0x7f020096;
        public static final int btn_feedback_entry_bg_pressed=0x7f020097;
        public static final int card_bottom=0x7f020098;
        public static final int card_top=0x7f020099;
        public static final int caret_grey=0x7f02009a;
        public static final int chat_popup_menu_delete=0x7f02009b;
        public static final int chat_popup_menu_forward=0x7f02009c;
        public static final int chat_popup_menu_movefloder=0x7f02009d;
        public static final int chat_popup_menu_read=0x7f02009e;
        public static final int chat_popup_menu_reply=0x7f02009f;
        public static final int chat_popup_menu_replyall=0x7f0200a0;
        public static final int chat_popup_menu_star=0x7f0200a1;
        public static final int chat_popup_menu_starred=0x7f0200a2;
        public static final int chat_popup_menu_unread=0x7f0200a3;
        public static final int chat_starred=0x7f0200a4;
        public static final int chat_unread_flag=0x7f0200a5;
        public static final int chat_view_bg=0x7f0200a6;
        public static final int chat_view_content_bg=0x7f0200a7;
        public static final int chatfrom_bg=0x7f0200a8;
        public static final int chatto_bg=0x7f0200a9;
        public static final int checkbox_bg=0x7f0200aa;
        public static final int chip_background=0x7f0200ab;
        public static final int chip_background_invalid=0x7f0200ac;
        public static final int chip_background_selected=0x7f0200ad;
        public static final int chip_delete=0x7f0200ae;
        public static final int chip_delete_press=0x7f0200af;
        public static final int chip_separator=0x7f0200b0;
        public static final int choose_attachment_from_filemanager=0x7f0200b1;
        public static final int choose_attachment_from_filemanager_press=0x7f0200b2;
        public static final int choose_attachment_from_gallery=0x7f0200b3;
        public static final int choose_attachment_from_gallery_press=0x7f0200b4;
        public static final int choose_attachment_from_mailbox=0x7f0200b5;
        public static final int choose_attachment_from_mailbox_press=0x7f0200b6;
        public static final int choose_attachment_from_wps=0x7f0200b7;
        public static final int choose_attachment_from_wps_press=0x7f0200b8;
        public static final int choose_attachment_wps_logo=0x7f0200b9;
        public static final int color_cursor=0x7f0200ba;
        public static final int color_imageview_bg=0x7f0200bb;
        public static final int color_imageview_selector=0x7f0200bc;
        public static final int combin_btn_left=0x7f0200bd;
        public static final int combin_btn_left_nor=0x7f0200be;
        public static final int combin_btn_left_pass=0x7f0200bf;
        public static final int combin_btn_right=0x7f0200c0;
        public static final int combin_btn_right_nor=0x7f0200c1;
        public static final int combin_btn_right_pass=0x7f0200c2;
        public static final int common_bottom_btn_background=0x7f0200c3;
        public static final int common_btn_background=0x7f0200c4;
        public static final int common_btn_bg=0x7f0200c5;
        public static final int common_press_bg=0x7f0200c6;
        public static final int common_spinner_item_bg=0x7f0200c7;
        public static final int compose_back=0x7f0200c8;
        public static final int compose_dropdown_selector=0x7f0200c9;
        public static final int compose_edit_toolbar_media=0x7f0200ca;
        public static final int compose_feedback_bottom_line=0x7f0200cb;
        public static final int compose_font_b=0x7f0200cc;
        public static final int compose_font_bulletchar=0x7f0200cd;
        public static final int compose_font_bulletnumber=0x7f0200ce;
        public static final int compose_font_i=0x7f0200cf;
        public static final int compose_font_size=0x7f0200d0;
        public static final int compose_font_u=0x7f0200d1;
        public static final int compose_fontcolor_black=0x7f0200d2;
        public static final int compose_fontcolor_blue=0x7f0200d3;
        public static final int compose_fontcolor_cyan=0x7f0200d4;
        public static final int compose_fontcolor_green=0x7f0200d5;
        public static final int compose_fontcolor_orange=0x7f0200d6;
        public static final int compose_fontcolor_red=0x7f0200d7;
        public static final int compose_fontcolor_selectedbox=0x7f0200d8;
        public static final int compose_fontcolor_violet=0x7f0200d9;
        public static final int compose_home_btn_bac=0x7f0200da;
        public static final int compose_home_btn_bac_click=0x7f0200db;
        public static final int compose_home_btn_bac_unclick=0x7f0200dc;
        public static final int compose_label_text_selector=0x7f0200dd;
        public static final int compose_popup_bg=0x7f0200de;
        public static final int compose_recipient_press_bg=0x7f0200df;
        public static final int compose_toolsbar_media_camera=0x7f0200e0;
        public static final int compose_toolsbar_media_picture=0x7f0200e1;
        public static final int compose_toolsbar_media_record=0x7f0200e2;
        public static final int contact_add_btn_click=0x7f0200e3;
        public static final int contact_add_btn_normal=0x7f0200e4;
        public static final int contact_add_to_address_list=0x7f0200e5;
        public static final int contact_back_btn_bac=0x7f0200e6;
        public static final int contact_divider_line_selector=0x7f0200e7;
        public static final int contact_edit_item_bg=0x7f0200e8;
        public static final int contact_edit_item_selector=0x7f0200e9;
        public static final int contact_edit_selector=0x7f0200ea;
        public static final int contact_list_alphabet_toast_bg=0x7f0200eb;
        public static final int contact_list_search_bac=0x7f0200ec;
        public static final int content_from_address_btn=0x7f0200ed;
        public static final int content_from_address_btn_click=0x7f0200ee;
        public static final int content_from_address_btn_unclick=0x7f0200ef;
        public static final int content_from_address_show_btn=0x7f0200f0;
        public static final int content_from_address_show_btn_click=0x7f0200f1;
        public static final int content_from_address_show_btn_unclick=0x7f0200f2;
        public static final int conversation_action_bar_delete=0x7f0200f3;
        public static final int conversation_actionbar_delete=0x7f0200f4;
        public static final int conversation_actionbar_home_btn=0x7f0200f5;
        public static final int conversation_bottom_bar_bg=0x7f0200f6;
        public static final int conversation_detail_hide_normal=0x7f0200f7;
        public static final int conversation_detail_hide_selector=0x7f0200f8;
        public static final int conversation_detail_show_normal=0x7f0200f9;
        public static final int conversation_detail_show_selector=0x7f0200fa;
        public static final int conversation_down_content_left=0x7f0200fb;
        public static final int conversation_down_content_left_pressed=0x7f0200fc;
        public static final int conversation_down_content_right=0x7f0200fd;
        public static final int conversation_down_content_right_pressed=0x7f0200fe;
        public static final int conversation_download_all_bg=0x7f0200ff;
        public static final int conversation_download_all_normal=0x7f020100;
        public static final int conversation_download_all_pressed=0x7f020101;
        public static final int conversation_footer_selector=0x7f020102;
        public static final int conversation_header_subject_bg=0x7f020103;
        public static final int conversation_header_subject_repeat_bg=0x7f020104;
        public static final int conversation_item_swipe_delete=0x7f020105;
        public static final int conversation_item_swipe_star=0x7f020106;
        public static final int conversation_item_swipe_unstar=0x7f020107;
        public static final int conversation_message_attachment_selector=0x7f020108;
        public static final int conversation_read_selector=0x7f020109;
        public static final int conversation_unread_selector=0x7f02010a;
        public static final int conversation_up_userinfo_left=0x7f02010b;
        public static final int conversation_up_userinfo_right=0x7f02010c;
        public static final int conversation_wide_unread_selector=0x7f02010d;
        public static final int cover_layer_background=0x7f02010e;
        public static final int current_account=0x7f02010f;
        public static final int custom_account_setup_bg=0x7f020110;
        public static final int custom_account_setup_bg_red=0x7f020111;
        public static final int custom_actionbar_bg=0x7f020112;
        public static final int custom_buttom_divider=0x7f020113;
        public static final int custom_dialog_bg=0x7f020114;
        public static final int custom_dialog_button_tx_color=0x7f020115;
        public static final int custom_divider=0x7f020116;
        public static final int custom_divider_vertical=0x7f020117;
        public static final int default_image=0x7f020118;
        public static final int dialog_item_bg=0x7f020119;
        public static final int download_inline_btn=0x7f02011a;
        public static final int download_inline_normal=0x7f02011b;
        public static final int download_inline_pressed=0x7f02011c;
        public static final int drawer_bottom_btn_attachment=0x7f02011d;
        public static final int drawer_bottom_btn_contact=0x7f02011e;
        public static final int drawer_left_menu_feedback=0x7f02011f;
        public static final int drawer_left_menu_feedback_normal=0x7f020120;
        public static final int drawer_left_menu_setting=0x7f020121;
        public static final int drawer_shadow=0x7f020122;
        public static final int drawer_title=0x7f020123;
        public static final int edit_bottom=0x7f020124;
        public static final int edittext_bg=0x7f020125;
        public static final int edittext_bg_focused=0x7f020126;
        public static final int edittext_bg_normal=0x7f020127;
        public static final int edittoolbar_foldmenu_bg=0x7f020128;
        public static final int email_widget_list_bg=0x7f020129;
        public static final int email_widget_preview=0x7f02012a;
        public static final int empty=0x7f02012b;
        public static final int erro_toast_arr=0x7f02012c;
        public static final int feedback_add_img_selector=0x7f02012d;
        public static final int feedback_add_img_unpress=0x7f02012e;
        public static final int feedback_bg=0x7f02012f;
        public static final int feedback_guide_img=0x7f020130;
        public static final int feedback_item_mime_bg=0x7f020131;
        public static final int feedback_item_theirs_bg=0x7f020132;
        public static final int feedback_load_img_failed=0x7f020133;
        public static final int feedback_logo_img=0x7f020134;
        public static final int feedback_praise_press=0x7f020135;
        public static final int feedback_praise_selector=0x7f020136;
        public static final int feedback_praise_unpress=0x7f020137;
        public static final int feedback_resend_press=0x7f020138;
        public static final int feedback_resend_selector=0x7f020139;
        public static final int feedback_resend_unpress=0x7f02013a;
        public static final int feedback_suggest_img=0x7f02013b;
        public static final int feedback_support_img=0x7f02013c;
        public static final int feedback_time=0x7f02013d;
        public static final int feedback_trends_img=0x7f02013e;
        public static final int feedback_update_img=0x7f02013f;
        public static final int file_icon_amr=0x7f020140;
        public static final int file_icon_apk=0x7f020141;
        public static final int file_icon_audio=0x7f020142;
        public static final int file_icon_default=0x7f020143;
        public static final int file_icon_doc=0x7f020144;
        public static final int file_icon_docx=0x7f020145;
        public static final int file_icon_dps=0x7f020146;
        public static final int file_icon_dpt=0x7f020147;
        public static final int file_icon_eml=0x7f020148;
        public static final int file_icon_et=0x7f020149;
        public static final int file_icon_ett=0x7f02014a;
        public static final int file_icon_folder=0x7f02014b;
        public static final int file_icon_folder_fav=0x7f02014c;
        public static final int file_icon_html=0x7f02014d;
        public static final int file_icon_mid=0x7f02014e;
        public static final int file_icon_mp3=0x7f02014f;
        public static final int file_icon_pdf=0x7f020150;
        public static final int file_icon_picture=0x7f020151;
        public static final int file_icon_pps=0x7f020152;
        public static final int file_icon_ppt=0x7f020153;
        public static final int file_icon_pptx=0x7f020154;
        public static final int file_icon_rar=0x7f020155;
        public static final int file_icon_theme=0x7f020156;
        public static final int file_icon_txt=0x7f020157;
        public static final int file_icon_vcf=0x7f020158;
        public static final int file_icon_video=0x7f020159;
        public static final int file_icon_wav=0x7f02015a;
        public static final int file_icon_wma=0x7f02015b;
        public static final int file_icon_wps=0x7f02015c;
        public static final int file_icon_wpt=0x7f02015d;
        public static final int file_icon_xls=0x7f02015e;
        public static final int file_icon_xlsx=0x7f02015f;
        public static final int file_icon_xml=0x7f020160;
        public static final int file_icon_zip=0x7f020161;
        public static final int file_manager_attachment_item_selector=0x7f020162;
        public static final int filemanager_device_root_icon=0x7f020163;
        public static final int filemanager_gallery_loading=0x7f020164;
        public static final int filemanager_sd_icon=0x7f020165;
        public static final int flag_belong_phonebook=0x7f020166;
        public static final int folder_arrow_down=0x7f020167;
        public static final int folder_arrow_up=0x7f020168;
        public static final int folder_item=0x7f020169;
        public static final int folder_item_count_bg=0x7f02016a;
        public static final int folder_list_account_item_selector=0x7f02016b;
        public static final int folder_list_bottom_bar_background=0x7f02016c;
        public static final int folder_list_item_selector=0x7f02016d;
        public static final int folder_list_top_bar_background=0x7f02016e;
        public static final int folder_parent_icon=0x7f02016f;
        public static final int folder_teaser_item_background=0x7f020170;
        public static final int folder_view_item_bg=0x7f020171;
        public static final int head_icon_edge=0x7f020172;
        public static final int header_icon_1=0x7f020173;
        public static final int header_icon_2=0x7f020174;
        public static final int header_icon_3=0x7f020175;
        public static final int header_icon_4=0x7f020176;
        public static final int header_icon_5=0x7f020177;
        public static final int header_icon_6=0x7f020178;
        public static final int header_icon_ad=0x7f020179;
        public static final int header_icon_blacklist=0x7f02017a;
        public static final int header_icon_me=0x7f02017b;
        public static final int header_icon_selected=0x7f02017c;
        public static final int header_icon_selected_press=0x7f02017d;
        public static final int header_icon_unknown=0x7f02017e;
        public static final int header_icon_unselected=0x7f02017f;
        public static final int home_more_popup_background=0x7f020180;
        public static final int ic_ab_home=0x7f020181;
        public static final int ic_ab_indicator=0x7f020182;
        public static final int ic_add_circle_undown=0x7f020183;
        public static final int ic_alert_grey=0x7f020184;
        public static final int ic_alert_red=0x7f020185;
        public static final int ic_alert_white=0x7f020186;
        public static final int ic_arrow=0x7f020187;
        public static final int ic_arrow_r=0x7f020188;
        public static final int ic_attach_cancel=0x7f020189;
        public static final int ic_attachment_delete=0x7f02018a;
        public static final int ic_attachment_holo_light=0x7f02018b;
        public static final int ic_attachment_load=0x7f02018c;
        public static final int ic_back=0x7f02018d;
        public static final int ic_badge_invite_holo_light=0x7f02018e;
        public static final int ic_c_download_normal=0x7f02018f;
        public static final int ic_cancel_holo_light=0x7f020190;
        public static final int ic_contact_list_pic=0x7f020191;
        public static final int ic_contact_picture=0x7f020192;
        public static final int ic_download_cancel=0x7f020193;
        public static final int ic_download_done=0x7f020194;
        public static final int ic_download_fail=0x7f020195;
        public static final int ic_download_normal=0x7f020196;
        public static final int ic_draft=0x7f020197;
        public static final int ic_drawer_divider=0x7f020198;
        public static final int ic_edit_holo_light=0x7f020199;
        public static final int ic_edittext_normal=0x7f02019a;
        public static final int ic_edittext_selected=0x7f02019b;
        public static final int ic_edittext_selector=0x7f02019c;
        public static final int ic_exchange=0x7f02019d;
        public static final int ic_exchange_minitab_selected=0x7f02019e;
        public static final int ic_exchange_selected=0x7f02019f;
        public static final int ic_favorite=0x7f0201a0;
        public static final int ic_folder_add_normal=0x7f0201a1;
        public static final int ic_folder_draft_choose=0x7f0201a2;
        public static final int ic_folder_draft_normal=0x7f0201a3;
        public static final int ic_folder_drafts=0x7f0201a4;
        public static final int ic_folder_inbox=0x7f0201a5;
        public static final int ic_folder_inbox_choose=0x7f0201a6;
        public static final int ic_folder_inbox_holo_dark=0x7f0201a7;
        public static final int ic_folder_inbox_holo_light=0x7f0201a8;
        public static final int ic_folder_inbox_normal=0x7f0201a9;
        public static final int ic_folder_normal=0x7f0201aa;
        public static final int ic_folder_normal_choose=0x7f0201ab;
        public static final int ic_folder_outbox=0x7f0201ac;
        public static final int ic_folder_sending_choose=0x7f0201ad;
        public static final int ic_folder_sending_normal=0x7f0201ae;
        public static final int ic_folder_sent=0x7f0201af;
        public static final int ic_folder_sent_choose=0x7f0201b0;
        public static final int ic_folder_sent_normal=0x7f0201b1;
        public static final int ic_folder_star=0x7f0201b2;
        public static final int ic_folder_star_choose=0x7f0201b3;
        public static final int ic_folder_star_holo_dark=0x7f0201b4;
        public static final int ic_folder_star_holo_gray=0x7f0201b5;
        public static final int ic_folder_star_holo_light=0x7f0201b6;
        public static final int ic_folder_star_normal=0x7f0201b7;
        public static final int ic_folder_trash=0x7f0201b8;
        public static final int ic_folder_trash_choose=0x7f0201b9;
        public static final int ic_folder_trash_normal=0x7f0201ba;
        public static final int ic_folder_unkown=0x7f0201bb;
        public static final int ic_folder_unkown_holo_dark=0x7f0201bc;
        public static final int ic_folder_unkown_holo_light=0x7f0201bd;
        public static final int ic_folder_unread=0x7f0201be;
        public static final int ic_folder_unread_choose=0x7f0201bf;
        public static final int ic_folder_unread_normal=0x7f0201c0;
        public static final int ic_forward_holo_light=0x7f0201c1;
        public static final int ic_history_holo_light=0x7f0201c2;
        public static final int ic_home_normal=0x7f0201c3;
        public static final int ic_home_pressed=0x7f0201c4;
        public static final int ic_launcher=0x7f0201c5;
        public static final int ic_like=0x7f0201c6;
        public static final int ic_like_large=0x7f0201c7;
        public static final int ic_menu_archive_disabled_holo_light=0x7f0201c8;
        public static final int ic_menu_archive_holo_dark=0x7f0201c9;
        public static final int ic_menu_archive_holo_light=0x7f0201ca;
        public static final int ic_menu_compose_normal_holo_light=0x7f0201cb;
        public static final int ic_menu_mark_unread_holo_light=0x7f0201cc;
        public static final int ic_menu_moreoverflow_normal_holo_light=0x7f0201cd;
        public static final int ic_menu_normal=0x7f0201ce;
        public static final int ic_menu_pressed=0x7f0201cf;
        public static final int ic_menu_refresh_holo_dark=0x7f0201d0;
        public static final int ic_menu_remove_label_holo_dark=0x7f0201d1;
        public static final int ic_menu_revert_holo_dark=0x7f0201d2;
        public static final int ic_menu_send_disabled_holo_light=0x7f0201d3;
        public static final int ic_menu_send_holo_light=0x7f0201d4;
        public static final int ic_menu_trash_disabled_holo_light=0x7f0201d5;
        public static final int ic_menu_trash_holo_light=0x7f0201d6;
        public static final int ic_merged_count_background=0x7f0201d7;
        public static final int ic_merged_count_background_large=0x7f0201d8;
        public static final int ic_notification_multiple_mail_holo_dark=0x7f0201d9;
        public static final int ic_radiobutton=0x7f0201da;
        public static final int ic_radiobutton_selected=0x7f0201db;
        public static final int ic_remove_label=0x7f0201dc;
        public static final int ic_reply_all_holo_light=0x7f0201dd;
        public static final int ic_reply_holo_light=0x7f0201de;
        public static final int ic_spinner_inner_holo=0x7f0201df;
        public static final int ic_spinner_outer_holo=0x7f0201e0;
        public static final int ic_star_off_convo_view_holo_light=0x7f0201e1;
        public static final int ic_star_on_convo_view_holo_light=0x7f0201e2;
        public static final int ic_up_holo_dark_normal=0x7f0201e3;
        public static final int ic_up_holo_dark_pressed=0x7f0201e4;
        public static final int ic_up_holo_light=0x7f0201e5;
        public static final int ic_up_holo_light_click=0x7f0201e6;
        public static final int ic_view_switch_chat=0x7f0201e7;
        public static final int ic_view_switch_tradition=0x7f0201e8;
        public static final int icon_notify_mail_189=0x7f0201e9;
        public static final int icon_notify_mail_189_small=0x7f0201ea;
        public static final int kso_autoeditview_bac=0x7f0201eb;
        public static final int kso_spinner_bac=0x7f0201ec;
        public static final int kso_spinner_bac1=0x7f0201ed;
        public static final int kso_spinner_bac2=0x7f0201ee;
        public static final int kso_spinner_bg=0x7f0201ef;
        public static final int lenovo_dialg_bg=0x7f0201f0;
        public static final int lenovo_divider_focused=0x7f0201f1;
        public static final int lenovo_divider_line_normal=0x7f0201f2;
        public static final int lenovo_login_logo=0x7f0201f3;
        public static final int lenovo_pop_bg=0x7f0201f4;
        public static final int light_cursor=0x7f0201f5;
        public static final int like_fragment_close=0x7f0201f6;
        public static final int like_fragment_title=0x7f0201f7;
        public static final int line=0x7f0201f8;
        public static final int list_actionbar_bg=0x7f0201f9;
        public static final int list_activated_holo=0x7f0201fa;
        public static final int list_bottom_edge=0x7f0201fb;
        public static final int list_bottom_menu_bg=0x7f0201fc;
        public static final int list_conversation_wide_unread_focused_holo=0x7f0201fd;
        public static final int list_conversation_wide_unread_normal_holo=0x7f0201fe;
        public static final int list_conversation_wide_unread_pressed_holo=0x7f0201ff;
        public static final int list_conversation_wide_unread_selected_holo=0x7f020200;
        public static final int list_edge_tablet=0x7f020201;
        public static final int list_focused_holo=0x7f020202;
        public static final int list_item_divider=0x7f020203;
        public static final int list_pressed_holo=0x7f020204;
        public static final int list_read_holo=0x7f020205;
        public static final int list_top_edge=0x7f020206;
        public static final int list_unread_holo=0x7f020207;
        public static final int login_btn_disable=0x7f020208;
        public static final int login_btn_normal=0x7f020209;
        public static final int login_btn_press=0x7f02020a;
        public static final int login_input_bac=0x7f02020b;
        public static final int login_next_bac=0x7f02020c;
        public static final int login_popwin_list_selector=0x7f02020d;
        public static final int mail_126=0x7f02020e;
        public static final int mail_163=0x7f02020f;
        public static final int mail_exchange=0x7f020210;
        public static final int mail_gmail=0x7f020211;
        public static final int mail_outlook=0x7f020212;
        public static final int mail_qq=0x7f020213;
        public static final int mail_tag=0x7f020214;
        public static final int maileditor_more=0x7f020215;
        public static final int maileditor_toolbar_bg=0x7f020216;
        public static final int maileditor_toolbar_item_bg=0x7f020217;
        public static final int maileditor_toolbar_item_checked_bg=0x7f020218;
        public static final int maileditor_toolbar_item_pressed_bg=0x7f020219;
        public static final int meeting_response_text_bg=0x7f02021a;
        public static final int message_bg_9=0x7f02021b;
        public static final int message_bg_white=0x7f02021c;
        public static final int message_bottom_9=0x7f02021d;
        public static final int message_header_star=0x7f02021e;
        public static final int message_input_9=0x7f02021f;
        public static final int message_invite_button=0x7f020220;
        public static final int message_top_9=0x7f020221;
        public static final int miui_ic_right_arrow=0x7f020222;
        public static final int miui_message_details_bcc=0x7f020223;
        public static final int miui_message_details_cc=0x7f020224;
        public static final int miui_message_details_show_pic=0x7f020225;
        public static final int miui_message_details_to=0x7f020226;
        public static final int miui_message_list_horizontal_splite=0x7f020227;
        public static final int miui_set_up_single_item_bg_normal=0x7f020228;
        public static final int more_atts_down=0x7f020229;
        public static final int more_atts_up=0x7f02022a;
        public static final int multi_select_action_bar_bac=0x7f02022b;
        public static final int multi_select_back_btn=0x7f02022c;
        public static final int nest_folder_divider=0x7f02022d;
        public static final int new_email_popup_close=0x7f02022e;
        public static final int new_email_popup_close_normal=0x7f02022f;
        public static final int new_email_popup_close_pressed=0x7f020230;
        public static final int no_mail=0x7f020231;
        public static final int no_quick_responce=0x7f020232;
        public static final int notification_bg=0x7f020233;
        public static final int notification_bg_normal=0x7f020234;
        public static final int notification_bg_normal_pressed=0x7f020235;
        public static final int notification_icon=0x7f020236;
        public static final int number_picker_line=0x7f020237;
        public static final int ok_action_bg=0x7f020238;
        public static final int oppo_chat_view_content_bg=0x7f020239;
        public static final int oppo_conversation_up_userinfo_left=0x7f02023a;
        public static final int oppo_dialog_btn_pressed=0x7f02023b;
        public static final int oppo_dialog_item_bg=0x7f02023c;
        public static final int oppo_settings_bj=0x7f02023d;
        public static final int page=0x7f02023e;
        public static final int page1=0x7f02023f;
        public static final int page2=0x7f020240;
        public static final int page3=0x7f020241;
        public static final int page_now=0x7f020242;
        public static final int panel_undo_holo=0x7f020243;
        public static final int password_show_normal=0x7f020244;
        public static final int password_show_press=0x7f020245;
        public static final int password_show_selector=0x7f020246;
        public static final int poplist_bac=0x7f020247;
        public static final int presence_offline=0x7f020248;
        public static final int progress_bar_bg=0x7f020249;
        public static final int progress_holo=0x7f02024a;
        public static final int progressbar_solid_holo=0x7f02024b;
        public static final int public_login_settings_bac=0x7f02024c;
        public static final int quick_reply_cancle_selector=0x7f02024d;
        public static final int quick_reply_edittext_bg=0x7f02024e;
        public static final int quick_reply_send_selector=0x7f02024f;
        public static final int recipient_bcc_chip_background=0x7f020250;
        public static final int recipient_cc_chip_background=0x7f020251;
        public static final int recipient_delete_chip_background=0x7f020252;
        public static final int recipient_invalid_chip_background=0x7f020253;
        public static final int recipient_to_chip_background=0x7f020254;
        public static final int record_icon=0x7f020255;
        public static final int refresh_arrow=0x7f020256;
        public static final int scroll_bar_normal=0x7f020257;
        public static final int search_bar_delete=0x7f020258;
        public static final int search_icon=0x7f020259;
        public static final int search_tab_item_selected_bg=0x7f02025a;
        public static final int search_tabs_center_down_shape=0x7f02025b;
        public static final int search_tabs_center_selector=0x7f02025c;
        public static final int search_tabs_center_shape=0x7f02025d;
        public static final int search_tabs_left_down_shape=0x7f02025e;
        public static final int search_tabs_left_selector=0x7f02025f;
        public static final int search_tabs_left_shape=0x7f020260;
        public static final int search_tabs_right_down_shape=0x7f020261;
        public static final int search_tabs_right_selector=0x7f020262;
        public static final int search_tabs_right_shape=0x7f020263;
        public static final int selected=0x7f020264;
        public static final int send=0x7f020265;
        public static final int setting_bj=0x7f020266;
        public static final int settings_button_drawable=0x7f020267;
        public static final int settings_button_left=0x7f020268;
        public static final int settings_button_left_drawable=0x7f020269;
        public static final int settings_button_left_press=0x7f02026a;
        public static final int settings_button_right=0x7f02026b;
        public static final int settings_button_right_drawable=0x7f02026c;
        public static final int settings_button_right_press=0x7f02026d;
        public static final int settings_button_single=0x7f02026e;
        public static final int settings_button_single_drawable=0x7f02026f;
        public static final int settings_button_single_press=0x7f020270;
        public static final int settings_check_bg=0x7f020271;
        public static final int settings_checked=0x7f020272;
        public static final int settings_checked_radio=0x7f020273;
        public static final int settings_item_background=0x7f020274;
        public static final int settings_no_checked=0x7f020275;
        public static final int settings_no_checked_radio=0x7f020276;
        public static final int shadow_right=0x7f020277;
        public static final int snap_header_gradient=0x7f020278;
        public static final int spinner_def_dack=0x7f020279;
        public static final int spinner_folder_item_bg=0x7f02027a;
        public static final int spinner_pass_light=0x7f02027b;
        public static final int spinner_selector=0x7f02027c;
        public static final int splash_bg=0x7f02027d;
        public static final int splash_bg_lenovo=0x7f02027e;
        public static final int splash_copyright=0x7f02027f;
        public static final int splash_logo=0x7f020280;
        public static final int splash_logo_lenovo=0x7f020281;
        public static final int splash_quote=0x7f020282;
        public static final int stat_notify_auth=0x7f020283;
        public static final int stat_notify_calendar=0x7f020284;
        public static final int stat_notify_email=0x7f020285;
        public static final int switch_off=0x7f020286;
        public static final int switch_on=0x7f020287;
        public static final int switch_thumb=0x7f020288;
        public static final int text_cursor_drawable=0x7f020289;
        public static final int text_select_handle_left=0x7f02028a;
        public static final int text_select_handle_left_light=0x7f02028b;
        public static final int text_select_handle_middle=0x7f02028c;
        public static final int text_select_handle_middle_light=0x7f02028d;
        public static final int text_select_handle_right=0x7f02028e;
        public static final int text_select_handle_right_light=0x7f02028f;
        public static final int trash=0x7f020290;
        public static final int unread_flag=0x7f020291;
        public static final int v5_bottom_bar_attachment_icon_normal_light=0x7f020292;
        public static final int v5_bottom_bar_delete_icon_disable_light=0x7f020293;
        public static final int v5_bottom_bar_delete_icon_normal_light=0x7f020294;
        public static final int v5_bottom_bar_delete_icon_pressed_dark=0x7f020295;
        public static final int v5_bottom_bar_edit_icon_disable_light=0x7f020296;
        public static final int v5_bottom_bar_edit_icon_normal_light=0x7f020297;
        public static final int v5_bottom_bar_edit_icon_pressed_light=0x7f020298;
        public static final int v5_bottom_bar_edit_message_icon_disable_light=0x7f020299;
        public static final int v5_bottom_bar_edit_message_icon_normal_light=0x7f02029a;
        public static final int v5_bottom_bar_edit_message_icon_pressed_light=0x7f02029b;
        public static final int v5_bottom_bar_favorite_icon_normal_light=0x7f02029c;
        public static final int v5_bottom_bar_favorite_icon_pressed_light=0x7f02029d;
        public static final int v5_bottom_bar_folder_icon_normal_light=0x7f02029e;
        public static final int v5_bottom_bar_folder_icon_pressed_light=0x7f02029f;
        public static final int v5_bottom_bar_forward_icon_disable_light=0x7f0202a0;
        public static final int v5_bottom_bar_forward_icon_normal_light=0x7f0202a1;
        public static final int v5_bottom_bar_forward_icon_pressed_light=0x7f0202a2;
        public static final int v5_bottom_bar_move_to_icon_disable_light=0x7f0202a3;
        public static final int v5_bottom_bar_move_to_icon_normal_light=0x7f0202a4;
        public static final int v5_bottom_bar_move_to_icon_pressed_light=0x7f0202a5;
        public static final int v5_bottom_bar_refresh_icon_disable_light=0x7f0202a6;
        public static final int v5_bottom_bar_refresh_icon_normal_light=0x7f0202a7;
        public static final int v5_bottom_bar_refresh_icon_pressed_light=0x7f0202a8;
        public static final int v5_bottom_bar_reply_all_icon_normal_light=0x7f0202a9;
        public static final int v5_bottom_bar_reply_all_icon_pressed_light=0x7f0202aa;
        public static final int v5_bottom_bar_reply_icon_normal_light=0x7f0202ab;
        public static final int v5_bottom_bar_reply_icon_pressed_light=0x7f0202ac;
        public static final int v5_bottom_bar_search_icon_disable_light=0x7f0202ad;
        public static final int v5_bottom_bar_search_icon_normal_light=0x7f0202ae;
        public static final int v5_bottom_bar_search_icon_pressed_light=0x7f0202af;
        public static final int v5_bottom_bar_unfavorite_icon_normal_light=0x7f0202b0;
        public static final int v5_bottom_bar_unfavorite_icon_pressed_light=0x7f0202b1;
        public static final int v5_custom_action_bar_bg=0x7f0202b2;
        public static final int v5_ic_list_folders_holo_light=0x7f0202b3;
        public static final int v5_ic_menu_delete_holo_light=0x7f0202b4;
        public static final int v5_ic_menu_edit_holo_light=0x7f0202b5;
        public static final int v5_ic_menu_favorite_holo_light=0x7f0202b6;
        public static final int v5_ic_menu_folders_holo_light=0x7f0202b7;
        public static final int v5_ic_menu_forward_holo_light=0x7f0202b8;
        public static final int v5_ic_menu_move_to_holo_light=0x7f0202b9;
        public static final int v5_ic_menu_new_msg_holo_light=0x7f0202ba;
        public static final int v5_ic_menu_refresh_holo_light=0x7f0202bb;
        public static final int v5_ic_menu_reply_all_holo_light=0x7f0202bc;
        public static final int v5_ic_menu_reply_holo_light=0x7f0202bd;
        public static final int v5_ic_menu_search_holo_light=0x7f0202be;
        public static final int v5_ic_menu_unfavorite_holo_light=0x7f0202bf;
        public static final int v5_preference_first_item_bg_normal=0x7f0202c0;
        public static final int v5_preference_first_item_bg_pressed=0x7f0202c1;
        public static final int v5_preference_first_item_bg_selector=0x7f0202c2;
        public static final int v5_preference_last_item_bg_normal=0x7f0202c3;
        public static final int v5_preference_last_item_bg_pressed=0x7f0202c4;
        public static final int v5_preference_last_item_bg_selector=0x7f0202c5;
        public static final int v5_preference_middle_item_bg_normal=0x7f0202c6;
        public static final int v5_preference_middle_item_bg_pressed=0x7f0202c7;
        public static final int v5_preference_middle_item_bg_selector=0x7f0202c8;
        public static final int v5_send_fail_no_resend_icon_normal_light=0x7f0202c9;
        public static final int v5_send_fail_resend_icon_normal_light=0x7f0202ca;
        public static final int v6_bottom_btn_delete=0x7f0202cb;
        public static final int v6_bottom_btn_delete_bottom=0x7f0202cc;
        public static final int v6_bottom_btn_emtpytrash=0x7f0202cd;
        public static final int v6_bottom_btn_fwd=0x7f0202ce;
        public static final int v6_bottom_btn_moveto=0x7f0202cf;
        public static final int v6_bottom_btn_newmsg=0x7f0202d0;
        public static final int v6_bottom_btn_read_bottom=0x7f0202d1;
        public static final int v6_bottom_btn_resend=0x7f0202d2;
        public static final int v6_bottom_btn_search=0x7f0202d3;
        public static final int v6_bottom_btn_select=0x7f0202d4;
        public static final int v6_bottom_btn_share=0x7f0202d5;
        public static final int v6_bottom_btn_sort=0x7f0202d6;
        public static final int v6_bottom_btn_star=0x7f0202d7;
        public static final int v6_bottom_btn_unread=0x7f0202d8;
        public static final int v6_bottom_btn_unstar=0x7f0202d9;
        public static final int v6_top_btn_allread=0x7f0202da;
        public static final int v6_top_btn_allread_normal=0x7f0202db;
        public static final int v6_top_btn_select_all=0x7f0202dc;
        public static final int v6_top_right_disabled_unselect_all=0x7f0202dd;
        public static final int v6_top_right_select_all=0x7f0202de;
        public static final int v6_top_right_unselect_all=0x7f0202df;
        public static final int v_spliad=0x7f0202e0;
        public static final int vip=0x7f0202e1;
        public static final int wait_fragement_btn_bac=0x7f0202e2;
        public static final int welcome_page1=0x7f02a800;
        public static final int welcome_page2=0x7f02a801;
        public static final int welcome_page3=0x7f02a802;
        public static final int widget_compose_selector=0x7f0202e3;
        public static final int widget_conversation_read_selector=0x7f0202e4;
        public static final int widget_header_bg=0x7f0202e5;
        public static final int word_126=0x7f02bc0f;
        public static final int word_163=0x7f02bc10;
        public static final int word_b=0x7f02bc00;
        public static final int word_back=0x7f02bc01;
        public static final int word_bullets=0x7f02bc02;
        public static final int word_camera=0x7f02bc03;
        public static final int word_clear=0x7f02bc04;
        public static final int word_exchange=0x7f02bc11;
        public static final int word_find=0x7f02bc05;
        public static final int word_gmail=0x7f02bc12;
        public static final int word_hide=0x7f02bc13;
        public static final int word_i=0x7f02bc06;
        public static final int word_less=0x7f02bc07;
        public static final int word_media=0x7f02bc08;
        public static final int word_numbers=0x7f02bc09;
        public static final int word_outlook=0x7f02bc14;
        public static final int word_photo=0x7f02bc0a;
        public static final int word_picture=0x7f02bc17;
        public static final int word_qq=0x7f02bc15;
        public static final int word_save=0x7f02bc0b;
        public static final int word_send=0x7f02bc18;
        public static final int word_show=0x7f02bc16;
        public static final int word_stop=0x7f02bc0c;
        public static final int word_u=0x7f02bc0d;
        public static final int word_voice=0x7f02bc0e;
        public static final int wps_mail_logo=0x7f0202e6;
    }
    public static final class dimen {
        public static final int account_item_folder_color_width=0x7f0b0000;
        public static final int account_item_minimum_height=0x7f0b0001;
        public static final int account_item_right_margin=0x7f0b0002;
        public static final int account_item_swatch_height=0x7f0b0003;
        public static final int account_option_checkout_height=0x7f0b0004;
        public static final int account_pop_height=0x7f0b01c0;
        public static final int account_pop_item_height=0x7f0b01c1;
        public static final int account_settings_account_name_margin_left=0x7f0b0005;
        public static final int account_settings_bottom_height_dimen=0x7f0b0006;
        public static final int account_settings_divider_height=0x7f0b0007;
        public static final int account_settings_item_padding=0x7f0b0008;
        public static final int account_settings_item_txt_margin=0x7f0b0009;
        public static final int account_settings_item_txt_size_big=0x7f0b000a;
        public static final int account_settings_item_txt_size_small=0x7f0b000b;
        public static final int account_settings_padding_dimen=0x7f0b000c;
        public static final int account_settings_region_divider_height_dimen=0x7f0b000d;
        public static final int account_settings_secondary_margin=0x7f0b000e;
        public static final int account_settings_webview_progress_height=0x7f0b000f;
        public static final int account_setup_basics_padding=0x7f0b0010;
        public static final int account_setup_incoming_padding=0x7f0b0011;
        public static final int account_setup_incoming_view_left = 0x7f0b0012;
        public static final int account_setup_incoming_view_top = 0x7f0b0013;
        public static final int account_setup_input_text_size = 0x7f0b0014;
        public static final int account_setup_option_tv_right = 0x7f0b0015;
        public static final int account_setup_options_padding_left = 0x7f0b0016;
        public static final int account_setup_options_padding_right = 0x7f0b0017;
        public static final int accout_setup_server_username_margin_left = 0x7f0b0018;
        public static final int action_bar_spinner_item_left_margin = 0x7f0b0019;
        public static final int action_bar_spinner_item_name_left_margin = 0x7f0b001a;
        public static final int actionbar_account_server_done_margin_left = 0x7f0b001b;
        public static final int actionbar_no_read_button_mark_read = 0x7f0b001c;
        public static final int actionbar_title_margin_left = 0x7f0b001d;
        public static final int actionbar_unread_right = 0x7f0b001e;
        public static final int actionbar_unread_top = 0x7f0b001f;
        public static final int ap_margin_side = 0x7f0b0020;
        public static final int ap_overflow_count_diameter = 0x7f0b0021;
        public static final int app_update_dialog_content_max_height = 0x7f0b0022;
        public static final int application_text_size_large = 0x7f0b0023;
        public static final int application_text_size_list_major = 0x7f0b0024;
        public static final int application_text_size_small = 0x7f0b0025;
        public static final int att_bar_line_height = 0x7f0b0026;
        public static final int att_message_bar_line_height = 0x7f0b0027;
        public static final int att_mgr_divider_height = 0x7f0b0028;
        public static final int att_mgr_swipe_threshold = 0x7f0b0029;
        public static final int attachment_icon_padding = 0x7f0b002a;
        public static final int attachment_item_margin_left = 0x7f0b002b;
        public static final int attachment_margin_side = 0x7f0b002c;
        public static final int attachment_null_size = 0x7f0b002d;
        public static final int attachment_preview_height_short = 0x7f0b002e;
        public static final int attachment_preview_height_tall = 0x7f0b002f;
        public static final int attachment_preview_height_tall_wide = 0x7f0b0030;
        public static final int attachment_preview_margin_bottom = 0x7f0b0031;
        public static final int attachment_preview_margin_bottom_wide = 0x7f0b0032;
        public static final int attachment_preview_margin_side = 0x7f0b0033;
        public static final int attachment_preview_margin_top = 0x7f0b0034;
        public static final int attachment_preview_margin_top_spacious = 0x7f0b0035;
        public static final int attachment_preview_margin_top_wide = 0x7f0b0036;
        public static final int attachment_seprator_padding_left = 0x7f0b0037;
        public static final int attachment_seprator_padding_right = 0x7f0b0038;
        public static final int attachment_tile_min_size = 0x7f0b0039;
        public static final int attachment_toast_yoffset = 0x7f0b003a;
        public static final int bottom_bar_common_height = 0x7f0b003b;
        public static final int bottom_btn_text_size = 0x7f0b003c;
        public static final int chat_half_user_head_size = 0x7f0b003d;
        public static final int chat_item_name_margin_top = 0x7f0b003e;
        public static final int chat_list_divider_height = 0x7f0b003f;
        public static final int chat_list_divider_padding_bottom = 0x7f0b0040;
        public static final int chat_list_divider_padding_horizontal = 0x7f0b0041;
        public static final int chat_list_divider_padding_top = 0x7f0b0042;
        public static final int chat_list_divider_text_padding = 0x7f0b0043;
        public static final int chat_msg_item_download_image_layout_margin_top = 0x7f0b0044;
        public static final int chat_msg_item_download_image_padding = 0x7f0b0045;
        public static final int chat_msg_item_star_margin_left = 0x7f0b0046;
        public static final int chat_msg_item_star_margin_right = 0x7f0b0047;
        public static final int chat_msg_itemexpand_recipient_margin_left = 0x7f0b0048;
        public static final int chat_msg_itemexpand_recipient_margin_right = 0x7f0b0049;
        public static final int chat_popup_item_padding = 0x7f0b004a;
        public static final int chat_popup_layout_corner = 0x7f0b004b;
        public static final int chat_popup_layout_margin = 0x7f0b004c;
        public static final int chat_space_for_date_and_half_head = 0x7f0b004d;
        public static final int chat_text_size_content = 0x7f0b004e;
        public static final int chat_text_size_date = 0x7f0b004f;
        public static final int chat_text_size_name = 0x7f0b0050;
        public static final int chat_user_head_margin_to_border = 0x7f0b0051;
        public static final int chat_user_head_margin_to_userinfo = 0x7f0b0052;
        public static final int chat_user_head_margin_top = 0x7f0b0053;
        public static final int chat_user_head_size = 0x7f0b0054;
        public static final int chat_user_head_space_taker_width = 0x7f0b0055;
        public static final int chat_view_chat_content_style_padding = 0x7f0b0056;
        public static final int chat_view_content_padding_bottom = 0x7f0b0057;
        public static final int chat_view_content_padding_left = 0x7f0b0058;
        public static final int chat_view_content_padding_right = 0x7f0b0059;
        public static final int chat_view_content_padding_top = 0x7f0b005a;
        public static final int chat_view_item_margin = 0x7f0b005b;
        public static final int chat_view_item_time_margin_bottom = 0x7f0b005c;
        public static final int chat_view_last_item_margin_bottom = 0x7f0b005d;
        public static final int chat_view_last_item_space_height = 0x7f0b005e;
        public static final int chat_view_padding_left_right = 0x7f0b005f;
        public static final int chat_view_sender_padding_left = 0x7f0b0060;
        public static final int chatview_subject_margin_right = 0x7f0b0061;
        public static final int check_container_height = 0x7f0b0062;
        public static final int check_container_width = 0x7f0b0063;
        public static final int check_image_margin_right = 0x7f0b0064;
        public static final int checked_text_padding = 0x7f0b0065;
        public static final int chip_height = 0x7f0b0066;
        public static final int chip_line_descent = 0x7f0b0067;
        public static final int chip_padding = 0x7f0b0068;
        public static final int chip_text_size = 0x7f0b0069;
        public static final int choose_attachment_from_paddingLeft = 0x7f0b006a;
        public static final int click_area_padding = 0x7f0b006b;
        public static final int click_area_padding_left = 0x7f0b006c;
        public static final int click_area_padding_right = 0x7f0b006d;
        public static final int collapsable_attachment_bar_layout_margin = 0x7f0b006e;
        public static final int color_block_height = 0x7f0b006f;
        public static final int color_block_width = 0x7f0b0070;
        public static final int compose_action_bar_spinner_margin_right = 0x7f0b0071;
        public static final int compose_action_bar_spinner_padding = 0x7f0b0072;
        public static final int compose_add_click_area_padding = 0x7f0b0073;
        public static final int compose_attach_click_area_padding_left = 0x7f0b0074;
        public static final int compose_attach_click_area_padding_top = 0x7f0b0075;
        public static final int compose_attachment_padding_top = 0x7f0b0076;
        public static final int compose_checkbox_drawable_padding = 0x7f0b0077;
        public static final int compose_checkbox_textsize = 0x7f0b0078;
        public static final int compose_contact_button_margin_right = 0x7f0b0079;
        public static final int compose_content_padding = 0x7f0b007a;
        public static final int compose_dialog_content_textsize = 0x7f0b007b;
        public static final int compose_edit_toolsbar_item_height = 0x7f0b007c;
        public static final int compose_edit_toolsbar_item_width = 0x7f0b007d;
        public static final int contact_alphabet_header_height = 0x7f0b007e;
        public static final int contact_edit_phone_contact_marginRight = 0x7f0b007f;
        public static final int contact_header_image_height = 0x7f0b0080;
        public static final int contact_header_image_width = 0x7f0b0081;
        public static final int contact_image_height = 0x7f0b0082;
        public static final int contact_image_width = 0x7f0b0083;
        public static final int contact_list_item_height = 0x7f0b0084;
        public static final int contact_list_item_padding = 0x7f0b0085;
        public static final int contact_list_name_size = 0x7f0b01c3;
        public static final int contact_list_spinner_text_image_distance = 0x7f0b0086;
        public static final int contact_list_spinner_width = 0x7f0b0087;
        public static final int contact_listview_item_height = 0x7f0b0088;
        public static final int conv_actionbar_delete_margin_right = 0x7f0b0089;
        public static final int conv_actionbar_delete_padding_left = 0x7f0b008a;
        public static final int conv_actionbar_delete_padding_right = 0x7f0b008b;
        public static final int conv_list_edge_height = 0x7f0b008c;
        public static final int conversation_att_sub_title_size = 0x7f0b008d;
        public static final int conversation_bottom_bar_edit_horizontal_padding = 0x7f0b008e;
        public static final int conversation_bottom_bar_edit_text_size = 0x7f0b008f;
        public static final int conversation_bottom_bar_item_padding_bottom = 0x7f0b0090;
        public static final int conversation_bottom_bar_item_padding_top = 0x7f0b0091;
        public static final int conversation_bottom_bar_padding_left = 0x7f0b0092;
        public static final int conversation_bottom_bar_padding_right = 0x7f0b0093;
        public static final int conversation_bottom_grid_horizontal_padding = 0x7f0b0094;
        public static final int conversation_bottom_grid_item_horizontal_padding = 0x7f0b0095;
        public static final int conversation_bottom_grid_vertical_margin = 0x7f0b0096;
        public static final int conversation_contact_info_arrow_margin_right = 0x7f0b0097;
        public static final int conversation_contact_info_height = 0x7f0b0098;
        public static final int conversation_contact_info_margin_right = 0x7f0b0099;
        public static final int conversation_contact_info_padding_vertical = 0x7f0b009a;
        public static final int conversation_contact_info_pic_size = 0x7f0b009b;
        public static final int conversation_download_all_size = 0x7f0b009c;
        public static final int conversation_folder_padding = 0x7f0b009d;
        public static final int conversation_folder_padding_above = 0x7f0b009e;
        public static final int conversation_folder_padding_before = 0x7f0b009f;
        public static final int conversation_folder_padding_extra_width = 0x7f0b00a0;
        public static final int conversation_header_arrow_size = 0x7f0b00a1;
        public static final int conversation_header_blank = 0x7f0b00a2;
        public static final int conversation_header_expend_arrow_margin_top = 0x7f0b00a3;
        public static final int conversation_header_expend_margin_vertical = 0x7f0b00a4;
        public static final int conversation_header_font_size = 0x7f0b00a5;
        public static final int conversation_header_font_size_condensed = 0x7f0b00a6;
        public static final int conversation_header_height = 0x7f0b00a7;
        public static final int conversation_header_line_height = 0x7f0b00a8;
        public static final int conversation_header_line_margin_side = 0x7f0b00a9;
        public static final int conversation_header_margin_side = 0x7f0b00aa;
        public static final int conversation_header_sender_margin_top = 0x7f0b00ab;
        public static final int conversation_header_sender_right_margin = 0x7f0b00ac;
        public static final int conversation_header_side_padding = 0x7f0b00ad;
        public static final int conversation_header_vertical_padding = 0x7f0b00ae;
        public static final int conversation_header_vertical_padding_condensed = 0x7f0b00af;
        public static final int conversation_item_star_margin_right = 0x7f0b00b0;
        public static final int conversation_list_merged_margin_top = 0x7f0b00b1;
        public static final int conversation_list_sender_text_size = 0x7f0b00b2;
        public static final int conversation_list_snippet_text_size = 0x7f0b00b3;
        public static final int conversation_list_spinner_width = 0x7f0b00b4;
        public static final int conversation_list_subject_text_size = 0x7f0b00b5;
        public static final int conversation_list_text_size_date = 0x7f0b00b6;
        public static final int conversation_list_text_size_mergecount = 0x7f0b00b7;
        public static final int conversation_message_content_margin_side = 0x7f0b00b8;
        public static final int conversation_message_content_margin_side_0dp = 0x7f0b00b9;
        public static final int conversation_message_header_detail_margin_horizontal = 0x7f0b00ba;
        public static final int conversation_page_gutter = 0x7f0b00bb;
        public static final int conversation_quote_button_margin_vertical = 0x7f0b00bc;
        public static final int conversation_subject_margin_left = 0x7f0b00bd;
        public static final int conversation_text_size = 0x7f0b00be;
        public static final int conversation_text_size_large = 0x7f0b00bf;
        public static final int conversation_view_margin_side = 0x7f0b00c0;
        public static final int conversation_view_margin_side_minus_gradient = 0x7f0b00c1;
        public static final int custom_actionbar_height = 0x7f0b00c2;
        public static final int custom_dialog_action_title = 0x7f0b00c3;
        public static final int custom_dialog_button_height = 0x7f0b00c4;
        public static final int custom_dialog_checkbox_height = 0x7f0b00c5;
        public static final int custom_dialog_checkbox_hint_size = 0x7f0b00c6;
        public static final int custom_dialog_checkbox_padding_bottom = 0x7f0b00c7;
        public static final int custom_dialog_checkbox_padding_top = 0x7f0b00c8;
        public static final int custom_dialog_max_width = 0x7f0b00c9;
        public static final int custom_dialog_message_height = 0x7f0b00ca;
        public static final int custom_dialog_padding = 0x7f0b00cb;
        public static final int custom_dialog_radio_item = 0x7f0b00cc;
        public static final int custom_dialog_radio_item_padding = 0x7f0b00cd;
        public static final int custom_dialog_radio_title_height = 0x7f0b00ce;
        public static final int custom_dialog_sub_message_padding_top = 0x7f0b00cf;
        public static final int custom_dialog_title_height = 0x7f0b00d0;
        public static final int custom_dialog_title_padding = 0x7f0b00d1;
        public static final int custom_divider_height = 0x7f0b00d2;
        public static final int dialog_divider_height_2 = 0x7f0b00d3;
        public static final int dialog_divild_width_dp = 0x7f0b00d4;
        public static final int dialog_listview_padding_bottom = 0x7f0b00d5;
        public static final int dialog_margin_screen_dp = 0x7f0b00d6;
        public static final int dialog_padding_left = 0x7f0b00d7;
        public static final int dialog_padding_other = 0x7f0b00d8;
        public static final int dialog_text_size = 0x7f0b00d9;
        public static final int dismiss_button_padding_end = 0x7f0b00da;
        public static final int dismiss_button_padding_start = 0x7f0b00db;
        public static final int dismiss_separator_padding = 0x7f0b00dc;
        public static final int divider_border_width = 0x7f0b00dd;
        public static final int divider_height = 0x7f0b00de;
        public static final int divider_padding = 0x7f0b00df;
        public static final int download_status_container_margin_botton = 0x7f0b00e0;
        public static final int download_status_container_margin_left = 0x7f0b00e1;
        public static final int download_status_container_margin_top = 0x7f0b00e2;
        public static final int download_status_contianer_margin_right = 0x7f0b00e3;
        public static final int drawer_bottom_btn_panel_height = 0x7f0b00e4;
        public static final int drawer_top_btn_panel_height = 0x7f0b00e5;
        public static final int drawer_width = 0x7f0b00e6;
        public static final int empty_view_top_padding = 0x7f0b00e7;
        public static final int feedback_unread_img_hw = 0x7f0b00e8;
        public static final int file_icon_margin_left = 0x7f0b00e9;
        public static final int file_icon_margin_right = 0x7f0b00ea;
        public static final int filemanager_item_height = 0x7f0b00eb;
        public static final int fm_action_bar_padding_left = 0x7f0b00ec;
        public static final int fm_action_bar_padding_right = 0x7f0b00ed;
        public static final int fm_attachment_item_view_margin_bottom = 0x7f0b00ee;
        public static final int fm_attachment_item_view_margin_left = 0x7f0b00ef;
        public static final int fm_attachment_item_view_margin_right = 0x7f0b00f0;
        public static final int fm_attachment_item_view_margin_top = 0x7f0b00f1;
        public static final int fm_attachment_panel_margin_left = 0x7f0b00f2;
        public static final int fm_file_icon_height = 0x7f0b00f3;
        public static final int fm_file_icon_margin_bottom = 0x7f0b00f4;
        public static final int fm_file_icon_margin_left = 0x7f0b00f5;
        public static final int fm_file_icon_margin_right = 0x7f0b00f6;
        public static final int fm_file_icon_margin_top = 0x7f0b00f7;
        public static final int fm_file_icon_width = 0x7f0b00f8;
        public static final int fm_file_item_name_margin_bottom = 0x7f0b00f9;
        public static final int fm_file_item_name_margin_top = 0x7f0b00fa;
        public static final int fm_file_item_seprator_margin_left = 0x7f0b00fb;
        public static final int fm_file_item_seprator_margin_right = 0x7f0b00fc;
        public static final int fm_file_item_view_right_padding_left = 0x7f0b00fd;
        public static final int fm_file_item_view_subtitle_margin_top = 0x7f0b00fe;
        public static final int fm_folder_container_height = 0x7f0b00ff;
        public static final int fm_folder_container_margin_bottom = 0x7f0b0100;
        public static final int fm_folder_container_margin_left = 0x7f0b0101;
        public static final int fm_folder_container_margin_right = 0x7f0b0102;
        public static final int fm_folder_container_margin_top = 0x7f0b0103;
        public static final int fm_folder_container_padding = 0x7f0b0104;
        public static final int fm_folder_container_width = 0x7f0b0105;
        public static final int fm_gallery_item_view_padding = 0x7f0b0106;
        public static final int fm_gallery_item_view_selector_margin = 0x7f0b0107;
        public static final int fm_grid_view_column_width = 0x7f0b0108;
        public static final int fm_grid_view_margin = 0x7f0b0109;
        public static final int fm_grid_view_spacing = 0x7f0b010a;
        public static final int fm_text_size_large = 0x7f0b010b;
        public static final int fm_text_size_normal = 0x7f0b010c;
        public static final int fm_text_size_small = 0x7f0b010d;
        public static final int fm_wps_file_header_selector_indicator = 0x7f0b010e;
        public static final int fm_wps_file_list_header_height = 0x7f0b010f;
        public static final int fm_wps_folder_drawable_padding_ = 0x7f0b0110;
        public static final int fm_wps_folder_padding_bottom = 0x7f0b0111;
        public static final int fm_wps_folder_padding_top = 0x7f0b0112;
        public static final int fm_wps_logo_height = 0x7f0b0113;
        public static final int folder_bottom_line_start_margin = 0x7f0b0114;
        public static final int folder_cell_width = 0x7f0b0115;
        public static final int folder_item_count_bg_size = 0x7f0b0116;
        public static final int folder_list_account_bottom_start_margin = 0x7f0b0117;
        public static final int folder_list_account_left_margin = 0x7f0b0118;
        public static final int folder_list_account_name_left_margin = 0x7f0b0119;
        public static final int folder_list_drawer_margin_right = 0x7f0b011a;
        public static final int folder_list_folder_color_width = 0x7f0b011b;
        public static final int folder_list_item_end_margin = 0x7f0b011c;
        public static final int folder_list_item_left_offset = 0x7f0b011d;
        public static final int folder_list_item_margin_right = 0x7f0b011e;
        public static final int folder_list_item_minimum_height = 0x7f0b011f;
        public static final int folder_list_item_start_margin = 0x7f0b0120;
        public static final int folder_list_item_sub_margin = 0x7f0b0121;
        public static final int folder_list_menu_start_margin = 0x7f0b01c2;
        public static final int folder_list_popup_width = 0x7f0b0122;
        public static final int folder_list_spinner_width = 0x7f0b0123;
        public static final int folder_minimum_width = 0x7f0b0124;
        public static final int folder_root_margin_left = 0x7f0b0125;
        public static final int folder_root_name_margin_left = 0x7f0b0126;
        public static final int folder_start_margin = 0x7f0b0127;
        public static final int folder_swatch_height = 0x7f0b0128;
        public static final int folder_teaser_count_textview_minwidth = 0x7f0b0129;
        public static final int folder_top_btn_padding = 0x7f0b012a;
        public static final int folders_left_padding = 0x7f0b012b;
        public static final int folders_text_bottom_padding = 0x7f0b012c;
        public static final int ic_menu_height_diff = 0x7f0b012d;
        public static final int lenovo_action_bar_height = 0x7f0b012e;
        public static final int lenovo_action_bar_title_size = 0x7f0b012f;
        public static final int lenovo_actionbar_back_btn_margin_right = 0x7f0b0130;
        public static final int lenovo_actionbar_back_btn_margin_right_narrow = 0x7f0b0131;
        public static final int lenovo_actionbar_title_margin_left = 0x7f0b0132;
        public static final int lenovo_bottom_action_bar_height = 0x7f0b0133;
        public static final int lenovo_dialog_margin = 0x7f0b0134;
        public static final int lenovo_grid_space = 0x7f0b0135;
        public static final int lenovo_horz_divider_line_height = 0x7f0b0136;
        public static final int lenovo_margin = 0x7f0b0137;
        public static final int lenovo_pop_height_account_wrapper = 0x7f0b0138;
        public static final int lenovo_pop_height_account_wrapper_top = 0x7f0b0139;
        public static final int lenovo_pop_height_wrapper = 0x7f0b013a;
        public static final int lenovo_pop_height_wrapper_top = 0x7f0b013b;
        public static final int lenovo_search_bar_padding_right = 0x7f0b013c;
        public static final int lenovo_set_up_pop_padding_bottom = 0x7f0b013d;
        public static final int lenovo_set_up_pop_padding_top = 0x7f0b013e;
        public static final int lenovo_single_line_height = 0x7f0b013f;
        public static final int lenovo_single_line_height_avatar_with_text = 0x7f0b0140;
        public static final int lenovo_spinner_left_wrapper = 0x7f0b0141;
        public static final int lenovo_text_size_display1 = 0x7f0b0142;
        public static final int lenovo_text_size_display2 = 0x7f0b0143;
        public static final int lenovo_text_size_large = 0x7f0b0144;
        public static final int lenovo_text_size_medium = 0x7f0b0145;
        public static final int lenovo_text_size_normal = 0x7f0b0146;
        public static final int lenovo_text_size_small = 0x7f0b0147;
        public static final int lenovo_text_size_small_14sp = 0x7f0b0148;
        public static final int lenovo_text_size_xlarge = 0x7f0b0149;
        public static final int lenovo_text_size_xsmall = 0x7f0b014a;
        public static final int lenovo_three_line_height = 0x7f0b014b;
        public static final int lenovo_two_line_height = 0x7f0b014c;
        public static final int line_spacing_extra = 0x7f0b014d;
        public static final int list_min_width_is_wide = 0x7f0b014e;
        public static final int list_normal_mode_min_width_is_spacious = 0x7f0b014f;
        public static final int login_label_text_width = 0x7f0b0150;
        public static final int maileditor_font_item_width = 0x7f0b0151;
        public static final int maileditor_fontsize_text_size_1 = 0x7f0b0152;
        public static final int maileditor_fontsize_text_size_2 = 0x7f0b0153;
        public static final int maileditor_fontsize_text_size_3 = 0x7f0b0154;
        public static final int maileditor_fontsize_text_size_4 = 0x7f0b0155;
        public static final int maileditor_fontsize_text_size_5 = 0x7f0b0156;
        public static final int maileditor_fontsize_text_size_6 = 0x7f0b0157;
        public static final int message_border_height = 0x7f0b0158;
        public static final int message_border_height_collapsed = 0x7f0b0159;
        public static final int message_details_header_first_line_margin_left = 0x7f0b015a;
        public static final int message_details_header_first_line_margin_top = 0x7f0b015b;
        public static final int message_details_header_padding_end = 0x7f0b015c;
        public static final int message_details_header_padding_start = 0x7f0b015d;
        public static final int message_details_header_padding_start_collapsed = 0x7f0b015e;
        public static final int message_details_header_vertical_padding = 0x7f0b015f;
        public static final int message_header_action_button_height = 0x7f0b0160;
        public static final int message_header_action_button_width = 0x7f0b0161;
        public static final int message_header_contact_photo_height = 0x7f0b0162;
        public static final int message_header_contact_photo_margin_right = 0x7f0b0163;
        public static final int message_header_contact_photo_width = 0x7f0b0164;
        public static final int message_header_inner_side_padding = 0x7f0b0165;
        public static final int message_header_padding_start = 0x7f0b0166;
        public static final int message_header_presence_top_margin = 0x7f0b0167;
        public static final int message_header_subtitle_text_size = 0x7f0b0168;
        public static final int message_header_title_container_margin_end_collapsed = 0x7f0b0169;
        public static final int message_header_view_customauto_margin_bottom = 0x7f0b016a;
        public static final int message_invite_detail_margin_vertical = 0x7f0b016b;
        public static final int message_invite_divider_size = 0x7f0b016c;
        public static final int message_invite_item_height = 0x7f0b016d;
        public static final int message_invite_margin_right = 0x7f0b016e;
        public static final int message_invite_tittle_margin = 0x7f0b016f;
        public static final int message_sender_name_text_size = 0x7f0b0170;
        public static final int message_show_pics_header_padding_end = 0x7f0b0171;
        public static final int min_swipe = 0x7f0b0172;
        public static final int name_margin_bottom = 0x7f0b0173;
        public static final int name_margin_top = 0x7f0b0174;
        public static final int notification_view_height = 0x7f0b0175;
        public static final int photo_crop_stroke_width = 0x7f0b0176;
        public static final int photo_crop_width = 0x7f0b0177;
        public static final int photo_page_margin = 0x7f0b0178;
        public static final int photo_preview_size = 0x7f0b0179;
        public static final int quick_reply_bar_mini_height = 0x7f0b017a;
        public static final int quick_reply_bar_more_margin_bottom = 0x7f0b017b;
        public static final int quick_reply_bar_more_margin_horizontal = 0x7f0b017c;
        public static final int quick_reply_btn_textSize = 0x7f0b01c4;
        public static final int quick_reply_btn_width = 0x7f0b01c5;
        public static final int quick_reply_gridview_height = 0x7f0b017d;
        public static final int quick_reply_input_height = 0x7f0b017e;
        public static final int quick_reply_more_margin_left = 0x7f0b017f;
        public static final int quick_reply_padding = 0x7f0b01c6;
        public static final int quick_reply_send_margin_left = 0x7f0b0180;
        public static final int quick_reply_textSize = 0x7f0b01c7;
        public static final int recipient_summary_margin = 0x7f0b0181;
        public static final int recipient_text_size = 0x7f0b0182;
        public static final int retry_button_size = 0x7f0b0183;
        public static final int right_container_padding_left = 0x7f0b0184;
        public static final int search_key_txt_size_sp = 0x7f0b0185;
        public static final int search_result_header_view_margin_bottom = 0x7f0b0186;
        public static final int search_result_header_view_margin_top = 0x7f0b0187;
        public static final int search_tab_item_min_height = 0x7f0b0188;
        public static final int search_tab_item_radius = 0x7f0b0189;
        public static final int search_tab_txt_size = 0x7f0b018a;
        public static final int search_tabs_divild_line_width=0x7f0b018b;
        public static final int search_tabs_height=0x7f0b018c;
        public static final int search_view_padding_right=0x7f0b018d;
        public static final int send_mail_as_padding=0x7f0b018e;
        public static final int sender_image_touch_slop=0x7f0b018f;
        public static final int senders_font_size=0x7f0b0190;
        public static final int setting_edit_quick_reply_divider_margin=0x7f0b0191;
        public static final int settings_buttons_padding_bottom=0x7f0b0192;
        public static final int settings_buttons_padding_top=0x7f0b0193;
        public static final int settings_fragment_padding_left=0x7f0b0194;
        public static final int settings_fragment_padding_right=0x7f0b0195;
        public static final int settings_fragment_padding_top=0x7f0b0196;
        public static final int setup_fragment_padding_left=0x7f0b0197;
        public static final int setup_fragment_padding_right=0x7f0b0198;
        public static final int setup_fragment_padding_top=0x7f0b0199;
        public static final int setup_item_inset_left=0x7f0b019a;
        public static final int setup_item_inset_right=0x7f0b019b;
        public static final int setup_padding_right=0x7f0b019c;
        public static final int single_line_height=0x7f0b019d;
        public static final int standard_scaled_dimen=0x7f0b019e;
        public static final int star_touch_slop=0x7f0b019f;
        public static final int subtitle_container_margin_top=0x7f0b01a0;
        public static final int super_collapsed_height=0x7f0b01a1;
        public static final int super_collapsed_text_size=0x7f0b01a2;
        public static final int swipe_blank=0x7f0b01a3;
        public static final int swipe_to_refresh_font_size=0x7f0b01a4;
        public static final int swipe_to_refresh_last_sync_time_font_size=0x7f0b01a5;
        public static final int sync_progress_bar_height=0x7f0b01a6;
        public static final int teaser_text_padding=0x7f0b01a7;
        public static final int text_size_custom_dialog_button=0x7f0b01a8;
        public static final int text_size_custom_dialog_message=0x7f0b01a9;
        public static final int text_size_custom_dialog_title=0x7f0b01aa;
        public static final int thumbnail_height=0x7f0b01ab;
        public static final int thumbnail_width=0x7f0b01ac;
        public static final int tile_divider_width=0x7f0b01ad;
        public static final int tile_letter_font_size=0x7f0b01ae;
        public static final int tile_letter_font_size_middle=0x7f0b01af;
        public static final int tile_letter_font_size_small=0x7f0b01b0;
        public static final int two_line_height=0x7f0b01b1;
        public static final int undo_text_padding=0x7f0b01b2;
        public static final int user_guide_page7_bottom=0x7f0b01b3;
        public static final int wait_padding=0x7f0b01b4;
        public static final int widget_date_font_size=0x7f0b01b5;
        public static final int widget_header_height=0x7f0b01b6;
        public static final int widget_header_padding_left=0x7f0b01b7;
        public static final int widget_header_padding_top_right=0x7f0b01b8;
        public static final int widget_margin_bottom=0x7f0b01b9;
        public static final int widget_margin_left=0x7f0b01ba;
        public static final int widget_margin_right=0x7f0b01bb;
        public static final int widget_margin_top=0x7f0b01bc;
        public static final int widget_padding_left=0x7f0b01bd;
        public static final int widget_padding_right=0x7f0b01be;
        public static final int widget_subject_font_size=0x7f0b01bf;
    }
    public static final class color {
        public static final int account_background=0x7f0a0000;
        public static final int account_item_text_color=0x7f0a0150;
        public static final int account_settings_about_txt_color=0x7f0a0001;
        public static final int account_settings_background_color=0x7f0a0002;
        public static final int account_settings_button_press=0x7f0a0003;
        public static final int account_settings_edit_no_save=0x7f0a0004;
        public static final int account_settings_edit_quick_response_listitem_bgcolor=0x7f0a0005;
        public static final int account_settings_single_line_color=0x7f0a0006;
        public static final int account_settings_subtitle=0x7f0a0007;
        public static final int account_settings_summary_color=0x7f0a0151;
        public static final int account_settings_title_color=0x7f0a0152;
        public static final int account_settings_top_background_color=0x7f0a0008;
        public static final int account_settings_txt_color=0x7f0a0009;
        public static final int account_settings_txt_color_red=0x7f0a000a;
        public static final int account_settings_webview_progress_color=0x7f0a000b;
        public static final int account_setup_autoEmail_back_color=0x7f0a000c;
        public static final int account_setup_btn_text_color=0x7f0a0153;
        public static final int account_setup_divider_color=0x7f0a000d;
        public static final int account_setup_headline_color=0x7f0a000e;
        public static final int account_setup_info_text_color=0x7f0a000f;
        public static final int account_setup_options_bac=0x7f0a0010;
        public static final int account_setup_server_done_clickable_false=0x7f0a0011;
        public static final int account_setup_server_done_clickable_true=0x7f0a0012;
        public static final int account_setup_text_black_color=0x7f0a0013;
        public static final int account_setup_text_gray_color=0x7f0a0014;
        public static final int action_bar_spinner_text_color=0x7f0a0015;
        public static final int actionbar_button_text_color=0x7f0a0016;
        public static final int actionbar_main_title=0x7f0a0017;
        public static final int actionbar_unread_badge_color=0x7f0a0018;
        public static final int actionmode_btn_text_color=0x7f0a0019;
        public static final int active_gray_text_color=0x7f0a001a;
        public static final int alphabet_header_layout_bg_color=0x7f0a001b;
        public static final int ap_background_color=0x7f0a001c;
        public static final int ap_overflow_badge_color=0x7f0a001d;
        public static final int ap_overflow_text_color=0x7f0a001e;
        public static final int att_mgr_divider=0x7f0a001f;
        public static final int att_mgr_item_bg_default=0x7f0a0020;
        public static final int attachment_actionbar_bg=0x7f0a0021;
        public static final int attachment_bg_color=0x7f0a0022;
        public static final int attachment_download_progress=0x7f0a0023;
        public static final int attachment_downloaded=0x7f0a0024;
        public static final int attachment_downloaded_failed=0x7f0a0025;
        public static final int attachment_text_font_color=0x7f0a0026;
        public static final int attachment_tile_shadow_box_color=0x7f0a0027;
        public static final int attachment_tile_subtitle_color=0x7f0a0028;
        public static final int attachment_undownloaded=0x7f0a0029;
        public static final int black=0x7f0a002a;
        public static final int black_color=0x7f0a002b;
        public static final int black_list_contact_image_char_color=0x7f0a002c;
        public static final int blue=0x7f0a002d;
        public static final int bottom_activate_color=0x7f0a002e;
        public static final int bottom_btn_text_color_selector=0x7f0a0154;
        public static final int bottom_deactivate_color=0x7f0a002f;
        public static final int bottom_menu_bg_color=0x7f0a0030;
        public static final int bottom_multi_select_btn_text_color=0x7f0a0155;
        public static final int chat_content_bg=0x7f0a0031;
        public static final int chat_content_text_color=0x7f0a0032;
        public static final int chat_date_text_color=0x7f0a0033;
        public static final int chat_item_bg_left=0x7f0a0034;
        public static final int chat_item_bg_right=0x7f0a0035;
        public static final int chat_left_sender_text_color=0x7f0a0036;
        public static final int chat_pad_divider=0x7f0a0037;
        public static final int chat_popup_menu_ItemclickBg=0x7f0a0038;
        public static final int chat_popup_menu_background=0x7f0a0039;
        public static final int chat_popup_menu_transparent=0x7f0a003a;
        public static final int chat_right_sender_text_color=0x7f0a003b;
        public static final int chat_view_dark_transparent=0x7f0a003c;
        public static final int color_chip_text_invalid=0x7f0a003d;
        public static final int color_white=0x7f0a003e;
        public static final int combined_view_account_color_1=0x7f0a003f;
        public static final int combined_view_account_color_2=0x7f0a0040;
        public static final int combined_view_account_color_3=0x7f0a0041;
        public static final int combined_view_account_color_4=0x7f0a0042;
        public static final int combined_view_account_color_5=0x7f0a0043;
        public static final int combined_view_account_color_6=0x7f0a0044;
        public static final int combined_view_account_color_7=0x7f0a0045;
        public static final int combined_view_account_color_8=0x7f0a0046;
        public static final int combined_view_account_color_9=0x7f0a0047;
        public static final int common_btn_bg_color_normal=0x7f0a0048;
        public static final int common_btn_bg_color_pressed=0x7f0a0049;
        public static final int common_text_selector=0x7f0a0156;
        public static final int compose_background_color=0x7f0a004a;
        public static final int compose_black=0x7f0a004b;
        public static final int compose_edit_tools_line_color=0x7f0a004c;
        public static final int compose_feedback_bottom=0x7f0a004d;
        public static final int compose_label_text=0x7f0a004e;
        public static final int compose_recipient_address_normal_bg=0x7f0a004f;
        public static final int compose_recipient_address_selector=0x7f0a0157;
        public static final int compose_recipient_title_normal_bg=0x7f0a0050;
        public static final int compose_recipient_title_selector=0x7f0a0158;
        public static final int contact_add_bcc_normal=0x7f0a0051;
        public static final int contact_add_bcc_press=0x7f0a0052;
        public static final int contact_add_bcc_text=0x7f0a0159;
        public static final int contact_add_disable=0x7f0a0053;
        public static final int contact_add_normal=0x7f0a0054;
        public static final int contact_add_press=0x7f0a0055;
        public static final int contact_add_text=0x7f0a015a;
        public static final int contact_divider_line=0x7f0a0056;
        public static final int contact_edit_title=0x7f0a015b;
        public static final int contact_list_bg_color=0x7f0a0057;
        public static final int contact_list_text_color_normal=0x7f0a0058;
        public static final int contact_list_text_color_selected=0x7f0a0059;
        public static final int conv_header_add_label_background=0x7f0a005a;
        public static final int conv_header_add_label_text=0x7f0a005b;
        public static final int conv_header_text_dark=0x7f0a005c;
        public static final int conv_header_text_light=0x7f0a005d;
        public static final int conv_header_text_link_blue=0x7f0a005e;
        public static final int conversation_action_bar_bg_color=0x7f0a005f;
        public static final int conversation_bg_color=0x7f0a0060;
        public static final int conversation_bottom_bar_bg_color=0x7f0a0061;
        public static final int conversation_contact_info=0x7f0a0062;
        public static final int conversation_item_delete_background=0x7f0a0063;
        public static final int conversation_item_read=0x7f0a0064;
        public static final int conversation_item_star_background=0x7f0a0065;
        public static final int conversation_item_unread=0x7f0a0066;
        public static final int conversation_left_draft_background=0x7f0a0067;
        public static final int conversation_list_background_color=0x7f0a0068;
        public static final int conversation_list_header=0x7f0a0069;
        public static final int conversation_list_split_line=0x7f0a006a;
        public static final int conversation_list_subtitle=0x7f0a006b;
        public static final int conversation_mark_unread_badge=0x7f0a006c;
        public static final int conversation_text_color=0x7f0a006d;
        public static final int conversation_text_selector=0x7f0a015c;
        public static final int conversation_unread_badge_clicked=0x7f0a006e;
        public static final int conversation_unread_badge_unclicked=0x7f0a006f;
        public static final int conversation_view_border_color=0x7f0a0070;
        public static final int cover_layer_background=0x7f0a0071;
        public static final int custom_action_bar_bg=0x7f0a0072;
        public static final int custom_action_bar_border=0x7f0a0073;
        public static final int custom_dialog_button_press_bg=0x7f0a0074;
        public static final int custom_dialog_message_text_color=0x7f0a0075;
        public static final int custom_dialog_radio_item_text_color=0x7f0a0076;
        public static final int custom_dialog_title_text_color=0x7f0a0077;
        public static final int custom_dialog_window_bg=0x7f0a0078;
        public static final int custom_navigation_bar_bg=0x7f0a0079;
        public static final int dark_gray_text_color=0x7f0a007a;
        public static final int dark_gray_text_color2=0x7f0a007b;
        public static final int date_text_color=0x7f0a007c;
        public static final int default_folder_background_color=0x7f0a007d;
        public static final int default_folder_foreground_color=0x7f0a007e;
        public static final int dialog_divid_color=0x7f0a007f;
        public static final int dialog_transparent_bgcolor=0x7f0a0080;
        public static final int dialog_txt_dark_color=0x7f0a0081;
        public static final int disable_gray_color=0x7f0a0082;
        public static final int download_downloading_color=0x7f0a0083;
        public static final int download_failed_color=0x7f0a0084;
        public static final int download_not_saved_color=0x7f0a0085;
        public static final int download_paused_color=0x7f0a0086;
        public static final int download_saved_color=0x7f0a0087;
        public static final int drafts=0x7f0a0088;
        public static final int edit_state_text_view_selector=0x7f0a015d;
        public static final int err_action_bg=0x7f0a0089;
        public static final int feedback_guide_color=0x7f0a008a;
        public static final int feedback_main_text_color=0x7f0a008b;
        public static final int feedback_suggest_color=0x7f0a008c;
        public static final int feedback_support_color=0x7f0a008d;
        public static final int feedback_title_bg=0x7f0a008e;
        public static final int feedback_trends_color=0x7f0a008f;
        public static final int feedback_update_color=0x7f0a0090;
        public static final int fm_text_gray=0x7f0a0091;
        public static final int fm_text_major=0x7f0a0092;
        public static final int fm_text_subtitle=0x7f0a0093;
        public static final int folder_disabled_drop_target_text_color=0x7f0a0094;
        public static final int folder_item_background=0x7f0a0095;
        public static final int folder_item_background_press=0x7f0a0096;
        public static final int folder_item_text_color=0x7f0a015e;
        public static final int folder_item_unread_text_color=0x7f0a015f;
        public static final int folder_list_common_background=0x7f0a0097;
        public static final int folder_list_driver_bg=0x7f0a0098;
        public static final int folder_list_folder_item_background=0x7f0a0099;
        public static final int folder_list_header_text=0x7f0a009a;
        public static final int folder_list_item_num=0x7f0a009b;
        public static final int folder_list_text_color=0x7f0a009c;
        public static final int folder_list_text_color_red=0x7f0a009d;
        public static final int folder_name_color_primary_invertible=0x7f0a0160;
        public static final int folder_teaser_count_text=0x7f0a009e;
        public static final int folder_teaser_icon_background=0x7f0a009f;
        public static final int folder_teaser_senders_text=0x7f0a00a0;
        public static final int gray_text_color=0x7f0a00a1;
        public static final int hierarchical_folder_parent_color=0x7f0a00a2;
        public static final int high_spam_color=0x7f0a00a3;
        public static final int hight_light_key_color=0x7f0a00a4;
        public static final int lenovo_content_bg_color=0x7f0a00a5;
        public static final int lenovo_dialog_bg_color=0x7f0a00a6;
        public static final int lenovo_dialog_button_text_color=0x7f0a00a7;
        public static final int lenovo_dialog_button_text_color_disable=0x7f0a00a8;
        public static final int lenovo_disabled_text_color=0x7f0a00a9;
        public static final int lenovo_divider_color=0x7f0a00aa;
        public static final int lenovo_focused_text_color=0x7f0a00ab;
        public static final int lenovo_head_bg_color=0x7f0a00ac;
        public static final int lenovo_label_text_color=0x7f0a00ad;
        public static final int lenovo_main_bg=0x7f0a00ae;
        public static final int lenovo_secondary_text_color=0x7f0a00af;
        public static final int lenovo_splash_statement_text_color=0x7f0a00b0;
        public static final int lenovo_text_color=0x7f0a00b1;
        public static final int lenovo_theme_color=0x7f0a00b2;
        public static final int letter_tile_font_color=0x7f0a00b3;
        public static final int light_gray=0x7f0a00b4;
        public static final int list_background_color=0x7f0a00b5;
        public static final int list_menu_bg_color=0x7f0a00b6;
        public static final int login_hint_color=0x7f0a00b7;
        public static final int login_text_color=0x7f0a00b8;
        public static final int login_text_disable=0x7f0a00b9;
        public static final int login_tv_color=0x7f0a00ba;
        public static final int mail_app_blue=0x7f0a00bb;
        public static final int main_entry_bg=0x7f0a00bc;
        public static final int merge_count_text_color=0x7f0a00bd;
        public static final int message_border_gradient_color=0x7f0a00be;
        public static final int message_header_background_color=0x7f0a00bf;
        public static final int message_info_text_color=0x7f0a00c0;
        public static final int message_invite_calendar_view_color=0x7f0a00c1;
        public static final int name_text_font_color=0x7f0a00c2;
        public static final int no_mails_no_quick_responces=0x7f0a00c3;
        public static final int notification_template_icon_low_bg=0x7f0a00c4;
        public static final int oppo_bg_color=0x7f0a00c5;
        public static final int oppo_btn_grey=0x7f0a00c6;
        public static final int oppo_color_black=0x7f0a00c7;
        public static final int oppo_color_cutton_selecter=0x7f0a0161;
        public static final int oppo_color_green=0x7f0a00c8;
        public static final int oppo_divider_color_gray=0x7f0a00c9;
        public static final int oppo_divider_color_white=0x7f0a00ca;
        public static final int oppo_gesture_normal_lightC=0x7f0a00cb;
        public static final int oppo_settings_bj=0x7f0a00cc;
        public static final int ph_more_text_color=0x7f0a00cd;
        public static final int ph_picture_text_color=0x7f0a00ce;
        public static final int photo_crop_dim_color=0x7f0a00cf;
        public static final int photo_crop_highlight_color=0x7f0a00d0;
        public static final int quick_reply_bg=0x7f0a00d1;
        public static final int quick_reply_bg_pressed=0x7f0a00d2;
        public static final int quick_reply_btn_text_color=0x7f0a014f;
        public static final int quick_reply_dialog_text_color=0x7f0a00d3;
        public static final int quick_reply_divider=0x7f0a00d4;
        public static final int quick_reply_gridview_bg=0x7f0a00d5;
        public static final int quick_reply_hint_color=0x7f0a00d6;
        public static final int quick_reply_input_bg=0x7f0a00d7;
        public static final int quick_reply_input_hint=0x7f0a00d8;
        public static final int quick_reply_input_stroke=0x7f0a00d9;
        public static final int quick_reply_list_divider=0x7f0a00da;
        public static final int quick_reply_text_color=0x7f0a00db;
        public static final int quotedTextColor=0x7f0a00dc;
        public static final int quoted_text_background_color=0x7f0a00dd;
        public static final int quoted_text_color=0x7f0a00de;
        public static final int quoted_text_font_color=0x7f0a00df;
        public static final int recipient_font_color=0x7f0a00e0;
        public static final int ripple_default_color=0x7f0a00e1;
        public static final int sc_transparent_background=0x7f0a00e2;
        public static final int search_header_background_color=0x7f0a00e3;
        public static final int search_header_txt_color=0x7f0a00e4;
        public static final int search_result_bar_background_colr=0x7f0a00e5;
        public static final int search_tabs_down_color=0x7f0a00e6;
        public static final int senders_text_color_read=0x7f0a00e7;
        public static final int senders_text_color_selected=0x7f0a00e8;
        public static final int senders_text_color_unread=0x7f0a00e9;
        public static final int settings_button_press=0x7f0a00ea;
        public static final int settings_divild=0x7f0a00eb;
        public static final int snippet_text_color_read=0x7f0a00ec;
        public static final int snippet_text_color_unread=0x7f0a00ed;
        public static final int solid_black=0x7f0a00ee;
        public static final int splash_bg_color=0x7f0a00ef;
        public static final int subject_text_color_read=0x7f0a00f0;
        public static final int subject_text_color_selected=0x7f0a00f1;
        public static final int subject_text_color_unread=0x7f0a00f2;
        public static final int swipe_to_refresh_hint_text_color=0x7f0a00f3;
        public static final int swipe_to_refresh_text_color=0x7f0a00f4;
        public static final int swiped_bg_color=0x7f0a00f5;
        public static final int sync_progress_bar_color=0x7f0a00f6;
        public static final int teaser_main_text=0x7f0a00f7;
        public static final int text_color_base_black=0x7f0a00f8;
        public static final int text_color_base_grap=0x7f0a00f9;
        public static final int text_color_primary_invertible=0x7f0a0162;
        public static final int text_color_unread_invertible=0x7f0a0163;
        public static final int text_font_fg=0x7f0a00fa;
        public static final int theme_color=0x7f0a00fb;
        public static final int tile_divider_color=0x7f0a00fc;
        public static final int transparent_color=0x7f0a00fd;
        public static final int wait_for_sync_4_eas_txt_color=0x7f0a00fe;
        public static final int white_list_contact_image_char_color=0x7f0a00ff;
        public static final int widget_subtitle_color=0x7f0a0100;
        public static final int widget_title_color=0x7f0a0101;
        public static final int wps_attachment_bg=0x7f0a0102;
        public static final int wps_attachment_line=0x7f0a0103;
        public static final int wps_folder_txt_color=0x7f0a0104;
        public static final int zuk_account_settings_background_color=0x7f0a0105;
        public static final int zuk_account_settings_divider_color=0x7f0a0106;
        public static final int zuk_account_settings_lines_text_color=0x7f0a0107;
        public static final int zuk_account_settings_single_line_color=0x7f0a0108;
        public static final int zuk_account_settings_top_background_color=0x7f0a0109;
        public static final int zuk_account_setup_options_bac=0x7f0a010a;
        public static final int zuk_account_setup_region_bac=0x7f0a010b;
        public static final int zuk_account_setup_stroke_color_err=0x7f0a010c;
        public static final int zuk_account_setup_stroke_color_normal=0x7f0a010d;
        public static final int zuk_actionbar_bg=0x7f0a010e;
        public static final int zuk_actionbar_border_color=0x7f0a010f;
        public static final int zuk_actionbar_button_text_color=0x7f0a0110;
        public static final int zuk_actionbar_divider_color=0x7f0a0111;
        public static final int zuk_actionbar_main_title_color=0x7f0a0112;
        public static final int zuk_bcc_btn_bg_color=0x7f0a0113;
        public static final int zuk_bottom_divider_color=0x7f0a0114;
        public static final int zuk_bottom_menu_bg_color=0x7f0a0115;
        public static final int zuk_chat_date_text_color=0x7f0a0116;
        public static final int zuk_chat_divider_color=0x7f0a0117;
        public static final int zuk_chat_more_text_color=0x7f0a0118;
        public static final int zuk_chat_sender_tx_color=0x7f0a0119;
        public static final int zuk_chat_view_main_bg=0x7f0a011a;
        public static final int zuk_common_bg_color_pressed=0x7f0a011b;
        public static final int zuk_common_text_color=0x7f0a011c;
        public static final int zuk_common_text_select_color=0x7f0a011d;
        public static final int zuk_compose_label_color=0x7f0a011e;
        public static final int zuk_contact_email_color=0x7f0a011f;
        public static final int zuk_contact_name_color=0x7f0a0120;
        public static final int zuk_conversation_item_delete_background=0x7f0a0121;
        public static final int zuk_conversation_item_delete_tv_color=0x7f0a0122;
        public static final int zuk_conversation_item_star_background=0x7f0a0123;
        public static final int zuk_cover_layer_background=0x7f0a0124;
        public static final int zuk_cursor_color=0x7f0a0125;
        public static final int zuk_custom_dialog_window_bg=0x7f0a0126;
        public static final int zuk_dialog_bg_color=0x7f0a0127;
        public static final int zuk_dialog_button_bg=0x7f0a0128;
        public static final int zuk_dialog_button_press_bg=0x7f0a0129;
        public static final int zuk_dialog_button_text_color=0x7f0a012a;
        public static final int zuk_dialog_button_text_color_disable=0x7f0a012b;
        public static final int zuk_dialog_divider_color=0x7f0a012c;
        public static final int zuk_dialog_message_text_color=0x7f0a012d;
        public static final int zuk_dialog_radio_item_text_color=0x7f0a012e;
        public static final int zuk_dialog_sub_message_color=0x7f0a012f;
        public static final int zuk_dialog_title_text_color=0x7f0a0130;
        public static final int zuk_divider_color=0x7f0a0131;
        public static final int zuk_edit_state_color=0x7f0a0132;
        public static final int zuk_edit_state_press_color=0x7f0a0133;
        public static final int zuk_err_action_bg=0x7f0a0134;
        public static final int zuk_folder_list_activated_text_color=0x7f0a0135;
        public static final int zuk_folder_list_bottom_bg=0x7f0a0136;
        public static final int zuk_folder_list_item_num=0x7f0a0137;
        public static final int zuk_folder_list_text_color=0x7f0a0138;
        public static final int zuk_folder_list_unread_count_background_color=0x7f0a0139;
        public static final int zuk_folder_list_unread_text_color=0x7f0a013a;
        public static final int zuk_hint_color=0x7f0a013b;
        public static final int zuk_list_background_color=0x7f0a013c;
        public static final int zuk_list_refresh_bg_color=0x7f0a013d;
        public static final int zuk_login_background_color=0x7f0a013e;
        public static final int zuk_login_btn_txt_disable_color=0x7f0a013f;
        public static final int zuk_login_btn_txt_enable_color=0x7f0a0140;
        public static final int zuk_login_hint_color=0x7f0a0141;
        public static final int zuk_login_tv_color=0x7f0a0142;
        public static final int zuk_main_bg_color=0x7f0a0143;
        public static final int zuk_quick_reply_cancel_color=0x7f0a0144;
        public static final int zuk_quick_reply_cancel_selected_color=0x7f0a0145;
        public static final int zuk_ripple_default_color=0x7f0a0146;
        public static final int zuk_secondary_text_color=0x7f0a0147;
        public static final int zuk_snippet_text_color_read=0x7f0a0148;
        public static final int zuk_spinner_bg_color=0x7f0a0149;
        public static final int zuk_spinner_press_bg_color=0x7f0a014a;
        public static final int zuk_spinner_subtitle_color=0x7f0a014b;
        public static final int zuk_swipe_to_refresh_hint_text_color=0x7f0a014c;
        public static final int zuk_swipe_to_refresh_text_color=0x7f0a014d;
        public static final int zuk_text_color=0x7f0a014e;
    }
    public static final class attr {
        public static final int accountType = 0x7f01000d;
        public static final int arrow_down = 0x7f010002;
        public static final int arrow_up = 0x7f010003;
        public static final int barColor = 0x7f010004;
        public static final int barHeight = 0x7f010005;
        public static final int chipAlternatesLayout = 0x7f010055;
        public static final int chipBackground = 0x7f010052;
        public static final int chipBackgroundPressed = 0x7f010053;
        public static final int chipDelete = 0x7f010054;
        public static final int chipFontColor = 0x7f010059;
        public static final int chipFontSize = 0x7f010058;
        public static final int chipHeight = 0x7f010057;
        public static final int chipPadding = 0x7f010056;
        public static final int defaultLocalDeletes = 0x7f010017;
        public static final int defaultLookback = 0x7f010022;
        public static final int defaultSsl = 0x7f010013;
        public static final int defaultSyncInterval = 0x7f010026;
        public static final int detentWidth = 0x7f010006;
        public static final int divider = 0x7f010046;
        public static final int dividerColor = 0x7f010049;
        public static final int dividerLinePadding = 0x7f01004c;
        public static final int domain = 0x7f010009;
        public static final int hide = 0x7f01000c;
        public static final int indicatorColor = 0x7f010047;
        public static final int indicatorHeight = 0x7f01004a;
        public static final int inferPrefix = 0x7f010027;
        public static final int intent = 0x7f01000f;
        public static final int intentPackage = 0x7f010010;
        public static final int internalLayout = 0x7f010044;
        public static final int internalMaxHeight = 0x7f010041;
        public static final int internalMaxWidth = 0x7f010043;
        public static final int internalMinHeight = 0x7f010040;
        public static final int internalMinWidth = 0x7f010042;
        public static final int invalidChipBackground = 0x7f010051;
        public static final int mdActiveIndicator = 0x7f01002f;
        public static final int mdAllowIndicatorAnimation = 0x7f010035;
        public static final int mdContentBackground = 0x7f01002c;
        public static final int mdDrawOverlay = 0x7f01003a;
        public static final int mdDrawerClosedUpContentDescription = 0x7f010039;
        public static final int mdDrawerOpenUpContentDescription = 0x7f010038;
        public static final int mdDropShadow = 0x7f010033;
        public static final int mdDropShadowColor = 0x7f010032;
        public static final int mdDropShadowEnabled = 0x7f010030;
        public static final int mdDropShadowSize = 0x7f010031;
        public static final int mdMaxAnimationDuration = 0x7f010036;
        public static final int mdMenuBackground = 0x7f01002d;
        public static final int mdMenuSize = 0x7f01002e;
        public static final int mdPosition = 0x7f01003b;
        public static final int mdSlideDrawable = 0x7f010037;
        public static final int mdTouchBezelSize = 0x7f010034;
        public static final int menuDrawerStyle = 0x7f010000;
        public static final int name = 0x7f01000b;
        public static final int normalDarkColor = 0x7f01002a;
        public static final int normalLightColor = 0x7f01002b;
        public static final int numberPickerStyle = 0x7f010001;
        public static final int offerAttachmentPreload = 0x7f010023;
        public static final int offerCerts = 0x7f010015;
        public static final int offerLoadMore = 0x7f010020;
        public static final int offerLocalDeletes = 0x7f010016;
        public static final int offerLookback = 0x7f01001f;
        public static final int offerMoveTo = 0x7f010021;
        public static final int offerPrefix = 0x7f010018;
        public static final int offerTls = 0x7f010014;
        public static final int port = 0x7f010011;
        public static final int portSsl = 0x7f010012;
        public static final int protocol = 0x7f01000a;
        public static final int requiresSetup = 0x7f010028;
        public static final int scrollOffset = 0x7f01004e;
        public static final int selectionDivider = 0x7f01003d;
        public static final int selectionDividerHeight = 0x7f01003e;
        public static final int selectionDividersDistance = 0x7f01003f;
        public static final int server_name = 0x7f010008;
        public static final int serviceClass = 0x7f01000e;
        public static final int shouldExpand = 0x7f010050;
        public static final int showChatview = 0x7f01001c;
        public static final int solidColor = 0x7f01003c;
        public static final int state_drag_mode = 0x7f010029;
        public static final int syncCalendar = 0x7f01001d;
        public static final int syncChanges = 0x7f01001a;
        public static final int syncContacts = 0x7f01001b;
        public static final int syncIntervalStrings = 0x7f010024;
        public static final int syncIntervals = 0x7f010025;
        public static final int tabBackground = 0x7f01004f;
        public static final int tabPaddingLeftRight = 0x7f01004d;
        public static final int underlineColor = 0x7f010048;
        public static final int underlineHeight = 0x7f01004b;
        public static final int usesAutodiscover = 0x7f01001e;
        public static final int usesSmtp = 0x7f010019;
        public static final int virtualButtonPressedDrawable = 0x7f010045;
        public static final int widthPercent = 0x7f010007;
    }
    public static final class anim {
        public static final int attr_left = 0x7f050000;
        public static final int cover_layout_appear = 0x7f050001;
        public static final int cover_layout_disappear = 0x7f050002;
        public static final int dialog_enter = 0x7f050003;
        public static final int dialog_exit = 0x7f050004;
        public static final int dialog_fade_in = 0x7f050005;
        public static final int fade_in = 0x7f050006;
        public static final int fade_out = 0x7f050007;
        public static final int fragment_slide_left_enter = 0x7f050008;
        public static final int fragment_slide_left_exit = 0x7f050009;
        public static final int fragment_slide_right_enter = 0x7f05000a;
        public static final int fragment_slide_right_exit = 0x7f05000b;
        public static final int push_bottom_in = 0x7f05000c;
        public static final int push_bottom_out = 0x7f05000d;
        public static final int rotate_180 = 0x7f05000e;
        public static final int rotate_180_reverse = 0x7f05000f;
    }
    public static final class array {
        public static final int account_providers = 0x7f080000;
        public static final int account_settings_check_frequency_entries = 0x7f080001;
        public static final int account_settings_check_frequency_entries_imap_push = 0x7f080002;
        public static final int account_settings_check_frequency_entries_push = 0x7f080003;
        public static final int account_settings_check_frequency_values = 0x7f080004;
        public static final int account_settings_check_frequency_values_imap_push = 0x7f080005;
        public static final int account_settings_check_frequency_values_push = 0x7f080006;
        public static final int account_settings_mail_window_entries = 0x7f080007;
        public static final int account_settings_mail_window_entries_exchange = 0x7f080008;
        public static final int account_settings_mail_window_entries_new = 0x7f080009;
        public static final int account_settings_mail_window_entries_with_default = 0x7f08000a;
        public static final int account_settings_mail_window_values = 0x7f08000b;
        public static final int account_settings_mail_window_values_new = 0x7f08000c;
        public static final int account_settings_mail_window_values_with_default = 0x7f08000d;
        public static final int account_settings_message_load_imap_eas__entries = 0x7f08000e;
        public static final int account_settings_message_load_imap_eas__values = 0x7f08000f;
        public static final int account_settings_message_load_pop3_entries = 0x7f080010;
        public static final int account_settings_message_load_pop3_values = 0x7f080011;
        public static final int account_settings_types = 0x7f080012;
        public static final int account_settings_types_values = 0x7f080013;
        public static final int alphabet_chars = 0x7f080014;
        public static final int choose_attachment_from = 0x7f080015;
        public static final int combined_view_account_colors = 0x7f080016;
        public static final int compose_modes = 0x7f080017;
        public static final int default_quick_responses = 0x7f080018;
        public static final int email_item_txt_line_size = 0x7f080019;
        public static final int email_item_txt_line_size_values = 0x7f08001a;
        public static final int folder_drafts_name_array = 0x7f08001b;
        public static final int folder_junk_name_array = 0x7f08001c;
        public static final int folder_sent_name_array = 0x7f08001d;
        public static final int folder_trash_name_array = 0x7f08001e;
        public static final int general_preference_text_zoom_entries = 0x7f08001f;
        public static final int general_preference_text_zoom_size = 0x7f080020;
        public static final int general_preference_text_zoom_summary_array = 0x7f080021;
        public static final int general_preference_text_zoom_values = 0x7f080022;
        public static final int menu_att_mgr_sort_string_array = 0x7f080023;
        public static final int moveto_folder_sections = 0x7f080024;
        public static final int prefEntries_autoAdvance = 0x7f080025;
        public static final int prefEntries_removal_action = 0x7f080026;
        public static final int prefSummaries_autoAdvance = 0x7f080027;
        public static final int prefSummaries_removal_action_summary = 0x7f080028;
        public static final int prefValues_autoAdvance = 0x7f080029;
        public static final int prefValues_removal_action = 0x7f08002a;
        public static final int quote_devider_text_array = 0x7f08002b;
        public static final int search_tabs_name_array = 0x7f08002c;
        public static final int send_inline_filter_array = 0x7f08002d;
        public static final int senders_lengths = 0x7f08002e;
        public static final int senders_with_attachment_lengths = 0x7f08002f;
        public static final int signature_normal_string_array = 0x7f080030;
        public static final int signature_normal_string_array_next = 0x7f080031;
        public static final int signature_special_string_array = 0x7f080032;
        public static final int signature_special_string_array_next = 0x7f080033;
        public static final int smtp_host_prefixes = 0x7f080034;
        public static final int special_text_colon_array = 0x7f080035;
        public static final int special_text_sender_array = 0x7f080036;
        public static final int special_text_wroted_array = 0x7f080037;
        public static final int sync_status = 0x7f080038;
        public static final int wait_for_sync_body_txt_array = 0x7f080039;
        public static final int welcome_pages = 0x7f08003a;
    }
    public static final class bool {
        public static final int always_bcc_to_myself = 0x7f090000;
        public static final int att_mgr_map_cache_to_external = 0x7f090001;
        public static final int conversation_delete_back_list = 0x7f090002;
        public static final int conversation_quote_show = 0x7f090003;
        public static final int display_folder_colors_in_widget = 0x7f090004;
        public static final int enable_new_feedback = 0x7f090005;
        public static final int enable_widget = 0x7f090006;
        public static final int feedback_supported = 0x7f090007;
        public static final int force_thumbnail_no_scaling = 0x7f090008;
        public static final int help_supported = 0x7f090009;
        public static final int list_collapsible = 0x7f09000a;
        public static final int local_search = 0x7f09000b;
        public static final int notification_control_sync = 0x7f09000c;
        public static final int operate_ui_messages_in_merged_item = 0x7f09000d;
        public static final int show_actionbar_folder_spiner = 0x7f09000e;
        public static final int show_disabled_archive_menu_item = 0x7f09000f;
        public static final int show_two_pane_search_results = 0x7f090010;
        public static final int support_smart_forward = 0x7f090011;
        public static final int use_animate = 0x7f090012;
        public static final int use_default_save_draft_timer = 0x7f090013;
        public static final int use_default_server_receive_message = 0x7f090014;
        public static final int use_expansive_tablet_ui = 0x7f09001d;
        public static final int use_personal_mail_list = 0x7f090015;
        public static final int use_quote_text_in_quick_reply = 0x7f090016;
        public static final int use_silence_period_switch = 0x7f090017;
        public static final int use_slide_to_mark_read = 0x7f090018;
        public static final int use_sync_account_signature = 0x7f090019;
        public static final int use_topic_merge_switch = 0x7f09001a;
        public static final int veiled_address_enabled = 0x7f09001b;
        public static final int zuk_black_theme = 0x7f09001c;
    }
    public static final class style {
        public static final int CustomPopupStyle=0x7f100000;
        public static final int Dialog_Button_Animation=0x7f100001;
        public static final int Dialog_FullScreen=0x7f100002;
        public static final int SettingsDialog=0x7f100003;
        public static final int menu_text_disable_style=0x7f100004;
        public static final int FeedbackEntry=0x7f10d000;
    }
}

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
    }
}

/*
 * Connects a rich-text mail editor to its formatting toolbar. init finds each toolbar button under
 * the root view, maps its view id to a logic object and routes clicks back here, so onClick passes
 * each click to that object's onCall. The logic objects call back into the public set and clear
 * methods, which build a Style and apply it to the editor. They also call setPanelVisible, which
 * leaves at most one of the four pop-up panels (size, color, bullets, media) shown. In the other
 * direction, style events from the editor reach the two @Subscribe handlers, which sync button
 * states, the color icon, the size label and the bullets icon; editor focus shows or hides the
 * whole toolbar.
 */
package com.velberia.mail.compose.mailEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.widget.text.IStyleable;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.email.widget.text.Style;
import com.velberia.email.widget.text.notifier.ChStyleNotifierEvent;
import com.velberia.email.widget.text.notifier.ParStyleNotifierEvent;
import com.velberia.email.R;

import java.util.List;
import java.util.Map;

/**
 *	编辑器管理类，包括编辑器工具条创建；以及创建选取颜色、风格的对话框。
 *	监控Editor发出的状态改变消息。传递给其他的消息注册这，如工具条的颜色选取按钮、风格按钮。
 *
 */
public class MailEditorManager implements View.OnClickListener, View.OnFocusChangeListener {
	
	/**
	 * Maps a toolbar button's view id to the logic run when it is clicked; filled in init and read
	 * in onClick. The media button's entry is the same selector the camera, picture and record
	 * buttons use.
	 */
	private final SparseArray<IMailEditorToolsBarItemLogic> mLogics;
	private MailEditor mMailEditor;
	private View						mRootView;//整个编辑器工具条包括展开的对话框所在的父容器
	//字体按钮 
	private View						mBoldView;
	private View						mItalicView;
	private View						mUnderlineView;
	//字号按钮
	private ColorImageText				mFontSizeView;

	//字体颜色
	private ColorImageView				mFontColorView;
	
	//项目符
	private View						mBulletView;
	private View						mBulletNumView;

	private ColorImageView				mBulletsView;

	//多媒体按钮
	private ColorImageView				mMediaView;
	private View						mCameraView;
	private View						mPictrueView;
	private View						mRecordView;

	/**
	 * Compose view looked up through the hosting Activity; null when the root view's context is
	 * not an Activity.
	 */
	private View 						mComposeView;
	/**
	 * getDimension returns pixels as a float; the cast drops any fraction.
	 */
	private int mBoldViewHeight;

	//对话框
	private MailEditorToolsBarFontSizePanel				mMailEditorToolsBarFontSizePanel;
	private MailEditorToolsBarFontColorPanel			mMailEditorToolsBarFontColorPanel;
	private MailEditorToolsBarBulletsPanel 				mMailEditorToolsBarBulletsPanel;
	private MailEditorToolsBarMediaPanel 				mMailEditorToolsBarMediaPanel;

	/**
	 * Buttons that setAllButtonEnable and clearSelectedButtons walk together; the media button and
	 * the two list-style buttons are not in it.
	 */
	private View[] 										mAllToolButtons;
	/**
	 * Outer listener told about camera, picture and record clicks before the media selector acts;
	 * may be null.
	 */
	private final View.OnClickListener 					mClickListener;
	
	/**
	 * Target for setPanelVisible; None closes every panel and deselects the four buttons that open
	 * panels.
	 */
	public static enum PanelType {
		FontSize,
		FontColor,
		Bullets,
		Media,
		None
	};

	/**
	 * Only stores the editor and the outer listener; no view is touched until init.
	 */
	public MailEditorManager(MailEditor mailEditor, View.OnClickListener listener){
		mMailEditor = mailEditor;
		mLogics = new SparseArray<IMailEditorToolsBarItemLogic>();
		mClickListener = listener;
	}
	
	/**
	 * Must run before any other method, since every view and panel field is set here. Every id
	 * looked up must exist under rootView except the record button, which is optional.
	 */
	public void init(View rootView) {
		mRootView = rootView;

		mBoldView = rootView.findViewById(R.id.compose_toolsbar_font_b);
		mBoldView.setOnClickListener(this);
		mLogics.put(mBoldView.getId(), new MailEditorToolsBarBoldSelector(this));

		mItalicView = rootView.findViewById(R.id.compose_toolsbar_font_i);
		mItalicView.setOnClickListener(this);
		mLogics.put(mItalicView.getId(), new MailEditorToolsBarItalicSelector(this));

		mUnderlineView = rootView.findViewById(R.id.compose_toolsbar_font_u);	
		mUnderlineView.setOnClickListener(this);
		mLogics.put(mUnderlineView.getId(), new MailEditorToolsBarUnderlineSelector(this));

		mFontSizeView = (ColorImageText) rootView.findViewById(R.id.compose_toolsbar_font);
		mFontSizeView.setOnClickListener(this);
		mLogics.put(mFontSizeView.getId(), new MailEditorToolsBarFontSizeSelector(this));

		mFontColorView = (ColorImageView) rootView.findViewById(R.id.compose_toolsbar_font_color);
		mFontColorView.setOnClickListener(this);
		mLogics.put(mFontColorView.getId(), new MailEditorToolsBarFontColorSelector(this));

		mBulletView = rootView.findViewById(R.id.compose_toolsbar_bullet);
		mBulletView.setOnClickListener(this);
		mLogics.put(mBulletView.getId(), new MailEditorToolsBarBulletCharSelector(this));

		mBulletNumView = rootView.findViewById(R.id.compose_toolsbar_buautonum);
		mBulletNumView.setOnClickListener(this);
		mLogics.put(mBulletNumView.getId(), new MailEditorToolsBarButAutonumSelector(this));

		mBulletsView = (ColorImageView) rootView.findViewById(R.id.compose_toolsbar_bullets);
		mBulletsView.setOnClickListener(this);
		mLogics.put(mBulletsView.getId(), new MailEditorToolsBarBulletsSelector(this));

		// One media selector serves four buttons; each of the three action buttons forwards the
		// click to mClickListener first, then lets the selector act on the media button.
		final MailEditorToolsBarMediaSelector selector = new MailEditorToolsBarMediaSelector(this);
		mCameraView = rootView.findViewById(R.id.compose_toolsbar_media_camera);
		mCameraView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.onClick(v);
				}
				// mMediaView is read when the click happens, so the later lookup in init has
				// already set it.
				selector.onCall(mMediaView);
			}
		});
		mPictrueView = rootView.findViewById(R.id.compose_toolsbar_media_picture);
		mPictrueView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.onClick(v);
				}
				selector.onCall(mMediaView);
			}
		});
		mRecordView = rootView.findViewById(R.id.compose_toolsbar_media_record);
		if(mRecordView != null){
			mRecordView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mClickListener!=null){
						mClickListener.onClick(v);
					}
					selector.onCall(mMediaView);
				}
			});
			
			// The record button is hidden when no activity on the device can handle the
			// sound-recording intent.
			Intent openRecorderIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
			boolean isAvailable = isAvailable(mRecordView.getContext(), openRecorderIntent );
			if(!isAvailable ){
				mRecordView.setVisibility(View.GONE);
			}
		}
		
		mMediaView = (ColorImageView) rootView.findViewById(R.id.compose_toolsbar_media);
		mMediaView.setOnClickListener(this);
		mLogics.put(mMediaView.getId(), selector);


		// Each panel finds its own views under the same rootView and keeps this manager for
		// callbacks.
		mMailEditorToolsBarFontSizePanel = new MailEditorToolsBarFontSizePanel(rootView, this);
		mMailEditorToolsBarFontColorPanel = new MailEditorToolsBarFontColorPanel(rootView, this);
		mMailEditorToolsBarBulletsPanel = new MailEditorToolsBarBulletsPanel(rootView, this);
		mMailEditorToolsBarMediaPanel = new MailEditorToolsBarMediaPanel(rootView, this);

		
		mComposeView = getComposeView(rootView.getContext());
		
		// Subscribes this object to the editor's style events, delivered to the @Subscribe
		// handlers below.
		mMailEditor.registerNotifierListener(this);

		// Focus changes show or hide the toolbar through onFocusChange.
		mMailEditor.setOnFocusChangeListener(this);

		mAllToolButtons = new View[]{
				mBoldView,
				mItalicView,
				mUnderlineView,
				mFontSizeView,
				mFontColorView,
				mBulletsView
		};
		mBoldViewHeight = (int) rootView.getResources().getDimension(R.dimen.compose_edit_toolsbar_item_height);

		// The focus listener only fires on later changes, so the starting visibility is taken from
		// the editor's current focus.
		setVisible(mMailEditor.isFocused());
	}
	
	/**
	 * Closes any open panel, applies the numbering paragraph style and records a statistics event;
	 * setBullet works the same way with the bullet style.
	 */
	public void setBulletNum()
	{	
		setPanelVisible(PanelType.None, false);
		mMailEditor.setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.P_NUMBERING).create());
		KingsoftAgent.onEventHappened("WPSMAIL_E26");
	}
	
	public void setBullet()
	{
		setPanelVisible(PanelType.None, false);
		mMailEditor.setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.P_BULLET).create());
		KingsoftAgent.onEventHappened("WPSMAIL_E25");
	}
	
	/**
	 * The value becomes the style's main argument; the character-style handler reads it back as an
	 * Integer to pick the size panel entry.
	 */
	public void setFontSize(int fontsize)
	{
		setPanelVisible(PanelType.None, false);
		mMailEditor.setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.FONT_SIZE).setMainArgument(fontsize).create());
		KingsoftAgent.onEventHappened("WPSMAIL_E23");
	}
	
	/**
	 * The color becomes the style's main argument and is read back as an Integer to update the
	 * color panel and button icon.
	 */
	public void setFontClolr(int color)
	{
		setPanelVisible(PanelType.None, false);
		mMailEditor.setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.FONT_COLOR).setMainArgument(color).create());
		KingsoftAgent.onEventHappened("WPSMAIL_E24");
	}
	
	/**
	 * Unlike the size, color and list setters, the bold, underline and italic setters leave panel
	 * visibility alone; the bold selector closes panels itself afterwards.
	 */
	public void setFontBold()
	{
		mMailEditor.setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.FONT_BOLD).create());
		KingsoftAgent.onEventHappened("WPSMAIL_E20");
	}
	
	public void setFontUnderline()
	{
		mMailEditor.setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.FONT_UNDERLINE).create());
		KingsoftAgent.onEventHappened("WPSMAIL_E22");
	}
	
	public void setFontItalic()
	{
		mMailEditor.setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.FONT_ITALIC).create());
		KingsoftAgent.onEventHappened("WPSMAIL_E21");
	}
	
	/**
	 * Each clear method removes one style type from the editor; only the two list clears also
	 * close the panels.
	 */
	public void clearFontBold()
	{
		mMailEditor.clearStyle(IStyleable.StyleType.FONT_BOLD);
	}
	
	public void clearFontUnderline()
	{
		mMailEditor.clearStyle(IStyleable.StyleType.FONT_UNDERLINE);
	}
	
	public void clearFontItalic()
	{
		mMailEditor.clearStyle(IStyleable.StyleType.FONT_ITALIC);
	}
	
	public void clearFontColor()
	{
		mMailEditor.clearStyle(IStyleable.StyleType.FONT_COLOR);
	}
	
	public void clearFontSize()
	{
		mMailEditor.clearStyle(IStyleable.StyleType.FONT_SIZE);
	}
	
	public void clearBullet()
	{
		mMailEditor.clearStyle(IStyleable.StyleType.P_BULLET);
		setPanelVisible(PanelType.None, false);
	}
	
	public void clearBulletNum()
	{
		mMailEditor.clearStyle(IStyleable.StyleType.P_NUMBERING);
		setPanelVisible(PanelType.None, false);
	}
	
	/**
	 * Buttons with no mLogics entry are ignored here; camera, picture and record use their own
	 * listeners instead.
	 */
	@Override
	public void onClick(View v) {
		final IMailEditorToolsBarItemLogic logic = mLogics.get(v.getId());
		if(logic != null){
			logic.onCall(v);
		}
	}
	
	/**
	 * A button is selected only when its style type is a key in the event map. Color and size fall
	 * back to the editor defaults when absent. Example: a map holding only FONT_SIZE with argument
	 * 18 deselects bold, italic and underline, shows the default color and selects size 18 in the
	 * panel.
	 */
	@Subscribe
	public void onSetButtonState(ChStyleNotifierEvent event) {
		Map<IStyleable.StyleType, Style> styles = event.getStyles();

		boolean isBold = styles.containsKey(IStyleable.StyleType.FONT_BOLD);
		if (isBold) {
			mBoldView.setSelected(true);
		}else {
			mBoldView.setSelected(false);
		}


		boolean isItalic = styles.containsKey(IStyleable.StyleType.FONT_ITALIC);
		if (isItalic) {
			mItalicView.setSelected(true);
		}else {
			mItalicView.setSelected(false);
		}

		boolean isUnderline = styles.containsKey(IStyleable.StyleType.FONT_UNDERLINE);
		if (isUnderline) {
			mUnderlineView.setSelected(true);
		}else {
			mUnderlineView.setSelected(false);
		}

		int settingColor;
		if(styles.containsKey(IStyleable.StyleType.FONT_COLOR)){
			Style style = styles.get(IStyleable.StyleType.FONT_COLOR);
			
			// The main argument is cast to Integer, so a color style must carry an Integer.
			settingColor = (Integer)style.getMainArgument();
		}else{
			settingColor = mMailEditor.getDefaultFontColor();
		}
		mMailEditorToolsBarFontColorPanel.setDispColor(settingColor);//修改颜色
		changeSelectedColorImage(settingColor);


		int settingFz;
		if(styles.containsKey(IStyleable.StyleType.FONT_SIZE)){
			Style style = styles.get(IStyleable.StyleType.FONT_SIZE);
			settingFz = (Integer)style.getMainArgument();
		}else{
			// The cast drops any fraction of the default size, so 14.5 would become 14.
			settingFz = (int) mMailEditor.getDefaultFontSize();
		}
		mMailEditorToolsBarFontSizePanel.setSelectedFontSize(settingFz);//修改字体大小
		changeSelectedFontSize();
	}

	public void setComposePaddingBottom(int paddingBottomStatus) {
	}
	
	/**
	 * The bullet button is selected only for P_BULLET and the number button only for P_NUMBERING.
	 * For any other type the icon id stays 0, which changeSelectedBulletsImage turns into the
	 * bullet icon.
	 */
	@Subscribe
	public void onSetButtonState(ParStyleNotifierEvent event){
		Style style = event.getParagraphStyle();
		int imageResourceId = 0;
		
		if( style.getType().equals(IStyleable.StyleType.P_BULLET) ){
			mBulletView.setSelected(true);
			imageResourceId = R.drawable.compose_font_bulletchar;
		}else{
			mBulletView.setSelected(false);
		}
		
		if(style.getType().equals(IStyleable.StyleType.P_NUMBERING )){
			mBulletNumView.setSelected(true);
			imageResourceId = R.drawable.compose_font_bulletnumber;
		}else{
			mBulletNumView.setSelected(false);
		}
		
		changeSelectedBulletsImage( imageResourceId);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setVisible(hasFocus);
	}

	/**
	 * Shows only the panel matching pType when toShow is true and hides the other three; with
	 * toShow false every panel is hidden. When showing, the other three panel buttons are
	 * deselected, and the target button's own state is left to the caller. Example: (Bullets,
	 * true) shows the bullets panel and deselects the size, color and media buttons.
	 */
	public void setPanelVisible(PanelType pType, boolean toShow){
		mMailEditorToolsBarFontSizePanel.setVisible(pType == PanelType.FontSize && toShow);
		mMailEditorToolsBarFontColorPanel.setVisible(pType == PanelType.FontColor && toShow);
		mMailEditorToolsBarBulletsPanel.setVisible(pType == PanelType.Bullets && toShow);
		mMailEditorToolsBarMediaPanel.setVisible(pType == PanelType.Media && toShow);

		switch (pType){	
			case FontSize:
				if (toShow) {
					mFontColorView.setSelected(false);
					mBulletsView.setSelected(false);
					mMediaView.setSelected(false);
				}
				break;
			case FontColor:
				if (toShow){
					mFontSizeView.setSelected(false);
					mBulletsView.setSelected(false);
					mMediaView.setSelected(false);
				}
				break;
			case Bullets :
				if (toShow){
					mFontSizeView.setSelected(false);
					mFontColorView.setSelected(false);
					mMediaView.setSelected(false);
				}
				break;
			case Media :
				if (toShow){
					mFontSizeView.setSelected(false);
					mFontColorView.setSelected(false);
					mBulletsView.setSelected(false);
				}
				break;
			default :
				break;
		}

		// For None, all four panel-opening buttons are deselected regardless of toShow.
		if(PanelType.None.equals(pType)){
			setComposePaddingBottom(1);
			mFontColorView.setSelected(false);
			mBulletsView.setSelected(false);
			mFontSizeView.setSelected(false);
			mMediaView.setSelected(false);
		}
		// Asks the root to lay out again after panel visibility changed.
		mRootView.requestLayout();
	}

	private View getComposeView(Context context){
		return context instanceof Activity ? ((Activity) context).findViewById(R.id.compose) : null;
	}
	
	/**
	 * Null when the context is not an Activity.
	 */
	private Activity getActivity(Context context){
		return context instanceof Activity ? (Activity)context : null;
	}

	/**
	 * A result of 0 means the color panel has no icon for this color, so the button keeps its
	 * current image.
	 */
	private void changeSelectedColorImage(int color){
		int imgSrc = mMailEditorToolsBarFontColorPanel.getColorResourceID(color);
		if(imgSrc != 0){
			mFontColorView.setImageResource(imgSrc);
		}
		return;
	}

	/**
	 * The size button copies the text and size of the panel's current item; with no current item
	 * it is left unchanged.
	 */
	private void changeSelectedFontSize(){
		ColorImageText curSize = mMailEditorToolsBarFontSizePanel.getCurrentFontItem();
		if (curSize != null){
			mFontSizeView.setText(curSize.getText());
			mFontSizeView.setFontSize(curSize.getTextSize());
			mFontSizeView.invalidate();
		}
		return;
	}

	/**
	 * Id 0 falls back to the bullet-character icon.
	 */
	private void changeSelectedBulletsImage(int imgResource){
		if (imgResource == 0){
			mBulletsView.setImageResource(R.drawable.compose_font_bulletchar);
		}else{
			mBulletsView.setImageResource(imgResource);
		}
		return;
	}

	/**
	 * Disabling deselects the six format buttons and closes every panel before the buttons are
	 * disabled; enabling only re-enables them.
	 */
	private void setEnable(boolean isEnable){
		if (isEnable){
			setAllButtonEnable(true);
		}else{
			clearSelectedButtons();
			mMailEditorToolsBarFontSizePanel.setVisible(false);
			mMailEditorToolsBarFontColorPanel.setVisible(false);
			mMailEditorToolsBarBulletsPanel.setVisible(false);
			mMailEditorToolsBarMediaPanel.setVisible(false);
			setAllButtonEnable(false);
		}
		return;
	}

	/**
	 * 设置是否显示编辑器工具条
	 * @param isVisible
	 */
	private void setVisible(boolean isVisible){
		// Hiding deselects the six format buttons and closes every panel, so showing the toolbar
		// again starts with no panel open.
		if (!isVisible){
			clearSelectedButtons();
			mMailEditorToolsBarFontSizePanel.setVisible(false);
			mMailEditorToolsBarFontColorPanel.setVisible(false);
			mMailEditorToolsBarBulletsPanel.setVisible(false);
			mMailEditorToolsBarMediaPanel.setVisible(false);
		}
		mRootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		
		setComposePaddingBottom(isVisible ? 1 : 0);
	}

	private void setAllButtonEnable (boolean isEnable){
		// The array is null until init, so this and clearSelectedButtons do nothing before then.
		if (mAllToolButtons != null){
			for (int i = 0; i < mAllToolButtons.length; i++){
				mAllToolButtons[i].setEnabled(isEnable);
			}
		}
	}

	private void clearSelectedButtons(){
		if (mAllToolButtons != null){
			for (int i = 0; i < mAllToolButtons.length; i++){
				mAllToolButtons[i].setSelected(false);
			}
		}
	}

	/**
	 * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
	 */
	public static boolean isAvailable(Context ctx,Intent intent){
		final PackageManager mgr=ctx.getPackageManager();
		List<ResolveInfo> list=mgr.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
		return list.size()>0;
	}
}

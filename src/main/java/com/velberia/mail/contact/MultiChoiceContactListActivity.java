/*
 * Lets the user pick To, Cc and Bcc recipients from a contact list, then hands the three picks
 * back to the caller as the activity result. On create, a controller checks the account from the
 * intent. Only if an account is found are the layout built and the preselected lists read from the
 * intent extras. Those three lists are held in mAllCheckedListArray and shared with the chip
 * adapters, so adding or removing a bean changes both the chips and the state kept here.
 * mEditFocused picks which list the contact-list taps and checkmarks apply to. Typed text becomes
 * a delayed filter for the contact list, and the OK button returns all three lists.
 */
package com.velberia.mail.contact;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.common.Rfc822Validator;
import com.velberia.email.EmailApplication;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.provider.ContactContent.ContactColumns;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.ex.chips.RecipientText;
import com.velberia.mail.compose.view.AlphabetBar;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.contact.controller.MultiChoiceContactListController;
import com.velberia.mail.contact.view.RecipientListAdapter;
import com.velberia.mail.contact.view.RecipientListView;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

import java.util.ArrayList;

/**
 * One activity object serves as the click, scroll, text, editor-action, focus and letter-bar
 * listener for every view here. The controller reports loader results back to it through
 * MultiChoiceContactListCallback.
 */
public class MultiChoiceContactListActivity extends BaseActivity implements
        View.OnClickListener, RecipientListView.OnRecipientItemCickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        AbsListView.OnScrollListener,AlphabetBar.OnTouchingLetterChangedListener, 
        View.OnFocusChangeListener, TextWatcher,TextView.OnEditorActionListener,
        MultiChoiceContactListController.MultiChoiceContactListCallback{

    /**
     * Public key for the account extra; this class never reads it itself.
     */
    public static final String EXTRAS_ACCOUNT = "extras_account";
    
    /**
     * These three strings serve as the values of the "type" extra, the kind passed to each
     * RecipientListAdapter, and the keys used in onSaveInstanceState. The result intent uses the
     * separate "*_bean_list" keys.
     */
    private static final String EXTRAS_TO = "to";
    private static final String EXTRAS_CC = "cc";
    private static final String EXTRAS_BCC = "bcc";

    /**
     * True when the matching field held no text before its last edit; beforeTextChanged and
     * onKeyDown keep it up to date. The delete key uses it to tell "the text was just emptied"
     * apart from "the field was already empty".
     */
    private boolean mToEditLastNull = true;
    private boolean mCcEditLastNull = true;
    private boolean mBccEditLastNull = true;

    /**
     * Index of the field in focus: 0 To, 1 Cc, 2 Bcc. It doubles as the index into
     * mAllCheckedListArray.
     */
    private int mEditFocused = 0;

    private RecipientListView mToRecipientView;
    private RecipientListView mCcRecipientView;
    private RecipientListView mBccRecipientView;

    private View mToLabel;
    private View mCcLabel;
    private View mBccLabel;

    private View mToDivider;
    private View mCcDivider;
    private View mBccDivider;
    private View mBccPanel;

    private View mShowBcc;

    private ListView mListView;

    private Rfc822Validator mValidator;

    private RecipientListAdapter mToRecipientListAdapter;
    private RecipientListAdapter mCcRecipientListAdapter;
    private RecipientListAdapter mBccRecipientListAdapter;

    private RelativeLayout mEmptyView;
    private String mFilterStr;
    private MultiChoiceContactListController mController;

    /**
     * Starts at -1 so the first onScroll call always counts as a change and sets up the pinned
     * header.
     */
    private int mOldFirstVisibleItem = -1;
    private LinearLayout mCurrentAlphabetHeaderLayout;
    private TextView mCurrentAlphabetHeader;

    /**
     * Index 0, 1 and 2 hold the very same list objects as mAllCheckedListTo, Cc and Bcc, and the
     * adapters hold them too. loadDatas fills this array, so it stays empty when no account was
     * found.
     */
    public ArrayList<ArrayList<EmailSmallBean>> mAllCheckedListArray = new ArrayList<ArrayList<EmailSmallBean>>(
            3);
    private ArrayList<EmailSmallBean> mAllCheckedListTo = new ArrayList<EmailSmallBean>();
    private ArrayList<EmailSmallBean> mAllCheckedListCc = new ArrayList<EmailSmallBean>();
    private ArrayList<EmailSmallBean> mAllCheckedListBcc = new ArrayList<EmailSmallBean>();

    /**
     * Raw "type" extra. mCurrentType is its index: cc gives 1, bcc gives 2, and anything else
     * gives 0.
     */
    public String mType = EXTRAS_TO;
    private int mCurrentType = 0;
    private TextView mOk;
    private ImageView mHome;
    
    private ActionBar mActionBar;
    
    /**
     * Result code passed to setResult when the user confirms.
     */
    private int mRet = 3;

    public static int mRuningTask = 0;

    private AlphabetBar mAlphabetBar;
    /**
     * Non-tablet layouts are locked to portrait. With no account from the intent, no layout is set
     * and no data is loaded, so every view field stays null. setupViews must run before loadDatas,
     * because loadDatas binds adapters to the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.useTabletUI(getResources())) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mController = new MultiChoiceContactListController(this,this);

        mController.checkAccount(getIntent());
        if(mController.getCurrentAccount() != null) {
            setContentView(R.layout.contact_list_danfei);
            setupViews();

            mController.initLoader();
            loadDatas();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Places the OK and home controls in a custom action bar view, finds every panel view, and
     * works out the starting field from the "type" extra.
     */
    @SuppressWarnings("deprecation")
    private void setupViews() {
        mActionBar = getActionBar();
        View v=LayoutInflater.from(this).inflate(R.layout.contact_list_action_bar_danfei, null);
        mOk=(TextView)v.findViewById(android.R.id.button2);
        mOk.setOnClickListener(this);
        
        mHome = (ImageView) v.findViewById(R.id.contact_list_home);
        mHome.setOnClickListener(this);
        
        mActionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mToRecipientView = (RecipientListView) findViewById(R.id.recipient_list_view_to);
        mCcRecipientView = (RecipientListView) findViewById(R.id.recipient_list_view_cc);
        mBccRecipientView = (RecipientListView) findViewById(R.id.recipient_list_view_bcc);
        mToRecipientView.setDividerHeight(5);
        mToRecipientView.setDividerWidth(8);
        mCcRecipientView.setDividerHeight(5);
        mCcRecipientView.setDividerWidth(8);
        mBccRecipientView.setDividerHeight(5);
        mBccRecipientView.setDividerWidth(8);

        Intent intent=getIntent();
        // Calls equalsIgnoreCase on this value, so the extra has to be there. Any value other than
        // cc or bcc leaves mCurrentType at 0, the To field.
        mType=intent.getStringExtra("type");
        if (mType.equalsIgnoreCase(EXTRAS_CC)) {
            mCurrentType = 1;
        } else if (mType.equalsIgnoreCase(EXTRAS_BCC)) {
            mCurrentType = 2;
        }
        
        String colon = getResources().getString(R.string.colon);
        mShowBcc = findViewById(R.id.recpient_list_add_bcc_btn);
        mShowBcc.setOnClickListener(this);

        // Each field label gets the localized colon appended to its text from the layout.
        mToLabel = findViewById(R.id.recipient_list_to_label);
        ((TextView)mToLabel).setText(((TextView)mToLabel).getText()+colon);
        mCcLabel = findViewById(R.id.recipient_scroll_cc_label);
        ((TextView)mCcLabel).setText(((TextView)mCcLabel).getText()+colon);
        mBccLabel = findViewById(R.id.recipient_list_bcc_label);
        ((TextView)mBccLabel).setText(((TextView)mBccLabel).getText()+colon);

        mToDivider = findViewById(R.id.recipient_to_divider);
        mCcDivider = findViewById(R.id.recipient_cc_divider);
        mBccDivider = findViewById(R.id.recipient_bcc_divider);
        mBccPanel = findViewById(R.id.recipient_bcc_panel);

        mListView = (ListView) findViewById(R.id.contact_list_tv);
        mCurrentAlphabetHeaderLayout = (LinearLayout) findViewById(R.id.current_alphabet_header_layout);
        mCurrentAlphabetHeader = (TextView) findViewById(R.id.current_alphabet_header);
        
        mListView.setOnItemClickListener(this);
        mListView.setOnItemSelectedListener(this);
        mListView.setOnScrollListener(this);

        mEmptyView = (RelativeLayout) findViewById(R.id.empty);
        
        initAlphabetBar();
    }

    /**
     * Swaps in the lists carried by the intent under "to_bean_list", "cc_bean_list" and
     * "bcc_bean_list". After this, mAllCheckedListTo/Cc/Bcc refer to those extras, not to the
     * lists created at construction.
     */
    private void loadDatas() {
        mAllCheckedListTo.clear();
        mAllCheckedListCc.clear();
        mAllCheckedListBcc.clear();

        Bundle arg=getIntent().getExtras();
        mAllCheckedListTo =arg.getParcelableArrayList("to_bean_list");
        mAllCheckedListCc = arg.getParcelableArrayList("cc_bean_list");
        mAllCheckedListBcc = arg.getParcelableArrayList("bcc_bean_list");

        // Adds at fixed indices, so the array order To, Cc, Bcc matches the 0/1/2 codes used all
        // through this class.
        mAllCheckedListArray.add(0, mAllCheckedListTo);
        mAllCheckedListArray.add(1, mAllCheckedListCc);
        mAllCheckedListArray.add(2, mAllCheckedListBcc);

        generateValidator();

        // Each adapter receives its own list in the slot for its kind and null in the other two.
        // Chips therefore show changes to the shared list once notifyRecipientListView is called.
        mToRecipientListAdapter = new RecipientListAdapter(this, mAllCheckedListArray.get(0), null,
                null, EXTRAS_TO);
        mToRecipientListAdapter.setValidator(mValidator);
        mToRecipientView.setAdapter(mToRecipientListAdapter);

        mCcRecipientListAdapter = new RecipientListAdapter(this, null, mAllCheckedListArray.get(1),
                null, EXTRAS_CC);
        mCcRecipientListAdapter.setValidator(mValidator);
        mCcRecipientView.setAdapter(mCcRecipientListAdapter);

        mBccRecipientListAdapter = new RecipientListAdapter(this, null, null,
                mAllCheckedListArray.get(2), EXTRAS_BCC);
        mBccRecipientListAdapter.setValidator(mValidator);
        mBccRecipientView.setAdapter(mBccRecipientListAdapter);

        mToRecipientView.setOnItemClickListener(this);
        mCcRecipientView.setOnItemClickListener(this);
        mBccRecipientView.setOnItemClickListener(this);

        // Runs after the adapters are set, so the edit fields inside the recipient views can be
        // found and focused.
        initEditFocused();

        // The Bcc panel starts hidden unless the caller already passed Bcc recipients.
        if (mAllCheckedListBcc != null && mAllCheckedListBcc.size() > 0) {
            showBccPanel();
        }
        
    }

    /**
     * Builds the address validator from the part of the account name after its first '@'. For a
     * name like x@y the validator gets y. With no '@', start stays 0 and the whole name is used.
     */
    private void generateValidator() {
        final String email = mController.getCurrentAccount().name;
        int start = 0;
        int end = email.length();
        int firstAt = email.indexOf("@");
        if (firstAt >= 0) {
            start = firstAt + 1;
        }
        mValidator = new Rfc822Validator(email.substring(start, end));
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    /**
     * Both selection callbacks ignore the bean and only refresh the field for the given type.
     */
    public void onUnSelect(EmailSmallBean remove,int type) {
        notifyAdapter(type);
    }

    public void onSelect(EmailSmallBean add,int type) {
        notifyAdapter(type);
    }

    /**
     * Clears the chip selection of the given field and redraws it. It then empties that field's
     * edit text, focuses it and records it in mEditFocused. Any type other than 1 or 2 is treated
     * as To.
     */
    private void notifyAdapter(int type){
        switch (type) {
            case 1:
                mCcRecipientListAdapter.setSelected(-1);
                mCcRecipientListAdapter.notifyRecipientListView(mCcRecipientView);
                break;
            case 2:
                mBccRecipientListAdapter.setSelected(-1);
                mBccRecipientListAdapter.notifyRecipientListView(mBccRecipientView);
                break;
            default:
                mToRecipientListAdapter.setSelected(-1);
                mToRecipientListAdapter.notifyRecipientListView(mToRecipientView);
                break;
        }
        clearEditText(type);
        setEditFocused(type);
        mEditFocused = type;
    }

    /**
     * Registers this activity as text, editor-action and focus listener on the edit field of the
     * named kind. Unknown kinds, or a field not yet in the layout, are ignored.
     */
    public void onChangeEditText(String type) {
        if (EXTRAS_TO.equals(type)) {
            EditText toEditText = (EditText) findViewById(R.id.recipient_edit_text_to);
            if (toEditText != null) {
            	toEditText.addTextChangedListener(this);
            	toEditText.setOnEditorActionListener(this);
            	toEditText.setOnFocusChangeListener(this);
            }
        } else if (EXTRAS_CC.equals(type)) {
            EditText ccEditText = (EditText) findViewById(R.id.recipient_edit_text_cc);
            if (ccEditText != null) {
            	ccEditText.addTextChangedListener(this);
            	ccEditText.setOnEditorActionListener(this);
            	ccEditText.setOnFocusChangeListener(this);
            }
        } else if (EXTRAS_BCC.equals(type)) {
            EditText bccEditText = (EditText) findViewById(R.id.recipient_edit_text_bcc);
            if (bccEditText != null) {
            	bccEditText.addTextChangedListener(this);
            	bccEditText.setOnEditorActionListener(this);
            	bccEditText.setOnFocusChangeListener(this);
            }
        }
    }
    
    /**
     * Handles a tap on a recipient chip. If, after setSelected, the adapter reports the tapped
     * position as selected, a rightup tap deletes that recipient, and the selection is then
     * cleared. The field is focused in every case. Finally, the contact list checkmarks are
     * refreshed from the list of whichever field now has focus.
     */
    @Override
    public void onItemClick(RecipientListView parent, RecipientText view,
            int position, boolean rightup) {
        if (parent == mCcRecipientView) {
            mCcRecipientListAdapter.setSelected(position);
            int index = mCcRecipientListAdapter.getSelected();
            
            if (index == position) {
                if (rightup) {
                    deleteByPosition(position,1);
                }
                mCcRecipientListAdapter.setSelected(-1);
                mCcRecipientListAdapter.notifyRecipientListView(mCcRecipientView);
            } else {
                mCcRecipientListAdapter.setSelected(position);
                mCcRecipientListAdapter.notifyRecipientListView(mCcRecipientView);
            }
            setEditFocused(1);
        } else if (parent == mBccRecipientView) {
            mBccRecipientListAdapter.setSelected(position);
            int index = mBccRecipientListAdapter.getSelected();
            if (index == position) {
                if (rightup) {
                    deleteByPosition(position,2);
                }
                mBccRecipientListAdapter.setSelected(-1);
                mBccRecipientListAdapter.notifyRecipientListView(mBccRecipientView);
            } else {
                mBccRecipientListAdapter.setSelected(position);
                mBccRecipientListAdapter.notifyRecipientListView(mBccRecipientView);
            }
            setEditFocused(2);
        } else if (parent == mToRecipientView) {
            mToRecipientListAdapter.setSelected(position);
            int index = mToRecipientListAdapter.getSelected();
            if (index == position) {
                if (rightup) {
                    deleteByPosition(position,0);
                }
                mToRecipientListAdapter.setSelected(-1);
                mToRecipientListAdapter.notifyRecipientListView(mToRecipientView);
            } else {
                mToRecipientListAdapter.notifyRecipientListView(mToRecipientView);
            }
            setEditFocused(0);
        }
        // Uses getFocusedEditIndex rather than the tapped field. The focus request above decides
        // which list drives the checkmarks.
        if(mController.getAdapter() != null) {
            mController.refreshAdapterCheckedList(mAllCheckedListArray.get(getFocusedEditIndex()));
            mListView.invalidate();
        }
    }

	/**
	 * DONE or NEXT on the keyboard moves focus forward. From To it goes to Cc, but the method
	 * returns false, so default handling also runs. From Cc it goes to Bcc, or stays on Cc while
	 * the add-Bcc button is still visible, meaning the Bcc panel is hidden. Bcc stays on Bcc.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch(v.getId()) {
		case R.id.recipient_edit_text_to:
			 if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
				setEditFocused(1);
			 }
			break;
		case R.id.recipient_edit_text_cc:
			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
				if(mShowBcc != null && mShowBcc.getVisibility() == View.VISIBLE) {
					setEditFocused(1);
					return true;
				}
				setEditFocused(2);
				return true;
			}
			break;
		case R.id.recipient_edit_text_bcc:
			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
				setEditFocused(2);
				return true;
			}
			break;
		}
		return false;
	}

    /**
     * OK records a statistics event, keeps any text still typed in the fields, and returns the
     * lists. Add-Bcc shows the panel and moves focus into it. Home finishes with no result set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.button2:
            	KingsoftAgent.onEventHappened("WPSMAIL_MC0A");
                addEditTextToList();
                setChooseBack();
                break;
            case R.id.recpient_list_add_bcc_btn:
            	KingsoftAgent.onEventHappened("WPSMAIL_MC0B");
                showBccPanel();
                mBccRecipientView.requestFocus();
                break;
            case R.id.contact_list_home:
        		finish();
        		break;
        }
    }

    /**
     * Appends the trimmed text of each non-empty field as a bean with a null name, after the chips
     * already in that list.
     */
    private void addEditTextToList() {
        EditText toEditText = (EditText) mToRecipientView.findViewById(R.id.recipient_edit_text_to);
        if (toEditText!=null && !TextUtils.isEmpty(toEditText.getText().toString())) {
            mAllCheckedListTo.add(new EmailSmallBean(toEditText.getText().toString().trim(), null));
        }
        EditText ccEditText = (EditText) mCcRecipientView.findViewById(R.id.recipient_edit_text_cc);
        if (ccEditText!=null && !TextUtils.isEmpty(ccEditText.getText().toString())) {
            mAllCheckedListCc.add(new EmailSmallBean(ccEditText.getText().toString().trim(), null));
        }
        EditText bccEditText = (EditText) mBccRecipientView.findViewById(R.id.recipient_edit_text_bcc);
        if (bccEditText!=null && !TextUtils.isEmpty(bccEditText.getText().toString())) {
            mAllCheckedListBcc.add(new EmailSmallBean(bccEditText.getText().toString().trim(), null));
        }
    }

    /**
     * Once the panel is shown, the add-Bcc button is removed. onEditorAction checks that button's
     * visibility to learn whether Bcc is reachable.
     */
    private void showBccPanel(){
        mBccDivider.setVisibility(View.VISIBLE);
        mBccPanel.setVisibility(View.VISIBLE);
        mShowBcc.setVisibility(View.GONE);
    }

    /**
     * Delete in the focused field first removes a selected chip, if there is one. With no
     * selection, a field holding text only marks the field non-empty and lets the key edit the
     * text. A field that was just emptied uses up one press, which sets its flag back to true.
     * Only when the field is empty and already flagged empty is the last chip removed. Example:
     * after clearing "ab" by hand, the next delete press removes no chip, and the one after it
     * removes the last chip. Every path refocuses the field and passes the key to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_DEL == keyCode) {
            int position;
            switch (getFocusedEditIndex()) {
                case 0:
                    position = mToRecipientListAdapter.getSelected();
                    if (position != -1) {
                        deleteByPosition(position,0);
                        setEditFocused(0);
                        return super.onKeyDown(keyCode, event);
                    } else {
                        EditText edit = mToRecipientView.getEditText();
                        if (edit != null) {
                            if (edit.getText().length() > 0) {
                                mToEditLastNull = false;
                                setEditFocused(0);
                                return super.onKeyDown(keyCode, event);
                            } else if (!mToEditLastNull) {
                                mToEditLastNull = true;
                                setEditFocused(0);
                                return super.onKeyDown(keyCode, event);
                            }
                        }
                        deleteLast(0);
                        setEditFocused(0);
                        return super.onKeyDown(keyCode, event);
                    }
                case 1:
                    position = mCcRecipientListAdapter.getSelected();
                    if (position != -1) {
                        deleteByPosition(position,1);
                        setEditFocused(1);
                        return super.onKeyDown(keyCode, event);
                    } else {
                        EditText edit = mCcRecipientView.getEditText();
                        if (edit != null) {
                            if (edit.getText().length() > 0) {
                                mCcEditLastNull = false;
                                setEditFocused(1);
                                return super.onKeyDown(keyCode, event);
                            } else if (!mCcEditLastNull) {
                                mCcEditLastNull = true;
                                setEditFocused(1);
                                return super.onKeyDown(keyCode, event);
                            }
                        }
                        deleteLast(1);
                        setEditFocused(1);
                        return super.onKeyDown(keyCode, event);
                    }
                case 2:
                    position = mBccRecipientListAdapter.getSelected();
                    if (position != -1) {
                        deleteByPosition(position,2);
                        setEditFocused(2);
                        return super.onKeyDown(keyCode, event);
                    } else {
                        EditText edit = mBccRecipientView.getEditText();
                        if (edit != null) {
                            if (edit.getText().length() > 0) {
                                mBccEditLastNull = false;
                                setEditFocused(2);
                                return super.onKeyDown(keyCode, event);
                            } else if (!mBccEditLastNull) {
                                mBccEditLastNull = true;
                                setEditFocused(2);
                                return super.onKeyDown(keyCode, event);
                            }
                        }
                        deleteLast(2);
                        setEditFocused(2);
                        return super.onKeyDown(keyCode, event);
                    }
            }
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
        	if (mAllCheckedListTo.isEmpty() && mAllCheckedListCc.isEmpty()
                    && mAllCheckedListBcc.isEmpty()) {
                return super.onKeyDown(keyCode, event);
            }
        	showAnswerDialog();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The dialog reuses the action bar buttons. Positive simulates OK, which keeps typed text,
     * sets the result and finishes. Negative simulates home, which finishes with no result. Each
     * button then cancels the dialog.
     */
    private void showAnswerDialog() {
    	final AnswerDialog dialog = new AnswerDialog(this);
    	dialog.show();
    	dialog.setTitleText(R.string.contact_select_confirm);
    	dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOk.performClick();
				dialog.cancel();
			}
		});
    	dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHome.performClick();
				dialog.cancel();
			}
		});
    }

    /**
     * Removes the last bean from list 0, 1 or 2 and clears its ischecked flag. It then clears that
     * field's chip selection and redraws it. An empty list or an unknown index leaves everything
     * as it was.
     */
    private void deleteLast(int editText) {
        if (editText == 2) {
            if (mAllCheckedListArray.get(2).size() > 0) {
                EmailSmallBean e = mAllCheckedListArray.get(2).get(mAllCheckedListArray.get(2).size() - 1);
                e.ischecked = false;
                mAllCheckedListArray.get(2).remove(mAllCheckedListArray.get(2).size() - 1);
                mBccRecipientListAdapter.setSelected(-1);
                mBccRecipientListAdapter.notifyRecipientListView(mBccRecipientView);
            }
        } else if (editText == 1) {
            if (mAllCheckedListArray.get(1).size() > 0) {
                EmailSmallBean e = mAllCheckedListArray.get(1).get(mAllCheckedListArray.get(1).size() - 1);
                e.ischecked = false;
                mAllCheckedListArray.get(1).remove(mAllCheckedListArray.get(1).size() - 1);
                mCcRecipientListAdapter.setSelected(-1);
                mCcRecipientListAdapter.notifyRecipientListView(mCcRecipientView);
            }
        } else if (editText == 0) {
            if (mAllCheckedListArray.get(0).size() > 0) {
                EmailSmallBean e = mAllCheckedListArray.get(0).get(mAllCheckedListArray.get(0).size() - 1);
                e.ischecked = false;
                mAllCheckedListArray.get(0).remove(mAllCheckedListArray.get(0).size() - 1);
                mToRecipientListAdapter.setSelected(-1);
                mToRecipientListAdapter.notifyRecipientListView(mToRecipientView);
            }
        }
    }

    /**
     * Same as deleteLast, but for the bean at the selected index. The size check skips positions
     * at or past the end of the list.
     */
    private void deleteByPosition(int selected,int editText) {
        if (editText == 0) {
            if (mAllCheckedListArray.get(0).size() > selected) {
                EmailSmallBean e = mAllCheckedListArray.get(0).get(selected);
                e.ischecked = false;
                mAllCheckedListArray.get(0).remove(selected);
                mToRecipientListAdapter.setSelected(-1);
                mToRecipientListAdapter.notifyRecipientListView(mToRecipientView);
            }
        } else if(editText == 1) {
            if (mAllCheckedListArray.get(1).size() > selected) {
                EmailSmallBean e = mAllCheckedListArray.get(1).get(selected);
                e.ischecked = false;
                mAllCheckedListArray.get(1).remove(selected);
                mCcRecipientListAdapter.setSelected(-1);
                mCcRecipientListAdapter.notifyRecipientListView(mCcRecipientView);
            }
        } else if(editText == 2) {
            if (mAllCheckedListArray.get(2).size() > selected) {
                EmailSmallBean e = mAllCheckedListArray.get(2).get(selected);
                e.ischecked = false;
                mAllCheckedListArray.get(2).remove(selected);
                mBccRecipientListAdapter.setSelected(-1);
                mBccRecipientListAdapter.notifyRecipientListView(mBccRecipientView);
            }
        }
    }

    /**
     * Checks To, then Cc, then Bcc for real input focus. Returns 0 when none of them has focus or
     * none is in the layout, so callers fall back to the To list.
     */
    private int getFocusedEditIndex() {
        int ret = 0;
        View editToView = findViewById(R.id.recipient_edit_text_to);
        if (editToView != null && editToView.isFocused()) {
            ret = 0;
        } else {
            View editCcView = findViewById(R.id.recipient_edit_text_cc);
            if (editCcView != null && editCcView.isFocused()) {
                ret = 1;
            } else {
                View editBccView = findViewById(R.id.recipient_edit_text_bcc);
                if (editBccView != null && editBccView.isFocused()) {
                    ret = 2;
                }
            }
        }
        return ret;
    }

    /**
     * Registers the focus listener on each edit field present, then focuses the field named by the
     * intent. mEditFocused is read back from actual focus, because a missing field leaves focus
     * elsewhere.
     */
    private void initEditFocused() {
        View editToView = findViewById(R.id.recipient_edit_text_to);
        if (editToView != null) {
            editToView.setOnFocusChangeListener(this);
        }
        View editCcView = findViewById(R.id.recipient_edit_text_cc);
        if (editCcView != null) {
            editCcView.setOnFocusChangeListener(this);
        }
        View editBccView = findViewById(R.id.recipient_edit_text_bcc);
        if (editBccView != null) {
            editBccView.setOnFocusChangeListener(this);
        }
        setEditFocused(mCurrentType);
        mEditFocused = getFocusedEditIndex();
    }

    /**
     * Any index other than 1 or 2 focuses To. A field not in the layout is skipped quietly.
     */
    private void setEditFocused(int position) {
        switch (position) {
            case 0:
            default:
                View editToView = findViewById(R.id.recipient_edit_text_to);
                if (editToView != null) {
                    editToView.requestFocus();
                }
                break;
            case 1:
                View editCcView = findViewById(R.id.recipient_edit_text_cc);
                if (editCcView != null) {
                    editCcView.requestFocus();
                }
                break;
            case 2:
                View editBccView = findViewById(R.id.recipient_edit_text_bcc);
                if (editBccView != null) {
                    editBccView.requestFocus();
                }
                break;
        }
    }

    /**
     * Uses the same index mapping as setEditFocused. It is called after a contact-list pick so the
     * search text that led to the pick is cleared.
     */
    private void clearEditText(int position){
        switch(position){
        case 0:
        default:
            EditText toText = (EditText)findViewById(R.id.recipient_edit_text_to);
            if (toText != null) {
                toText.setText("");
            }
            break;
        case 1:
            EditText ccText = (EditText)findViewById(R.id.recipient_edit_text_cc);
            if (ccText != null) {
                ccText.setText("");
            }
            break;
        case 2:
            EditText bccText = (EditText)findViewById(R.id.recipient_edit_text_bcc);
            if (bccText != null) {
                bccText.setText("");
            }
            break;
        }
    }

    /**
     * Returns the three lists under the same keys the intent used, with result code mRet, then
     * closes the activity.
     */
    private void setChooseBack(){

        Intent back=new Intent();
        back.putParcelableArrayListExtra("to_bean_list", mAllCheckedListTo);
        back.putParcelableArrayListExtra("cc_bean_list", mAllCheckedListCc);
        back.putParcelableArrayListExtra("bcc_bean_list", mAllCheckedListBcc);
        setResult(mRet,back);
        finish();
    }

    /**
     * In multi-window mode the letter bar is made INVISIBLE, so it keeps its space.
     * onMultiWindowModeChanged switches it back when the mode changes.
     */
    private void initAlphabetBar() {
        mAlphabetBar = (AlphabetBar) findViewById(R.id.alphabet_bar);
        if (isInMultiWindowMode()) {
            mAlphabetBar.setVisibility(View.INVISIBLE);
        } else {
            mAlphabetBar.setVisibility(View.VISIBLE);
        }
        TextView toast=(TextView) findViewById(R.id.alphabet_toast);
        mAlphabetBar.setAlphabetToast(toast);
        mAlphabetBar.setOnTouchingLetterChangedListener(this);
    }
    
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
                if (mAlphabetBar != null) {
                    mAlphabetBar.setVisibility(View.INVISIBLE);
                }
        } else {
                if (mAlphabetBar != null) {
                    mAlphabetBar.setVisibility(View.VISIBLE);
                }
        }
    }
    
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        //nothing
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //nothing
    }

    /**
     * Toggles a contact in the list of the focused field, using the email column to tell contacts
     * apart. Rows without the checkbox are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        CheckBox cb = (CheckBox) v.findViewById(R.id.contact_list_item_cb);
        int focus = getFocusedEditIndex();
        ArrayList<EmailSmallBean> temp = mAllCheckedListArray.get(focus);
        if (cb != null) {
            Cursor cursor = (Cursor)mController.getAdapterItem(position);
            if (cb.isChecked()) {
                cb.setChecked(false);
                // Breaks right after remove, because carrying on with a for-each over a list just
                // changed would throw ConcurrentModificationException. onUnSelect then refreshes
                // that field's chips and clears its text.
                for (EmailSmallBean e : temp) {
                    if (e.email.equals(cursor.getString(ContactColumns.INDEX_EMAIL_ADDRESS)) ){
                        temp.remove(e);
                        onUnSelect(e,focus);
                        break;
                    }
                }
            } else {
                cb.setChecked(true);
                // An address already in the list leaves the method at once. The checkbox stays
                // checked, and the controller's checked list is not pushed again.
                for (EmailSmallBean e : temp) {
                    if (e.email.equals(cursor.getString(ContactColumns.INDEX_EMAIL_ADDRESS)) ){
                    	return;
                    }
                }
                // Builds the bean from the email, name, id and py columns of the row's cursor.
                // ischecked is set after onSelect has redrawn the chips.
                EmailSmallBean e =new EmailSmallBean(cursor.getString(ContactColumns.INDEX_EMAIL_ADDRESS),cursor.getString(ContactColumns.INDEX_NAME),cursor.getInt(ContactColumns.INDEX_ID),cursor.getString(ContactColumns.INDEX_PY));
                temp.add(e);
                onSelect(e,focus);
                e.ischecked = true;
            }
            // Pushes the changed list to the controller so the row checkmarks match it.
            mController.setAdapterCheckedList(temp);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //nothing
    }

    /**
     * Keeps a pinned section header above the contact list. It is hidden in search mode. When the
     * first visible row changes, the header's margin is reset and its text set from the section
     * id, read as a character code. Ids of 0 or below leave the text unchanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
    	if(mController.getAdapter() != null) {
    		if(mController.isSearchMode()) {
    			mCurrentAlphabetHeaderLayout.setVisibility(View.GONE);
    		} else {
    			mCurrentAlphabetHeaderLayout.setVisibility(View.VISIBLE);
    			int sectionId = mController.getSectionForPosition(firstVisibleItem);
		        int nextSecPosition = mController.getNextSectionPos(sectionId);
		        if (firstVisibleItem != mOldFirstVisibleItem) {
		            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mCurrentAlphabetHeaderLayout
		                    .getLayoutParams();
		            mlp.topMargin = 0;
		            mCurrentAlphabetHeaderLayout.setLayoutParams(mlp);
		            if (sectionId > 0) {
		                char t = (char) sectionId;
		                mCurrentAlphabetHeader.setText(String.valueOf(t));
		            }
		        }
		        // When the next section starts at the second visible row, the new section pushes
		        // the header up. With a header 40 px high and the first row's bottom at 25 px,
		        // topMargin becomes -15, shifting the header up by 15 px. Once the row bottom
		        // reaches the header height, the margin goes back to 0.
		        if (nextSecPosition == firstVisibleItem + 1) {
		            View childView = view.getChildAt(0);
		            if (childView != null) {
		                int titleHeight = mCurrentAlphabetHeaderLayout.getHeight();
		                int bottom = childView.getBottom();
		                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mCurrentAlphabetHeaderLayout
		                        .getLayoutParams();
		                if (bottom < titleHeight) {
		                    float pushedDistance = bottom - titleHeight;
		                    mlp.topMargin = (int) pushedDistance;
		                    mCurrentAlphabetHeaderLayout.setLayoutParams(mlp);
		                } else {
		                    if (mlp.topMargin != 0) {
		                        mlp.topMargin = 0;
		                        mCurrentAlphabetHeaderLayout.setLayoutParams(mlp);
		                    }
		                }
		            }
		        }
		        mOldFirstVisibleItem = firstVisibleItem;
    		}
    	}
    }

    /**
     * Jumps the list to the first row of the touched letter's section. An empty letter, or a
     * position of -1 from the controller, leaves the list where it is.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
    	if(mController.getAdapter() != null) {
    		if (!TextUtils.isEmpty(s)) {
	            int position = mController.getPositionForSection(s.charAt(0));
	            if (position != -1) {
	                mListView.setSelection(position);
	            }
	        }
    	}
    }

    /**
     * Records whether the field held text before this edit, under mEditFocused. The delete key
     * needs this state, as the text has changed by the time it could check.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s != null) {
            String info = s.toString();
            updateEditFlags(info);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //nothing
    }

    /**
     * Filters on the part after the last space only. For "ann bo", "bo" goes to the controller.
     * The call is skipped only when both the previous filter and the new text are empty, so
     * clearing the text still resets the list once.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String tempInfo = null;
        if (s != null) {
            tempInfo = s.toString();
            if (tempInfo.contains(" ")) {
                tempInfo = tempInfo.substring(tempInfo.lastIndexOf(' ') + 1);
            }
        }
        if (!TextUtils.isEmpty(mFilterStr) || !TextUtils.isEmpty(tempInfo)) {
            mFilterStr = tempInfo;
            mController.delayFilter(mFilterStr);
        }
    }

    /**
     * Sets the LastNull flag of field mEditFocused. Any other index changes nothing.
     */
    private void updateEditFlags(String info) {
        if (info != null && info.length() > 0) {
            switch (mEditFocused) {
                case 0:
                    mToEditLastNull = false;
                    break;
                case 1:
                    mCcEditLastNull = false;
                    break;
                case 2:
                    mBccEditLastNull = false;
                    break;
            }
        } else {
            switch (mEditFocused) {
                case 0:
                    mToEditLastNull = true;
                    break;
                case 1:
                    mCcEditLastNull = true;
                    break;
                case 2:
                    mBccEditLastNull = true;
                    break;
                default:
                	break;
            }
        }
    }
    
    /**
     * Asks the application object to update its icon number with the flag true each time this
     * screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EmailApplication.getInstance().setApplicationIconNumber(true);
    }
    
    /**
     * Updates the label and divider highlight on every focus change. Only once the controller has
     * an adapter does it track mEditFocused and redraw the checkmarks. On focus loss, mEditFocused
     * is recomputed from actual focus, which gives 0 when no field holds it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    	onCurrentEditTextFocusChange(v, hasFocus);
    	if(mController.getAdapter() != null) {
    		if(hasFocus) {
    			switch(v.getId()) {
    			case R.id.recipient_edit_text_to:
    				mEditFocused = 0;
    				break;
    			case R.id.recipient_edit_text_cc:
    				mEditFocused = 1;
    				break;
    			case R.id.recipient_edit_text_bcc:
    				mEditFocused = 2;
    				break;
    			}
    			// Switches the contact-list checkmarks to the list of the field that just gained
    			// focus.
    			mController.refreshAdapterCheckedList(mAllCheckedListArray.get(mEditFocused));
    			mListView.invalidate();
    		} else {
    			mEditFocused = getFocusedEditIndex();
    		}
    	}
    }
    
    /**
     * Marks the label and divider of the field that gained or lost focus as selected or not. Views
     * other than the three edit fields are ignored.
     */
    private void onCurrentEditTextFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.recipient_edit_text_bcc:
                mBccLabel.setSelected(hasFocus);
                mBccDivider.setSelected(hasFocus);
                break;
            case R.id.recipient_edit_text_cc:
                mCcLabel.setSelected(hasFocus);
                mCcDivider.setSelected(hasFocus);
                break;
            case R.id.recipient_edit_text_to:
                mToLabel.setSelected(hasFocus);
                mToDivider.setSelected(hasFocus);
                break;
            default:
                break;
        }
    }

    /**
     * Called by the controller with loader results. With contacts, it seeds the header with the
     * first section only if the header has no text yet. It marks rows from the focused field's
     * list and attaches the adapter the first time only. Without contacts, it shows the empty
     * view.
     */
    @Override
    public void refreshWholeContactList(boolean hasContacts,
    		CursorAdapter adapter, String firstSection) {
    	if(hasContacts) {
            CharSequence str = mCurrentAlphabetHeader.getText();
            if(TextUtils.isEmpty(str)) {
            	mCurrentAlphabetHeader.setText(String.valueOf(firstSection));
            }
            mController.refreshAdapterCheckedList(mAllCheckedListArray.get(mEditFocused));
            mListView.invalidate();
            if(mListView.getAdapter() == null) {
            	mListView.setAdapter(adapter);
            }
            mEmptyView.setVisibility(View.GONE);
    	} else {
    		mEmptyView.setVisibility(View.VISIBLE);
    	}
    	
    }

	@Override
	public void refreshEmptyView(boolean hasContacts) {
		if(hasContacts) {
			mEmptyView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ignored in multi-window mode, where initAlphabetBar and onMultiWindowModeChanged manage the
	 * bar. Hiding here uses GONE, not INVISIBLE.
	 */
	@Override
	public void setAlphabetBarVisible(boolean visible) {
            if (!isInMultiWindowMode()) {
                if(visible) {               
                    mAlphabetBar.setVisibility(View.VISIBLE);
                } else {
                    mAlphabetBar.setVisibility(View.GONE);
                }
            }
	}
	
	/**
	 * Lets the controller release its resources before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		if(mController != null) {
			mController.finish();
		}
		super.onDestroy();
	}

	/**
	 * Saves under "to", "cc" and "bcc", which differ from the intent keys that loadDatas reads.
	 */
	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(EXTRAS_TO, mAllCheckedListTo);
		outState.putParcelableArrayList(EXTRAS_CC, mAllCheckedListCc);
		outState.putParcelableArrayList(EXTRAS_BCC, mAllCheckedListBcc);
	}

	@Override
	protected final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Refilled in place: mAllCheckedListArray and the field adapters hold these same lists.
		String[] keys = { EXTRAS_TO, EXTRAS_CC, EXTRAS_BCC };
		// Runs once per list in mAllCheckedListArray, so nothing is restored when loadDatas never
		// ran. Each saved list is copied before clear, so the data survives even if the bundle
		// returns the very list about to be emptied.
		for (int i = 0; i < mAllCheckedListArray.size(); i++) {
			ArrayList<EmailSmallBean> saved = new ArrayList<EmailSmallBean>(
					savedInstanceState.<EmailSmallBean>getParcelableArrayList(keys[i]));
			mAllCheckedListArray.get(i).clear();
			mAllCheckedListArray.get(i).addAll(saved);
		}
		// The adapters exist only when loadDatas ran. All three are created together, so checking
		// the To adapter covers the other two.
		if (mToRecipientListAdapter != null) {
			mToRecipientListAdapter.notifyRecipientListView(mToRecipientView);
			mCcRecipientListAdapter.notifyRecipientListView(mCcRecipientView);
			mBccRecipientListAdapter.notifyRecipientListView(mBccRecipientView);
		}
	}
}

/*
 * Shows the status line for conversation-list search: it holds a controller created with this view
 * and puts result-count text into a child text view. Every constructor creates the controller. The
 * text view is found only after inflation, so setSearchResultTxt works only after onFinishInflate
 * has run on a layout containing that id.
 */
package com.velberia.mail.maillist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.mail.maillist.controller.ConversationListSearchController;
import com.velberia.email.R;

public class ConversationListSearchStatusView extends LinearLayout{
    
    private ConversationListSearchController mConversationListSearchController;
    
    private TextView mSearchResultCountTextView;
    
    
    public ConversationListSearchStatusView(Context context , AttributeSet attrs , int defStyle) {
        super(context,attrs,defStyle);
        init(context);
    }
    
    public ConversationListSearchStatusView(Context context , AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }
    
    public ConversationListSearchStatusView(Context context) {
        super(context);
        init(context);
    }
    
    /**
     * Shared by all three constructors, so the controller exists even before inflation completes.
     */
    private void init(Context context) {
        mConversationListSearchController = new ConversationListSearchController(this);
    }
    
    /**
     * called when view is inflated from xml,init some member
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup waits until here because the XML children are not yet attached while the
        // constructors run.
        mSearchResultCountTextView = (TextView) findViewById(R.id.search_result_count_view);
    }
    
    public ConversationListSearchController getController() {
        return mConversationListSearchController;
    }
    
    /**
     * Depends on the lookup in onFinishInflate, so if this view is built in code without inflation
     * the field stays null.
     */
    public void setSearchResultTxt(CharSequence text){
        mSearchResultCountTextView.setText(text);
    }

}

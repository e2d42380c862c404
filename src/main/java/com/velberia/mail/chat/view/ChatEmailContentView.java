/*
 * Shows one chat email body either as a shortened text preview (read state) or as a WebView
 * rendering HTML (unread state), and switches between them on each build call. build must run
 * first: it finds both children once, wires the link-intercepting WebViewClient with the current
 * account, sets padding and records the active child in mChild. setText, setOnClickListener and
 * setOnLongClickListener all act on whichever child mChild holds when they are called, so they
 * belong after build. Taps on the WebView are detected by a touch listener and forwarded as clicks
 * on this container.
 */
package com.velberia.mail.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.controller.MessageWebViewController;
import com.velberia.mail.utils.ProjectUtils;
import com.velberia.email.R;

/**
 * 聊天邮件内容控件，未读状态显示WebView，阅读状态只显示截取的文本内容；
 * 主要逻辑实现动态切换并控制显示WebView或Textview。
 */
public class ChatEmailContentView extends LinearLayout {

    private Context mContext;
    private int mContentPaddingLR;
    private EllipsizeText mEllipsizeText;
    private WebView mWebview;
    private boolean mRead;
    private View mChild;
    protected ChatContentWebViewClient mWebViewClient;
    private static final int WEBVIEW = 1;
    private static final int TEXTVIEW = 2;
    private Account mAccount;

    public ChatEmailContentView(Context context) {
        this(context, null);
    }

    public ChatEmailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);  
        // The scaled touch slop is how far a finger may move and still count as a tap;
        // WebviewClickListener compares against it.
        mTouchSlop = viewConfiguration.getScaledTouchSlop();  
    }

    /**
     * Needs the layout's children to be inflated already. setAccount must be called before the
     * first build, because the account is handed to the WebViewClient only here.
     */
    private void initView() {
        mEllipsizeText = (EllipsizeText) findViewById(R.id.content_ellipsize_text);
        mWebview = (WebView) findViewById(R.id.content_webview);
        mWebViewClient = new ChatContentWebViewClient(mContext, mAccount);
        mWebview.setWebViewClient(mWebViewClient);
    }

    public void build(boolean isRead) {
        setRead(isRead);
        // mChild is null only before the first build, so the children are looked up once and the
        // original left padding is saved; later read builds restore it as both left and right
        // padding.
        if (mChild == null) {
            initView();
            mContentPaddingLR = getPaddingLeft();
        }

        if (isRead) {
            mEllipsizeText.setLineSpacing(2, (float) 1.2);
            mEllipsizeText.setMaxLines(5);
            setPadding(mContentPaddingLR, getPaddingTop(), mContentPaddingLR, getPaddingBottom());
            update(TEXTVIEW);
        } else {
            // The WebView spans the full width, so horizontal padding is dropped.
            setPadding(0 , getPaddingTop(), 0, getPaddingBottom());
            update(WEBVIEW);
        }
    }

    private void update(int mark) {
        if (mark == TEXTVIEW) {
            mChild = mEllipsizeText;
            mWebview.setVisibility(View.GONE);
            mEllipsizeText.setVisibility(View.VISIBLE);
        } else if (mark == WEBVIEW) {
            mChild = mWebview;
            mEllipsizeText.setVisibility(View.GONE);
            mWebview.setVisibility(View.VISIBLE);
        }
    }
    
    public void setRead(boolean read) {
        mRead = read;
    }

    public boolean isRead() {
        return mRead;
    }
    
    public void setAccount(Account account) {
        mAccount = account;
    }

    public View getEmailContentView() {
        return mChild;
    }

    
    /**
     * 填充邮件正文：文本状态直接设置文本，WebView状态将内容转换为html后加载。
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setText(CharSequence text) {
        // The branch follows the child chosen by the last build; before any build mChild is null
        // and nothing is set.
        if (mChild instanceof EllipsizeText) 
        {
            final EllipsizeText tv = (EllipsizeText) mChild;
            tv.setMaxLines(5);
            tv.setText(text);
        } 
        else if (mChild instanceof WebView) 
        {
            final WebView webview = (WebView) mChild;
            webview.clearView();
            // 清除缓存
            webview.clearCache(true);
            webview.getSettings().setBlockNetworkImage(false);
            
            if ("oppo".equals(ProjectUtils.getProjectType(mContext))){
                webview.setBackgroundColor(Color.TRANSPARENT);
            }
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            Resources res = mContext.getResources();
            float screenWidth = res.getDisplayMetrics().widthPixels;
            float scale = res.getDisplayMetrics().density;
            int horizontalPadding = res.getDimensionPixelSize(R.dimen.chat_view_chat_content_style_padding);
            int iconMarginWidth = res.getDimensionPixelSize(R.dimen.chat_view_item_margin);
            // Fallback width for when the view is not laid out yet: screen width minus padding and
            // icon margin on both sides, e.g. 1080 - (2*16 + 2*24) = 1000 px.
            int adjust = horizontalPadding * 2 + iconMarginWidth * 2;
            int mCompositionWidth = (int)screenWidth - adjust;

            // Once the view has been laid out, its real width replaces that estimate.
            if (getWidth() != 0) {
                mCompositionWidth = getWidth();
            }
            MessageWebViewController mController = new MessageWebViewController(1.0F, mCompositionWidth, mCompositionWidth);
            // The text is turned into an HTML page sized to that width and loaded with no base
            // URL.
            String content = mController.getHtmlContent(text.toString(), mContext);
            webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // The listener is copied only to the current child, so a child made visible by a later
        // build does not receive it.
        super.setOnLongClickListener(l);
        if (mChild != null) {
            mChild.setOnLongClickListener(l);
        }
    }

    private int mTouchSlop;// 滑动判定阈值
    
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        if (mChild instanceof EllipsizeText) 
        {
            // The text child takes the listener directly. The WebView instead gets a touch
            // listener that calls performClick on this container, which then runs the listener set
            // just above.
            mChild.setOnClickListener(l);
        }
        else if (mChild instanceof WebView) 
        {
            final WebView webview = (WebView) mChild;
            webview.setOnTouchListener(new WebviewClickListener());
        }
    }
    
    /**
     * 设置在webview上的点击事件
     */
    private class WebviewClickListener implements OnTouchListener {

        /**
         * Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a scroll.
         */
        private float lastX;
        private float lastY;

        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float currentX = event.getX();
                float currentY = event.getY();
                float deltaX = currentX - lastX;
                float deltaY = currentY - lastY;
                // With a slop of 24 px, lifting 10 px from the down point counts as a tap, while
                // 30 px along either axis counts as a swipe.
                if (Math.abs(deltaX) > mTouchSlop || Math.abs(deltaY) > mTouchSlop) {
                    // 滑动，不当作点击处理
                    lastX = -1;
                    lastY = -1;
                }
                else
                {
                    // 点击，交给本控件的点击事件处理
                    ChatEmailContentView.this.performClick();
                }
                break;
            }
            return false; // 不拦截事件传递，WebView仍可滚动
        }

    }
    
    public WebView getWebview(){
        return mWebview;
    }
    
}

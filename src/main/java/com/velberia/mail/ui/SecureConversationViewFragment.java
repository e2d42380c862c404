package com.velberia.mail.ui;

import android.app.Fragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velberia.mail.FormattedDateBuilder;
import com.velberia.mail.browse.ConversationAccountController;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.MessageCursor;
import com.velberia.mail.browse.MessageHeaderView;
import com.velberia.mail.browse.MessageInviteView;
import com.velberia.mail.browse.MessageWebView;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.controller.MessageHeaderViewController;
import com.velberia.mail.ui.controller.MessageWebViewController;

import java.util.HashMap;
import java.util.Map;

/**
 * One stored message on its own: its header, its meeting details and its body in the message
 * template. Arguments: "account" and "messageUri" (a UI message uri).
 */
public class SecureConversationViewFragment extends Fragment implements ConversationAccountController,
        SecureConversationViewControllerCallbacks, MessageHeaderView.MessageHeaderViewCallbacks {

    private final Map<String, Address> mAddressCache = new HashMap<String, Address>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Account mAccount;
    private AbstractConversationWebViewClient mWebViewClient;
    private MessageHeaderViewController mHeaderController;
    private MessageWebViewController mWebController;
    private MessageInviteView mInviteView;
    private ConversationMessage mMessage;
    private boolean mShowImages;

    public static SecureConversationViewFragment newInstance(Account account, Uri messageUri) {
        SecureConversationViewFragment f = new SecureConversationViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("account", account);
        args.putParcelable("messageUri", messageUri);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAccount = getArguments().getParcelable("account");
        mWebViewClient = new AbstractConversationWebViewClient(mAccount);
        mWebViewClient.setActivity(getActivity());
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        MessageHeaderView header = new MessageHeaderView(getActivity());
        mInviteView = new MessageInviteView(getActivity());
        mInviteView.setVisibility(View.GONE);
        MessageWebView webView = new MessageWebView(getActivity());
        root.addView(header);
        root.addView(mInviteView);
        root.addView(webView);
        mHeaderController = new MessageHeaderViewController(getActivity(), header);
        mHeaderController.init(this, this);
        mHeaderController.bindActivity(this);
        mWebController = webView.getController();
        mWebController.initWebViewSetting(this, mHandler);
        mWebController.setMessageInviteView(mInviteView);
        mWebController.enableInlineOperations(true);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Uri uri = getArguments().getParcelable("messageUri");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor c = getActivity().getContentResolver().query(uri,
                        UIProvider.MESSAGE_PROJECTION, null, null, null);
                if (c == null) {
                    return;
                }
                MessageCursor cursor = new MessageCursor(c);
                final ConversationMessage message = cursor.moveToFirst() ? cursor.getMessage() : null;
                cursor.close();
                if (message != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                show(message);
                            }
                        }
                    });
                }
            }
        }, "SecureConversationView").start();
    }

    private void show(ConversationMessage message) {
        mMessage = message;
        mHeaderController.bind(message, new FormattedDateBuilder(getActivity()));
        mWebController.setMessage(message);
        String html = message.getBodyAsHtml();
        boolean remoteImages = !mShowImages && html != null
                && html.matches("(?is).*<img[^>]+src\\s*=\\s*[\"']?https?:.*")
                && !MailPrefs.get(getActivity()).getSenderWhiteList().contains(String.valueOf(
                        MessageHeaderViewController.getAddress(mAddressCache, message.getFrom())
                                .getAddress()).toLowerCase());
        mWebController.setBlockNetworkImage(remoteImages);
        if (remoteImages) {
            mHeaderController.showImagePromptOnce();
        }
        mWebController.loadDataWithBaseURL(null, new StringBuilder(html == null ? "" : html));
    }

    @Override
    public void showExternalResources(ConversationMessage message) {
        mShowImages = true;
        show(message);
    }

    public ConversationMessage getMessage() {
        return mMessage;
    }

    @Override
    public Account getAccount() {
        return mAccount;
    }

    @Override
    public ConversationAccountController getConversationAccountController() {
        return this;
    }

    @Override
    public Map<String, Address> getAddressCache() {
        return mAddressCache;
    }

    @Override
    public MessageHeaderView.ContactInfoSource getContactInfoSource() {
        return null;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public AbstractConversationWebViewClient getWebViewClient() {
        return mWebViewClient;
    }
}

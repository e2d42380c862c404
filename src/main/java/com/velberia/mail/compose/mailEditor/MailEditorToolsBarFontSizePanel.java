package com.velberia.mail.compose.mailEditor;

import android.content.res.Resources;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

/**
 * The font size panel: its ColorImageText items, in layout order, set the sizes (in sp) of the
 * maileditor_fontsize_text_size_1..6 dimensions.
 */
public class MailEditorToolsBarFontSizePanel extends AbstractMailEditorToolsBarPanel implements View.OnClickListener {
    private static final int[] SIZE_DIMENS = {
            R.dimen.maileditor_fontsize_text_size_1, R.dimen.maileditor_fontsize_text_size_2,
            R.dimen.maileditor_fontsize_text_size_3, R.dimen.maileditor_fontsize_text_size_4,
            R.dimen.maileditor_fontsize_text_size_5, R.dimen.maileditor_fontsize_text_size_6
    };
    // Set in init, which runs inside the super constructor: these fields take no initializer.
    private int[] mSizes;
    private ColorImageText mCurrentItem;

    public MailEditorToolsBarFontSizePanel(View rootView, MailEditorManager editManager) {
        super(rootView, editManager);
    }

    @Override
    protected void init(View rootView) {
        mRootView = (AnimatedLinearLayout) rootView.findViewById(R.id.edittoolbar_edit_group_fontsize_root);
        mScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_bar);
        mCurrentView = rootView.findViewById(R.id.compose_toolsbar_font);
        Resources res = rootView.getResources();
        mSizes = new int[SIZE_DIMENS.length];
        for (int i = 0; i < SIZE_DIMENS.length; i++) {
            mSizes[i] = Math.round(res.getDimension(SIZE_DIMENS[i]) / res.getDisplayMetrics().scaledDensity);
        }
        for (int i = 0; i < mRootView.getChildCount(); i++) {
            mRootView.getChildAt(i).setOnClickListener(this);
        }
        mRootView.doMeasure();
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int index = mRootView.indexOfChild(v);
        if (index >= 0 && index < mSizes.length) {
            mMailEditorManager.setFontSize(mSizes[index]);
        }
    }

    /** Marks the item of the size; with no such item there is no current item. */
    public void setSelectedFontSize(int size) {
        mCurrentItem = null;
        for (int i = 0; i < mRootView.getChildCount(); i++) {
            View item = mRootView.getChildAt(i);
            boolean selected = i < mSizes.length && mSizes[i] == size;
            item.setSelected(selected);
            if (selected && item instanceof ColorImageText) {
                mCurrentItem = (ColorImageText) item;
            }
        }
    }

    public ColorImageText getCurrentFontItem() {
        return mCurrentItem;
    }
}

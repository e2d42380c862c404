package com.velberia.mail.compose.mailEditor;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

/**
 * The font colour panel: its buttons, in layout order, set the colours of COLORS.
 */
public class MailEditorToolsBarFontColorPanel extends AbstractMailEditorToolsBarPanel implements View.OnClickListener {
    private static final int[] COLORS = {
            0xff000000, 0xff1e6fd9, 0xff1bb3c4, 0xff2e9e3e, 0xfff08c1e, 0xffe0352b, 0xff8e44ad
    };
    /** The tool bar button's icon for each colour of COLORS. */
    private static final int[] ICONS = {
            R.drawable.compose_fontcolor_black, R.drawable.compose_fontcolor_blue,
            R.drawable.compose_fontcolor_cyan, R.drawable.compose_fontcolor_green,
            R.drawable.compose_fontcolor_orange, R.drawable.compose_fontcolor_red,
            R.drawable.compose_fontcolor_violet
    };

    public MailEditorToolsBarFontColorPanel(View rootView, MailEditorManager editManager) {
        super(rootView, editManager);
    }

    @Override
    protected void init(View rootView) {
        mRootView = (AnimatedLinearLayout) rootView.findViewById(R.id.edittoolbar_edit_group_fontcolor_root);
        mScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_bar);
        mCurrentView = rootView.findViewById(R.id.compose_toolsbar_font_color);
        for (int i = 0; i < mRootView.getChildCount(); i++) {
            mRootView.getChildAt(i).setOnClickListener(this);
        }
        mRootView.doMeasure();
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int index = mRootView.indexOfChild(v);
        if (index >= 0 && index < COLORS.length) {
            mMailEditorManager.setFontClolr(COLORS[index]);
        }
    }

    /** Marks the button of the colour, if the panel offers it. */
    public void setDispColor(int color) {
        int index = indexOf(color);
        for (int i = 0; i < mRootView.getChildCount(); i++) {
            mRootView.getChildAt(i).setSelected(i == index);
        }
    }

    /** The tool bar icon of the colour, or 0 when the panel does not offer it. */
    public int getColorResourceID(int color) {
        int index = indexOf(color);
        return index < 0 ? 0 : ICONS[index];
    }

    private static int indexOf(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if ((COLORS[i] & 0xffffff) == (color & 0xffffff)) {
                return i;
            }
        }
        return -1;
    }
}

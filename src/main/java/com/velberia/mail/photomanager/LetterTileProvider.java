package com.velberia.mail.photomanager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.velberia.email.R;

/**
 * Letter tiles: a contact's picture drawn as its header letters (LetterUtil.getHeaderName) on one
 * of six round backgrounds, picked by LetterUtil.getColorByHeaderName, so a name always gets the
 * same color. The user's own address gets the "me" background.
 */
public class LetterTileProvider {

    private static final int[] BACKGROUNDS = {
            R.drawable.header_icon_1, R.drawable.header_icon_2, R.drawable.header_icon_3,
            R.drawable.header_icon_4, R.drawable.header_icon_5, R.drawable.header_icon_6
    };

    private static boolean sInitialized;
    private static int sFontColor;
    private static float sFontSize;
    private static float sFontSizeMiddle;
    private static float sFontSizeSmall;
    private static int sTileSize;
    private static int sChatTileSize;

    /** Reads the tile sizes and the letter font from the resources. */
    public static synchronized void initVariables(Context context) {
        Resources res = context.getResources();
        sFontColor = res.getColor(R.color.letter_tile_font_color);
        sFontSize = res.getDimension(R.dimen.tile_letter_font_size);
        sFontSizeMiddle = res.getDimension(R.dimen.tile_letter_font_size_middle);
        sFontSizeSmall = res.getDimension(R.dimen.tile_letter_font_size_small);
        sTileSize = res.getDimensionPixelSize(R.dimen.contact_header_image_width);
        sChatTileSize = res.getDimensionPixelSize(R.dimen.chat_user_head_size);
        sInitialized = true;
    }

    /**
     * The tile of a sender. The letters come from the name, else from the address; with neither,
     * the unknown-contact picture. An address equal to accountAddress is the user's own.
     * forChat picks the chat's avatar size instead of the list's.
     */
    public static Bitmap getContactIcon(Context context, String name, String address,
            String accountAddress, boolean forChat) {
        if (!sInitialized) {
            initVariables(context);
        }
        int size = forChat ? sChatTileSize : sTileSize;
        if (!TextUtils.isEmpty(address) && address.equalsIgnoreCase(accountAddress)) {
            return drawTile(context, R.drawable.header_icon_me, headerOf(name, address), size);
        }
        String header = headerOf(name, address);
        if (header == null) {
            return drawTile(context, R.drawable.header_icon_unknown, null, size);
        }
        int color = LetterUtil.getColorByHeaderName(header);
        // The table gives 1 to 6, the fallback formula 0 to 5: both map onto the six backgrounds.
        return drawTile(context, BACKGROUNDS[(color + 5) % 6], header, size);
    }

    /** The user's own avatar in the chat: the account's letter on the "me" background. */
    public static Bitmap getMeBitmap4Chat(Context context, String accountAddress) {
        if (!sInitialized) {
            initVariables(context);
        }
        return drawTile(context, R.drawable.header_icon_me, headerOf(null, accountAddress),
                sChatTileSize);
    }

    private static String headerOf(String name, String address) {
        String header = LetterUtil.getHeaderName(name);
        if (header == null && !TextUtils.isEmpty(address)) {
            int at = address.indexOf('@');
            header = LetterUtil.getHeaderName(at > 0 ? address.substring(0, at) : address);
        }
        return header == null ? null : header.toUpperCase();
    }

    private static Bitmap drawTile(Context context, int backgroundId, String letters, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = context.getResources().getDrawable(backgroundId);
        background.setBounds(0, 0, size, size);
        background.draw(canvas);
        if (!TextUtils.isEmpty(letters)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(sFontColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(letters.length() == 1 ? sFontSize
                    : letters.length() == 2 ? sFontSizeMiddle : sFontSizeSmall);
            Rect bounds = new Rect();
            paint.getTextBounds(letters, 0, letters.length(), bounds);
            canvas.drawText(letters, size / 2f, size / 2f - bounds.exactCenterY(), paint);
        }
        return bitmap;
    }
}

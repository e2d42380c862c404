package com.velberia.mail.photomanager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LetterTileProviderTest {

    private static final int ORANGE = 0xffed7d31; // header_icon_3
    private static final int ME = 0xff3d9ae8; // header_icon_me
    private static final int UNKNOWN = 0xffb8b8b8; // header_icon_unknown

    /** A point of the round background left of the letters. */
    private static int background(Bitmap tile) {
        return tile.getPixel(tile.getWidth() / 6, tile.getHeight() / 2);
    }

    @Test
    public void aNameGetsTheColorOfItsHeaderLetterFromTheTable() {
        Context ctx = RuntimeEnvironment.getApplication();
        LetterUtil.loadHeaderNamesFromFile();
        // "小陈" is headed by its last Chinese character, 陈, listed in headername3.
        assertEquals("陈", LetterUtil.getHeaderName("小陈"));
        Bitmap tile = LetterTileProvider.getContactIcon(ctx, "小陈", "chen@example.com", null, false);

        int size = ctx.getResources().getDimensionPixelSize(com.velberia.email.R.dimen.contact_header_image_width);
        assertEquals(size, tile.getWidth());
        assertEquals(ORANGE, background(tile));
        assertEquals(0, tile.getPixel(0, 0));
    }

    @Test
    public void ownAddressAndNoNameOrAddressGetTheirOwnPictures() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(ME, background(LetterTileProvider.getContactIcon(
                ctx, "Me", "Me@Example.com", "me@example.com", true)));
        assertEquals(ME, background(LetterTileProvider.getMeBitmap4Chat(ctx, "me@example.com")));
        assertEquals(UNKNOWN, background(LetterTileProvider.getContactIcon(ctx, "", "", "", true)));
    }
}

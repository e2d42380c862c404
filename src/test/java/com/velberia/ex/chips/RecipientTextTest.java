package com.velberia.ex.chips;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecipientTextTest {

    @Test
    public void tapOnTheDeleteMarkIsARightUp() {
        RecipientText chip = new RecipientText(RuntimeEnvironment.getApplication());
        ColorDrawable delete = new ColorDrawable(0xff000000);
        delete.setBounds(0, 0, 20, 20);
        chip.setCompoundDrawables(null, null, delete, null);
        chip.layout(0, 0, 100, 30);
        final List<Boolean> taps = new ArrayList<Boolean>();
        chip.setOnRangeClickListener(new RecipientText.OnRangeClickListener() {
            @Override
            public void onRangeClick(boolean rightUp) {
                taps.add(rightUp);
            }
        });
        for (float x : new float[] {10, 90, 150}) {
            chip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
            chip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        }
        // A tap lifted outside the chip is no click.
        assertEquals("[false, true]", taps.toString());
    }
}

package com.velberia.email.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureComplexViewTest {

    private GestureComplexView mView;
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new GestureComplexView(activity);
        activity.setContentView(mView, new ViewGroup.LayoutParams(300, 300));
        ShadowLooper.idleMainLooper();
        mView.setGestureListener(new GestureComplexView.GestureListener() {
            @Override
            public void onGestureStart() {
                mEvents.add("start");
            }

            @Override
            public void onGesturing(int index) {
                mEvents.add(String.valueOf(index));
            }

            @Override
            public void onGestureEnd(int[] choose) {
                StringBuilder sb = new StringBuilder("end:");
                for (int i : choose) {
                    sb.append(i);
                }
                mEvents.add(sb.toString());
            }
        });
    }

    /** Grid point i sits at the centre of cell (i % 3, i / 3), cells 100 px wide. */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        mView.dispatchTouchEvent(e);
        e.recycle();
    }

    private void draw(float[][] path) {
        for (int i = 0; i < path.length; i++) {
            touch(i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 1 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, path[i][0], path[i][1]);
        }
    }

    @Test
    public void drawnPatternIsReportedPointByPoint() {
        // 0 -> 1 -> 4 -> 8 -> (back over 4) -> 5, with a stop between points that joins nothing.
        draw(new float[][] {{50, 50}, {100, 50}, {150, 50}, {150, 150}, {200, 200}, {250, 250},
                {150, 150}, {250, 150}, {250, 150}});

        assertEquals(List.of("start", "0", "1", "4", "8", "5", "end:01485"), mEvents);
    }

    @Test
    public void onlyATouchOnAPointStartsAGestureAndADisabledPadIgnoresTouches() {
        draw(new float[][] {{100, 100}, {100, 102}, {100, 100}});
        assertEquals(List.of(), mEvents);

        mView.setEnabled(false);
        draw(new float[][] {{50, 50}, {150, 50}, {150, 50}});
        assertEquals(List.of(), mEvents);
    }

    @Test
    public void aNewDrawingIsNotClearedByTheFadeOfTheLastOne() {
        draw(new float[][] {{50, 50}, {150, 50}, {150, 50}});
        mView.setResultWrong();
        mView.postOneFadeOut(600);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_MOVE, 150, 50);
        touch(MotionEvent.ACTION_UP, 150, 50);

        assertEquals(List.of("start", "0", "1", "end:01", "start", "0", "1", "end:01"), mEvents);
    }
}

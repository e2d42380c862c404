package com.velberia.email.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.callback.ActionBarCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionBarFactoryTest {

    @Test
    public void barClicksReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        ActionBarFactory.initActionBarDf(activity, new ActionBarCallback() {
            public void onTitleClick() { calls.add("title"); }
            public void onBackBtnClick() { calls.add("back"); }
            public void onDoneClick() { calls.add("done"); }
            public void onSubTitleClick() { calls.add("subtitle"); }
            public void hock() { calls.add("hock"); }
            public void setTitle(TextView title) { title.setText("Signature"); }
            public void setDoneBtn(View doneBtn) { calls.add("doneBtn"); }
        }, true, false, R.layout.actionbar_view_4_set_up_basics);
        View bar = ActionBarFactory.getActionBarView();

        bar.findViewById(R.id.back).performClick();
        bar.findViewById(R.id.title_container).performClick();
        bar.findViewById(R.id.done).performClick();

        assertEquals(List.of("hock", "doneBtn", "back", "title"), calls);
        assertEquals(View.GONE, bar.findViewById(R.id.done).getVisibility());
        assertEquals("Signature", ((TextView) bar.findViewById(R.id.legacy_title)).getText().toString());
    }
}

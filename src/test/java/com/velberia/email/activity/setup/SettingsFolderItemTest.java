package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import com.velberia.email.R;
import com.velberia.mail.widget.UISwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsFolderItemTest {

    @Test
    public void aTapOnTheRowTogglesTheSwitchFromItsRestoredState() {
        SettingsFolderItem item = (SettingsFolderItem) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.settings_folder_layout, null);
        item.init();
        List<Boolean> changes = new ArrayList<>();
        item.setSettingsCheckListener(changes::add);
        // The folder screen restores the row with setSelected; the switch reads it as checked.
        item.setSelected(true);

        item.performClick();
        item.performClick();

        assertEquals(List.of(false, true), changes);
        assertTrue(((UISwitch) item.findViewById(R.id.folder_check)).isChecked());
    }
}

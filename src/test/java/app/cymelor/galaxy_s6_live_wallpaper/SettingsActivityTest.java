/*
 * Builds the real settings activity under Robolectric and checks the defaults that come from the
 * preference XML. It then drives the background dialog from end to end: open it from the list,
 * check each row's picture and check mark, pick a row, and see both the stored value and the
 * redrawn wallpaper.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen: its six settings with their defaults, and the background list with
 * pictures whose choice reaches the running wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    /**
     * JUnit makes a fresh instance per test, so each test gets its own activity taken through
     * setup's create, start and resume.
     */
    private final Galaxy_S6_Live_SettingsActivity activity =
            Robolectric.buildActivity(Galaxy_S6_Live_SettingsActivity.class).setup().get();

    @Test
    public void opensWithTheSixSettingsAndTheirDefaults()
    {
        // Nothing is stored yet, so these values are the defaults declared in the XML.
        assertEquals("30", ((ListPreference) activity.findPreference("bubble_falling_speed")).getValue());
        assertEquals("30", ((ListPreference) activity.findPreference("bubble_number")).getValue());
        assertEquals("0", ((ListPreference) activity.findPreference("default_color")).getValue());
        assertNotNull(activity.findPreference("paper_background"));
        assertTrue(((CheckBoxPreference) activity.findPreference("touch")).isChecked());
        assertTrue(((CheckBoxPreference) activity.findPreference("ondouble")).isChecked());
    }

    @Test
    public void backgroundIsChosenFromPicturesAndReachesTheWallpaper() throws Exception
    {
        WallpaperHost host = new WallpaperHost();
        // The wallpaper is started before the choice is made, so the new value has to reach an
        // engine that is already running.
        host.start();
        // List position 3 is the background entry, and clicking it runs onPreferenceClick.
        activity.getListView().performItemClick(null, 3, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = dialog.getListView();
        assertTrue(rows.getAdapter() instanceof ImageCheckAdapter);
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
        {
            View row = rows.getAdapter().getView(i, null, rows);
            assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
            // With no stored value, "0" is checked, so only row 0 shows a check.
            assertEquals(i == 0, ((CheckedTextView) row.findViewById(R.id.check)).isChecked());
        }
        // Lets the dialog finish showing before its row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 4 is stored as "4", which BACKGROUNDS maps to bg_2.
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        assertFalse(dialog.isShowing());
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(activity).getString("paper_background", null));
        // The frame interval follows bubble_falling_speed in milliseconds, 30 by default, so 30 ms
        // lets a frame fall due.
        host.run(30);
        // The background is the first bitmap in the frame's description.
        assertTrue(host.lastDrawn().startsWith("Bitmap for resource:app.cymelor.galaxy_s6_live_wallpaper:drawable/bg_2 "));
    }
}

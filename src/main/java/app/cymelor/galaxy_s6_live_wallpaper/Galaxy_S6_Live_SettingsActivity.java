/*
 * Loads the preference screen from XML and takes over the click on the background entry with a
 * custom single-choice dialog. The dialog reads the stored index string, shows ImageCheckAdapter
 * rows that pair each entry name with a drawable, and on a pick writes the row index back as a
 * string and closes.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Settings screen, opened by the wallpaper picker and by a double tap. It writes the default
 * shared preferences that the engine reads. The background is chosen in a list with a picture
 * beside each name.
 */
public class Galaxy_S6_Live_SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener
{
    /** The drawable that LiveWallpaperEngine.loadBackground loads for each value "0" to "9". */
    private static final int[] BACKGROUNDS = {R.drawable.bg_1, R.drawable.bg_7, R.drawable.bg_3, R.drawable.bg_4,
            R.drawable.bg_2, R.drawable.bg_6, R.drawable.bg_5, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10};

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The preferences must be added before findPreference, which otherwise finds nothing.
        addPreferencesFromResource(R.xml.settings);
        findPreference("paper_background").setOnPreferenceClickListener(this);
    }

    /**
     * Shows the backgrounds with the stored one checked. The row's position is the stored value.
     */
    public boolean onPreferenceClick(Preference preference)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When nothing is stored the value is "0", the first row. A stored string that is not a
        // number makes parseInt throw.
        int checked = Integer.parseInt(prefs.getString("paper_background", "0"));
        ImageCheckAdapter adapter = new ImageCheckAdapter(this, R.layout.check_listitem,
                getResources().getTextArray(R.array.background_entries), BACKGROUNDS, checked);
        new AlertDialog.Builder(this)
                .setTitle(preference.getTitle())
                .setSingleChoiceItems(adapter, checked, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The index is saved as a string, like the other list settings. apply
                        // writes it without waiting for the disk.
                        prefs.edit().putString("paper_background", String.valueOf(which)).apply();
                        dialog.dismiss();
                    }
                })
                .show();
        // Returning true marks the click as handled, so the preference's own click handling does
        // not run.
        return true;
    }
}

/*
 * Builds list rows that pair an image with a checkable label. Row i shows imageResIds[i] beside
 * the text of item i, and only the row at checkedIndex is checked.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class ImageCheckAdapter extends ArrayAdapter
{


    private int checkedIndex = 0;
    /**
     * Indexed by row position, so it needs at least one entry per item or getView throws.
     */
    private int[] imageResIds = null;

    public ImageCheckAdapter(Context context, int textViewResourceId,  CharSequence[] objects, int[] imageResIds, int checkedIndex)
    {
        super(context, textViewResourceId, objects);
        this.checkedIndex = checkedIndex;
        this.imageResIds = imageResIds;
    }


    /**
     * A new row is inflated on every call and convertView is left unused, so no holder pattern
     * applies.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // The adapter's context has to be an Activity, or this cast throws ClassCastException.
        Activity currentActivity = (Activity)getContext();
        LayoutInflater inflater = currentActivity.getLayoutInflater();
        // Inflate the item layout from XML
        View viewItem = inflater.inflate(R.layout.check_listitem, parent, false);
        ImageView image = viewItem.findViewById(R.id.image);
        image.setImageResource(imageResIds[position]);
        CheckedTextView checkedTextView  = viewItem.findViewById(R.id.check);
        checkedTextView.setText((CharSequence)getItem(position));
        checkedTextView.setTextColor(Color.BLACK);
        // A freshly inflated row starts in the layout's own check state, so only the checked row
        // needs setting.
        if (position == checkedIndex)
            checkedTextView.setChecked(true);
        return viewItem;
    }
}

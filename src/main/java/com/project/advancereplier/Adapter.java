package com.project.advancereplier;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.Arrays;
import java.util.List;

/**
 * The rows of the replier list. A tap checks a row and records its position in checked, where the
 * Delete loop of TestDatabaseActivity (checked[0] to checked[lastChecked], -1 skipped) finds it;
 * a second tap unchecks it.
 */
public class Adapter extends ArrayAdapter<Comment> {

    static int lastChecked = 0;
    static int[] checked = new int[100];

    static {
        Arrays.fill(checked, -1);
    }

    public Adapter(Context context, int resource, List<Comment> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        row.setChecked(checked[position] == position);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked[position] == position) {
                    checked[position] = -1;
                    row.setChecked(false);
                } else {
                    checked[position] = position;
                    lastChecked = Math.max(lastChecked, position);
                    row.setChecked(true);
                    TestDatabaseActivity.del.setEnabled(true);
                }
            }
        });
        return row;
    }
}

/*
 * Supplies grid cells for a list of integers in one of two modes: mode 1 shows each integer as a
 * solid color swatch sized to fit five per row, while any other mode treats each integer as a
 * drawable resource id and shows a lock icon when a bit for that position is set in a shared app
 * state chosen by the mode. The mode is read on every getView call, so setMode affects only views
 * built after it.
 */
package app.ui.drawable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.MyApplication;

import java.util.List;

public class ColorAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> colors;
    private int mode;
    private int itemSize;

    public ColorAdapter(Context context, List<Integer> colors, int windowWidth) {
        this.context = context;
        this.colors = colors;
        // Splits the width into five equal cells after removing six gaps of the 10dp dimension;
        // e.g. width 1080 px with a 30 px gap gives (1080 - 180) / 5 = 180 px per swatch.
        itemSize = (int) ((windowWidth - context.getResources().getDimension(R.dimen.dimen_10dp) * 6.0F) / 5.0F);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mode == 1) {// 颜色(列表)
            ImageView img = new ImageView(context);
            img.setBackgroundResource(R.drawable.border);
            img.setPadding(2, 2, 2, 2);
            img.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemSize));
            img.setImageDrawable(new ColorDrawable(colors.get(position)));
            return img;
        } else {
            // 画笔、背景
            View view = LayoutInflater.from(context).inflate(R.layout.locked_item, parent, false);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            // In this mode the list entries are drawable resource ids, not colors.
            img.setImageResource(colors.get(position));
            // Mode 2 checks brushState and every other non-1 mode checks lineState; the flag
            // tested is bit 1 << position, so position 3 tests value 8.
            if ((mode == 2 ? MyApplication.brushState : MyApplication.lineState).hasFlag(1 << position))
                view.findViewById(R.id.lock).setVisibility(View.VISIBLE);
            return view;
        }
    }
}

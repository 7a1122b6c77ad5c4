/*
 * Supplies rows for a list of homes, followed by one extra row that offers adding a home. Each row
 * shows a name and an icon. The icon is a checked box for the position matching HomeManager's
 * curHomePos, an unchecked box for other homes, and an add icon for the extra row. When the parent
 * view is a CustomSpinner, rows switch to opaque white text with the icon hidden; otherwise they
 * use black text with the icon shown.
 */
package com.galvilio.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvilio.Base.view.CustomSpinner;
import com.galvilio.R;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;

import java.util.List;

public class HomeItemAdapter extends BaseAdapter {

    /**
     * Caches the row's two child views and stores itself as the row view's tag, so a recycled row
     * is rebound without repeating findViewById.
     */
    class ViewHolder {

        ImageView homeImage;
        TextView homeName;
        public ViewHolder(View v) {
            homeImage = (ImageView) v
                    .findViewById(R.id.iv_home);
            homeName = (TextView) v
                    .findViewById(R.id.tv_home);
            v.setTag(this);
        }
    }

    private LayoutInflater inflater;
    private Context ctx;
    private List<HomeBean> dataList;
    public HomeItemAdapter(Context context, List<HomeBean> dataList) {
        this.ctx = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }


    /**
     * With 3 homes this returns 4: positions 0 to 2 are homes and position 3 is the add row.
     */
    @Override
    public int getCount() {
        //增加一项为添加家庭
        return dataList.size() + 1;
    }

    @Override
    public HomeBean getItem(int position) {
        // The trailing add row has no bean, so callers get null for that position.
        if (position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.item_home, null);
            holder = new ViewHolder(convertView);
        }

        // Read for both fresh and recycled views; a fresh view got its tag from the ViewHolder
        // constructor just above.
        holder = (ViewHolder) convertView.getTag();
        if (position < dataList.size()) {
            holder.homeName.setText(getItem(position).getName());
        } else {
            holder.homeName.setText(convertView.getResources().getString(R.string.addfamily));
        }
        if (HomeManager.getInstance().curHomePos == position) {
            holder.homeImage.setVisibility(View.VISIBLE);
            holder.homeImage.setImageResource(R.mipmap.check_box_on);
        } else {
            if (position < dataList.size()) {
                holder.homeImage.setVisibility(View.VISIBLE);
                holder.homeImage.setImageResource(R.mipmap.check_box_off);
            } else {
                holder.homeImage.setVisibility(View.VISIBLE);
                holder.homeImage.setImageResource(R.mipmap.add_blue);
            }

        }

        // Runs after the icon choice above and overrides its visibility, so inside a CustomSpinner
        // the icon stays hidden even for the selected home.
        if (parent instanceof CustomSpinner) {
            holder.homeName.setTextColor(0xFFFFFFFF);
            holder.homeImage.setVisibility(View.GONE);
        } else {
            holder.homeName.setTextColor(0xFF000000);
            holder.homeImage.setVisibility(View.VISIBLE);
        }

        return convertView;
    }



}

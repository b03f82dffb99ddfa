/*
 * Shows saved delivery addresses with one row marked as selected. Every row except the first gets
 * edit and delete buttons that forward to a MyCallBack supplied by the host. The selected index
 * clicTemp comes from the constructor and is changed by setSeclection, which also redraws the
 * list. It is read back through getClicTemp or getCurrentSelectItem. getView reuses rows through a
 * ViewHolder that registers itself as the row's tag, then binds the contact, phone, full address,
 * button visibility, click listeners and the selected or unselected icon.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.bean.ChooseAddressLiatBean;

import java.util.List;

public class ChooseAddressAdapter extends BaseAdapter {

    private Context context;
    private List<ChooseAddressLiatBean> mList;
    /**
     * Index of the selected row; the value given to the constructor replaces this default of 0.
     */
    private int clicTemp = 0;
    private MyCallBack mCallBack;

    public ChooseAddressAdapter(Context context, List<ChooseAddressLiatBean> mList, int clicTemp,MyCallBack mCallBack) {
        this.context = context;
        this.mList = mList;
        this.clicTemp = clicTemp;
        this.mCallBack = mCallBack;
    }

    /**
     * Implemented by the host; the adapter does not change mList itself on delete, it only reports
     * the id and position.
     */
    public interface MyCallBack {
        //编辑收获地址
        public void editAddress(ChooseAddressLiatBean bean);
         //删除收获地址
        public void deleteAddress(String id,int position);
   }

    public int getClicTemp(){
        return this.clicTemp;
    }

    /**
     * There is no range check here; a value such as -1 matches no position, so no row shows the
     * selected icon.
     */
    public void setSeclection(int position) {
        clicTemp = position;
        notifyDataSetChanged();
    }


    /**
     * Any exception from the lookup is caught and logged, and null is returned. For example, an
     * empty list with clicTemp 0 throws on get(0) and yields null, and so does a null list.
     */
    public ChooseAddressLiatBean getCurrentSelectItem() {
        ChooseAddressLiatBean bean = null;
        try {
            bean = mList.get(clicTemp);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return bean;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_address, null);
        }
        // A freshly inflated row has no tag, so a holder is built, and its constructor stores
        // itself as the tag for later reuse.
        ViewHolder mHolder = (ViewHolder) convertView.getTag();
        if(mHolder==null){
            mHolder = new ViewHolder(convertView);
        }

        mHolder.contact.setText(mList.get(position).getContact());
        mHolder.phone.setText(mList.get(position).getMobile());
        mHolder.area.setText(mList.get(position).getFullAddress());

        // The first row never offers edit or delete. Both branches set visibility because a
        // recycled row may carry the state of another position.
        if (position == 0){
            mHolder.edit.setVisibility(View.GONE);
            mHolder.delete.setVisibility(View.GONE);
        }else{
            mHolder.edit.setVisibility(View.VISIBLE);
            mHolder.delete.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on each bind so they capture this call's position. On click, the
        // item at that index in mList at click time is passed on.
        mHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.editAddress(mList.get(position));
            }
        });

        mHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.deleteAddress(mList.get(position).getId(),position);
            }
        });

        // Both branches set an icon so a recycled row does not keep the selected image from an
        // earlier position.
        if (clicTemp == position) {
            mHolder.img.setImageResource(R.mipmap.selected_address);
        } else {
            mHolder.img.setImageResource(R.mipmap.select_address);
        }
        return convertView;
    }


    private class ViewHolder {
        TextView phone,contact,area;
        ImageView img;
        LinearLayout edit,delete;
        ViewHolder(View convertView){
            contact = (TextView)convertView.findViewById(R.id.choose_address_contact);
            phone = (TextView)convertView.findViewById(R.id.choose_address_phone);
            area = (TextView)convertView.findViewById(R.id.choose_address_area);
            img = (ImageView) convertView.findViewById(R.id.choose_address_img);
            edit = (LinearLayout) convertView.findViewById(R.id.linear_edit);
            delete = (LinearLayout) convertView.findViewById(R.id.linear_delete);
            // Registers the holder as the tag, so getView finds it on the next reuse.
            convertView.setTag(this);
        }
    }
}

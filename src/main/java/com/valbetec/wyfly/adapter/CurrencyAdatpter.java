/*
 * An Android list adapter that turns a list of CarouselClass items into rows of one of four
 * layouts, chosen by the resource id held in res. getView inflates a row and looks up its child
 * views only when no reusable row of the current layout exists. It then fills those views from the
 * item at the position, using the same res test that chose which views to look up. For data_item1
 * the item's type string decides which blocks of the row are shown. setResData swaps the layout
 * and the data together and redraws the list.
 */
package com.valbetec.wyfly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valbetec.wyfly.R;
import com.valbetec.wyfly.customclass.CarouselClass;
import com.valbetec.wyfly.customclass.MyImage;

import java.util.ArrayList;
import java.util.List;

public class CurrencyAdatpter extends BaseAdapter{
	/**
	 * Items to show; the second constructor and setResData keep the caller's list object itself,
	 * not a copy.
	 */
	private List<CarouselClass> list;
	private Context context;
	/**
	 * Layout resource for every row; it also picks which holder fields are looked up and filled.
	 */
	private int res;
	private boolean isv=false;
	/**
	 * Starts with an empty list, so getCount returns 0 until setResData supplies data.
	 */
	public CurrencyAdatpter(Context context,int res) {
		this.context=context;
		this.res=res;
		list=new ArrayList<CarouselClass>();
		
	}
	/**
	 * lists must not be null, because getCount calls size() on it.
	 */
	public CurrencyAdatpter(Context context,int res,List<CarouselClass> lists) {
		this.context=context;
		this.res=res;
		this.list=lists;
	}
	/**
	 * Changing res makes getView rebuild rows made for the old layout, because their holder's res
	 * no longer matches.
	 */
	public void setResData(int res,List<CarouselClass> lists){
		this.res=res;
		this.list=lists;
		notifyDataSetChanged();
	}
	public void setIsv(boolean is){
		isv=is;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through getItem or getItemId; getView reads list directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder ha;
		// Holder fields are looked up once per inflated row, for the layout current at that
		// moment; a recycled view made for another layout (before setResData) is inflated anew.
		if(convertView==null||((ViewHolder) convertView.getTag()).res!=res){
			ha=new ViewHolder();
			ha.res=res;
			convertView= LayoutInflater.from(context).inflate(res, null);
			// Each branch looks up only the ids of its own layout; other holder fields stay null,
			// so the filling code below must branch on res the same way.
			if(res==R.layout.data_item1){
				ha.title=(TextView) convertView.findViewById(R.id.title);
				ha.title1=(TextView) convertView.findViewById(R.id.title1);
				ha.lly1_text=(TextView) convertView.findViewById(R.id.lly1_text);
				ha.lly1_text1=(TextView) convertView.findViewById(R.id.lly1_text2);
				ha.lly2_text=(TextView) convertView.findViewById(R.id.lly2_text);
				ha.lly2_text1=(TextView) convertView.findViewById(R.id.lly2_text2);
				ha.lly1=(LinearLayout) convertView.findViewById(R.id.lly1);
				ha.lly2=(LinearLayout) convertView.findViewById(R.id.lly2);
				ha.lly3=(LinearLayout) convertView.findViewById(R.id.lly3);
				ha.image=(ImageView) convertView.findViewById(R.id.image);
				ha.lly4=(LinearLayout) convertView.findViewById(R.id.lly4);
				ha.title2=(TextView) convertView.findViewById(R.id.title2);
				// The avatar view goes into image3 and zan_img into image2.
				ha.image3=(ImageView) convertView.findViewById(R.id.avatar);
				ha.image2=(ImageView) convertView.findViewById(R.id.zan_img);
				ha.time=(TextView) convertView.findViewById(R.id.time);
				ha.zannum=(TextView) convertView.findViewById(R.id.zan_num);
				ha.zanlly=(LinearLayout) convertView.findViewById(R.id.zan_lly);
			}else if(res==R.layout.myhouse_keeoer_item){
				ha.title=(TextView) convertView.findViewById(R.id.title);
				ha.desc=(TextView) convertView.findViewById(R.id.desc);
				ha.status=(TextView) convertView.findViewById(R.id.status);
				ha.btn=(TextView) convertView.findViewById(R.id.btn);
			}else if(res==R.layout.gridview_item){
				ha.username=(TextView) convertView.findViewById(R.id.textView);
			}else if(res==R.layout.server_housekeeper_item){
				ha.price=(TextView) convertView.findViewById(R.id.price);
				ha.desc=(TextView) convertView.findViewById(R.id.desc);
				ha.image=(ImageView) convertView.findViewById(R.id.image);
				ha.type=(TextView) convertView.findViewById(R.id.price_Company);
				ha.text=(TextView) convertView.findViewById(R.id.desc_lable);
			}
			// The tag keeps the holder, so a recycled row skips findViewById and carries its res
			// for the check above.
			convertView.setTag(ha);
		}else{
			ha=(ViewHolder) convertView.getTag();
		}
		final CarouselClass carouselClass=list.get(position);
		// Rows are recycled, so each branch sets the visibility of every part that another type
		// may have shown.
		if(res==R.layout.data_item1){
			// Types are compared as exact strings; a type that matches no branch leaves the
			// recycled row as it was last filled, and a null type throws.
			if(carouselClass.getType().equals("文章")){
				ha.lly4.setVisibility(View.VISIBLE);
				ha.lly1.setVisibility(View.GONE);
				ha.lly2.setVisibility(View.GONE);
				ha.lly3.setVisibility(View.GONE);
				ha.title1.setVisibility(View.GONE);
				ha.title.setVisibility(View.GONE);
				ha.title2.setText(carouselClass.getTitle());
				// Loads the avatar from getPic asynchronously, using a new BitmapUtils for each
				// bind.
				new BitmapUtils(context).display(ha.image3, carouselClass.getPic());
				// Joins the add time and the author with two spaces, for example "A" and "B" give
				// "A  B".
				ha.time.setText(carouselClass.getAddtime()+"  "+carouselClass.getAuthor());
				ha.zannum.setText(carouselClass.getZan());
			}else if(carouselClass.getType().equals("文书") ||carouselClass.getType().equals("合同")){
				ha.lly4.setVisibility(View.GONE);
				ha.lly3.setVisibility(View.VISIBLE);
				ha.title.setVisibility(View.VISIBLE);
				ha.title.setText(carouselClass.getTitle());
				ha.title1.setVisibility(View.GONE);
				ha.lly1.setVisibility(View.GONE);
				ha.lly2.setVisibility(View.GONE);
				ha.image.setVisibility(View.GONE);
			}else if(carouselClass.getType().equals("案例")){
				ha.lly4.setVisibility(View.GONE);
				ha.lly3.setVisibility(View.GONE);
				ha.title1.setVisibility(View.VISIBLE);
				ha.title1.setText(carouselClass.getTitle());
				ha.lly1.setVisibility(View.VISIBLE);
				ha.lly2.setVisibility(View.VISIBLE);
				// Case rows put court and cause in lly1, and case number and judgment date in
				// lly2.
				ha.lly1_text.setText(carouselClass.getTry_court());
				ha.lly1_text1.setText(carouselClass.getCauses());
				ha.lly2_text.setText(carouselClass.getCase_number());
				ha.lly2_text1.setText(carouselClass.getJudgment_date());
			}else if(carouselClass.getType().equals("罪名")){
				ha.lly4.setVisibility(View.GONE);
				ha.title.setVisibility(View.VISIBLE);
				ha.title.setText(carouselClass.getTitle());
				ha.lly3.setVisibility(View.VISIBLE);
				ha.title1.setVisibility(View.GONE);
				ha.lly1.setVisibility(View.GONE);
				ha.lly2.setVisibility(View.GONE);
				// The image marks a sorted or listed charge and is hidden otherwise.
				if(carouselClass.getIs_sort().equals("1") ||carouselClass.getIs_list().equals("1")){
					ha.image.setVisibility(View.VISIBLE);
				}else{
					ha.image.setVisibility(View.GONE);
				}
			}else if(carouselClass.getType().equals("法规")){
				// Hiding lly3 hides the title inside it too.
				ha.lly3.setVisibility(View.GONE);
				ha.lly1.setVisibility(View.GONE);
				ha.lly2.setVisibility(View.VISIBLE);
				ha.image.setVisibility(View.GONE);
				ha.title1.setVisibility(View.VISIBLE);
				ha.title1.setText(carouselClass.getTitle());
				// Regulation rows reuse the lly2 text pair for the release and effect time.
				ha.lly2_text.setText(carouselClass.getRelease());
				ha.lly2_text1.setText(carouselClass.getEffect_time());
				ha.lly4.setVisibility(View.GONE);
			}
		}else if(res==R.layout.myhouse_keeoer_item){
			ha.title.setText(carouselClass.getTitle());
			ha.desc.setText(carouselClass.getDesc());
			ha.status.setText(carouselClass.getStatus());
			// The button appears only for that exact status string and is hidden for every other
			// status.
			if(carouselClass.getStatus().equals("未支付")){
				ha.btn.setVisibility(View.VISIBLE);
			}else{
				ha.btn.setVisibility(View.GONE);
			}
		}else if(res==R.layout.gridview_item){
			ha.username.setText(list.get(position).getService_name());
		}else if(res==R.layout.server_housekeeper_item){
			ha.price.setText(carouselClass.getCost());
			ha.desc.setText(carouselClass.getService_name());
			if(carouselClass.getIs_recommend().equals("1")){
				ha.image.setVisibility(View.VISIBLE);
			}else{
				ha.image.setVisibility(View.GONE);
			}
			// The unit gets a slash in front, so a unit of "hour" shows as "/hour" after the
			// price.
			ha.type.setText("/"+carouselClass.getUnit());
			ha.text.setText(carouselClass.getLabel());
		}
		
		return convertView;
	}
/**
 * Holds one row's child views together with the layout they were looked up for; only the fields of
 * that layout are set.
 */
private class ViewHolder {
		
		/**
		 * Layout the row was inflated from, compared with the adapter's res to decide whether the
		 * row can be reused.
		 */
		int res;
		TextView type;
		TextView number;
		TextView price;
		TextView desc;
		MyImage avatar;
		MyImage avatar1;
		ImageView image;
		ImageView image1,image2,image3;
		TextView username;
		RelativeLayout rl1;
		RelativeLayout rl2;
		TextView time;
		RatingBar rb;
		LinearLayout lly;
		TextView field1;
		TextView field2;
		TextView field3;
		TextView consulting_fee;
		TextView consultnum;
		TextView region;
		TextView ank;
		TextView years;
		TextView ask;
		TextView content;
		TextView lawfirm;
		TextView ordernum;
		TextView username1;
		TextView title;
		TextView lly1_text,lly1_text1,lly2_text1,lly2_text,lly3_text,lly5_text,title1,title2,status,btn,zannum,text;
		LinearLayout lly1,lly4,zanlly;
		LinearLayout lly2,lly3;
		
	}
}

/*
 * Binds each shopping-cart entry to a list row that shows the shop, delivery mode, unit price,
 * quantity and image, and lets the user select a row, switch it into an edit mode, change the
 * quantity and delete it. Per-row state lives in maps keyed by list position, which the caller
 * passes in: hmEdit holds edit mode, hmNum the working quantity and isChange whether that quantity
 * was altered. Selection lives in the static HomeActivity.fraghmSelect map. getView writes a
 * default for any missing key before a click can read it. Quantity commits and deletions are not
 * applied here; they are reported through the DataChange callback.
 */
package com.melbevia.acaiclient.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.v210.image.utils.ImageOptions;
import com.melbevia.acaiclient.HomeActivity;
import com.melbevia.acaiclient.R;
import com.melbevia.acaiclient.bean.ShopCart;

import java.util.LinkedHashMap;
import java.util.List;

public class ShopCartFragmentAdapter extends BaseAdapter {
	private List<ShopCart> list;
	/**
	 * Set to true for a position once its quantity is changed with the add or subtract buttons; it
	 * is read when the row leaves edit mode.
	 */
	private LinkedHashMap<Integer, Boolean> isChange;
	private Activity context;
	private LinkedHashMap<Integer, Boolean> hmEdit;
	private LinkedHashMap<Integer, Double> hmNum;//保存商品的数量的相对应值

	/**
	 * Receives delete requests and committed quantities; this adapter never changes list itself.
	 */
	private DataChange dc;



	/**
	 * Stores the maps and list as passed, so changes made here are visible to the caller, and keys
	 * in the maps must line up with indexes in list.
	 */
	public ShopCartFragmentAdapter(Activity context,LinkedHashMap<Integer,Boolean> isChange,LinkedHashMap<Integer, Boolean> hmEdit,LinkedHashMap<Integer, Double> hmNum,DataChange dc,List<ShopCart> list) {
		super();
		this.isChange=isChange;
		this.context = context;
		this.hmEdit=hmEdit;
		this.hmNum=hmNum;
		this.dc=dc;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position rather than the ShopCart, so callers needing the entry must index list
	 * themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View view =null;
		Holder holder=null;
		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// Holder stored in its tag.
		if(convertView==null){
			view=View.inflate(context, R.layout.shopcart_activity_list_item,null);
			holder=new Holder();
			
			holder.shopcart_ac_ll_del=(LinearLayout) view.findViewById(R.id.shopcart_ac_ll_del);
			holder.shopcart_ac_tv_edit=(TextView) view.findViewById(R.id.shopcart_ac_tv_edit);
			holder.shopcart_ac_iv_select=(ImageView) view.findViewById(R.id.shopcart_ac_iv_select);
			holder.shopcart_ac_ll_jia=(LinearLayout) view.findViewById(R.id.shopcart_ac_ll_jia);
			holder.shopcart_ac_ll_detail=(LinearLayout) view.findViewById(R.id.shopcart_ac_ll_detail);
			holder.shopcart_ac_tv_subtract=(TextView) view.findViewById(R.id.shopcart_ac_tv_subtract);
			holder.shopcart_ac_tv_add=(TextView) view.findViewById(R.id.shopcart_ac_tv_add);
			holder.shopcart_ac_tv_num=(TextView) view.findViewById(R.id.shopcart_ac_tv_num);
			holder.shopcart_ac_unit=(TextView) view.findViewById(R.id.shopcart_ac_unit);
			holder.shopcart_ac_tv_shopName=(TextView) view.findViewById(R.id.shopcart_ac_tv_shopName);
			holder.shopcart_ac_tv_purchaseQuantity=(TextView) view.findViewById(R.id.shopcart_ac_tv_purchaseQuantity);
			holder.shopcart_ac_tv_goodsName=(TextView) view.findViewById(R.id.shopcart_ac_tv_goodsName);
			holder.shopcart_ac_tv_price=(TextView) view.findViewById(R.id.shopcart_ac_tv_price);
			holder.shopcart_ac_tv_distributionMode=(TextView) view.findViewById(R.id.shopcart_ac_tv_distributionMode);
			holder.shopCart_ac_iv_img=(ImageView) view.findViewById(R.id.shopCart_ac_iv_img);
			holder.shopcart_ac_ll=(LinearLayout) view.findViewById(R.id.shopcart_ac_ll);
			
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(Holder) view.getTag();
		}
		holder.shopcart_ac_tv_shopName.setText("店铺："+list.get(position).getShopName());
		// After trimming, a value of "1" selects the platform-delivery label and any other value
		// selects the merchant-delivery label.
		if("1".equals(list.get(position).getDistributionMode().trim())){
			holder.shopcart_ac_tv_distributionMode.setText("配送方式：平台配送");
		}else{
			holder.shopcart_ac_tv_distributionMode.setText("配送方式：商家配送");
		}
		// salesType is parsed as an int to choose the unit suffix, so a price of 12.5 with
		// salesType "0" shows 价格：12.5元/斤. A non-numeric salesType makes parseInt throw
		// NumberFormatException.
		holder.shopcart_ac_tv_price.setText("价格："+list.get(position).getPrice()+getUnitPrice(Integer.parseInt(list.get(position).getSalesType())));
		holder.shopcart_ac_tv_goodsName.setText(list.get(position).getGoodsName());
		holder.shopcart_ac_tv_purchaseQuantity.setText("x"+list.get(position).getPurchaseQuantity()+ getUnit(Integer.parseInt(list.get(position).getSalesType())));
		// Anonymous listeners can only capture effectively final locals, hence this copy of
		// holder.
		final Holder finalHolder=holder;
		// Listeners are set again on every bind so that each captures the current position. A
		// recycled row would otherwise act on the entry it showed before.
		holder.shopcart_ac_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unboxing is safe here because the bind below always stores a value for this
				// position before the row can be clicked.
				boolean flag = HomeActivity.fraghmSelect.get(position);
				if(flag){
					HomeActivity.fraghmSelect.put(position, !flag);
					finalHolder.shopcart_ac_iv_select.setImageResource(R.drawable.circle);
				}else{
					HomeActivity.fraghmSelect.put(position, !flag?true:false);
					finalHolder.shopcart_ac_iv_select.setImageResource(R.drawable.circle_right);
				}
			}
		});
		// A position seen for the first time is recorded as unselected, so the toggle listeners
		// never unbox a null.
		if(HomeActivity.fraghmSelect.containsKey(position)){
			boolean flag = HomeActivity.fraghmSelect.get(position);
			if(flag){
				holder.shopcart_ac_iv_select.setImageResource(R.drawable.circle_right);
			}else{
				holder.shopcart_ac_iv_select.setImageResource(R.drawable.circle);
			}
		}else{
			HomeActivity.fraghmSelect.put(position, false);
			holder.shopcart_ac_iv_select.setImageResource(R.drawable.circle);
		}
		// Tapping the icon toggles the selection in the same way as tapping the whole row.
		holder.shopcart_ac_iv_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag = HomeActivity.fraghmSelect.get(position);
				if(flag){
					HomeActivity.fraghmSelect.put(position, !flag);
					finalHolder.shopcart_ac_iv_select.setImageResource(R.drawable.circle);
				}else{
					HomeActivity.fraghmSelect.put(position, !flag?true:false);
					finalHolder.shopcart_ac_iv_select.setImageResource(R.drawable.circle_right);
				}
			}
		});
		// Edit mode shows the delete and plus/minus controls and hides the detail block; normal
		// mode does the reverse.
		if(hmEdit.containsKey(position)){
			boolean flag = hmEdit.get(position);
			if(flag){
				holder.shopcart_ac_tv_edit.setText("完成");
				
				holder.shopcart_ac_ll_del.setVisibility(View.VISIBLE);
				holder.shopcart_ac_ll_detail.setVisibility(View.GONE);
				holder.shopcart_ac_ll_jia.setVisibility(View.VISIBLE);
			}else{
				holder.shopcart_ac_tv_edit.setText("编辑");
				
				holder.shopcart_ac_ll_del.setVisibility(View.GONE);
				holder.shopcart_ac_ll_detail.setVisibility(View.VISIBLE);
				holder.shopcart_ac_ll_jia.setVisibility(View.GONE);
			}
		}else{
			holder.shopcart_ac_tv_edit.setText("编辑");
			hmEdit.put(position, false);
			
			holder.shopcart_ac_ll_del.setVisibility(View.GONE);
			holder.shopcart_ac_ll_detail.setVisibility(View.VISIBLE);
			holder.shopcart_ac_ll_jia.setVisibility(View.GONE);
		}
		holder.shopcart_ac_tv_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A true flag means the row is now leaving edit mode.
				boolean flag = hmEdit.get(position);
				if(flag){
					// The quantity is committed only if it was altered. Example: starting at 2.0,
					// two add clicks make hmNum 4.0 and isChange true, so the label becomes x4.0
					// plus its unit and done(4.0, position) is called.
					if(isChange!=null&&isChange.get(position)!=null&&isChange.get(position)){
						finalHolder.shopcart_ac_tv_purchaseQuantity.setText("x"+String.valueOf(hmNum.get(position))+getUnit(Integer.parseInt(list.get(position).getSalesType())));
						dc.done(hmNum.get(position), position);
					}
					
					finalHolder.shopcart_ac_tv_edit.setText("编辑");
					hmEdit.put(position, !flag);
					
					finalHolder.shopcart_ac_ll_del.setVisibility(View.GONE);
					finalHolder.shopcart_ac_ll_detail.setVisibility(View.VISIBLE);
					finalHolder.shopcart_ac_ll_jia.setVisibility(View.GONE);
				}else{
					
					
					finalHolder.shopcart_ac_tv_edit.setText("完成");
					hmEdit.put(position, !flag?true:false);
					
					finalHolder.shopcart_ac_ll_del.setVisibility(View.VISIBLE);
					finalHolder.shopcart_ac_ll_detail.setVisibility(View.GONE);
					finalHolder.shopcart_ac_ll_jia.setVisibility(View.VISIBLE);
				}
			}
		});
		// Deletion is left entirely to the callback.
		holder.shopcart_ac_ll_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dc.change(position);
			}
		});
		// On first bind the working quantity is seeded from the purchase quantity. String.valueOf
		// on a Double renders "2" as 2.0.
		if(hmNum.containsKey(position)){
			holder.shopcart_ac_tv_num.setText(""+String.valueOf(hmNum.get(position)));
		}else{
			hmNum.put(position, Double.parseDouble(list.get(position).getPurchaseQuantity()));
			holder.shopcart_ac_tv_num.setText(""+String.valueOf(hmNum.get(position)));
		}
		// No upper bound is applied; each click adds 1 and marks the quantity as changed.
		holder.shopcart_ac_tv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finalHolder.shopcart_ac_tv_num.setText((hmNum.get(position) + 1)
						+ "");
				hmNum.put(position, hmNum.get(position) + 1);
				isChange.put(position, true);
			}
		});
		holder.shopcart_ac_tv_subtract.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values at or below 1 are left as they are, so 3.0 becomes 2.0, but 1.0 stays
				// 1.0.
				if (hmNum.get(position) == null||hmNum.get(position)<=1) {
					// 处理不能减为0的情况
				} else {
					finalHolder.shopcart_ac_tv_num.setText((hmNum.get(position) - 1)
							+ "");
					hmNum.put(position, hmNum.get(position) - 1);
					isChange.put(position, true);
				}
			}
		});
		// The ImageLoader singleton is initialised with the default configuration the first time
		// any row is bound.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration con = ImageLoaderConfiguration
					.createDefault(context);
			ImageLoader.getInstance().init(con);
		}
		ImageLoader.getInstance().displayImage(
				list.get(position).getImgUrl(), holder.shopCart_ac_iv_img,
				ImageOptions.getList(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {
					}
				});
		return view;
	}
	
	/**
	 * Codes 0 to 5 map to distinct units; any other value, including negatives, falls through to
	 * 盒.
	 */
	private String getUnit(int i) {
		return i == 0 ? "斤" : i == 1 ? "个" : i == 2 ? "袋" : i == 3 ? "瓶"
				: i == 4 ? "箱" : i == 5 ? "条" : "盒";
	}
	/**
	 * Uses the same code mapping as getUnit, with each unit prefixed by 元/ for per-unit pricing.
	 */
	private String getUnitPrice(int i) {
		return i == 0 ? "元/斤" : i == 1 ? "元/个" : i == 2 ? "元/袋" : i == 3 ? "元/瓶"
				: i == 4 ? "元/箱" : i == 5 ? "元/条" : "元/盒";
	}

	/**
	 * change(position) is fired by the delete control; done(nowNum, position) is fired when a row
	 * leaves edit mode with an altered quantity.
	 */
	public interface DataChange{
		public void change(int position);
		public void done(Double nowNum,int position);
	}
	/**
	 * Caches one row's child views so findViewById runs only when the row is first inflated.
	 */
	class Holder{
		LinearLayout shopcart_ac_ll_del;
		TextView shopcart_ac_tv_edit;
		ImageView shopcart_ac_iv_select;
		LinearLayout shopcart_ac_ll_jia;
		LinearLayout shopcart_ac_ll_detail;
		TextView shopcart_ac_tv_subtract;
		TextView shopcart_ac_tv_add;
		TextView shopcart_ac_tv_num;
		TextView shopcart_ac_unit;
		TextView shopcart_ac_tv_shopName;
		TextView shopcart_ac_tv_purchaseQuantity;
		TextView shopcart_ac_tv_goodsName;
		TextView shopcart_ac_tv_price;
		TextView shopcart_ac_tv_distributionMode;
		ImageView shopCart_ac_iv_img;
		
		LinearLayout shopcart_ac_ll;
	}
}

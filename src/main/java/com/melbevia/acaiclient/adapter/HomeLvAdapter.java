/*
 * Builds shop rows for a ListView from ShopSonBean entries: name, delivery mode, an optional
 * recommended item with old and current prices, last week's sales, distance, open state and an
 * image. getView takes a row's Holder from its tag, looks the views up again, then formats each
 * field from the bean at that position. Prices get a unit suffix from getUnitPrice, chosen by the
 * bean's sales type. The image is loaded through the shared ImageLoader singleton, which this
 * method initialises on first use if nothing else has done so.
 */
package com.melbevia.acaiclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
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
import com.melbevia.acaiclient.R;
import com.melbevia.acaiclient.bean.ShopSonBean;
import com.melbevia.acaiclient.logUtil.LogUtil;

import java.util.List;

public class HomeLvAdapter extends BaseAdapter {
    private List<ShopSonBean> list;
    private Context context;
    public HomeLvAdapter(List<ShopSonBean> list, Context context) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int arg0, View arg1, ViewGroup arg2) {
        Holder holder; 
        if (arg1 == null) {
            holder = new Holder();
            arg1 = View.inflate(context, R.layout.home_lv_item, null);
            holder.home_lv_shopName = (TextView) arg1.findViewById(R.id.home_lv_shopName);
            holder.home_lv_todayRecomend = (TextView) arg1.findViewById(R.id.home_lv_todayRecomend);
            holder.home_lv_todayRecomendPrice = (TextView) arg1.findViewById(R.id.home_lv_todayRecomendPrice);
            holder.home_lv_todayRecomendNowPrice = (TextView) arg1.findViewById(R.id.home_lv_todayRecomendNowPrice);
            holder.home_lv_distributionMode = (TextView) arg1.findViewById(R.id.home_lv_distributionMode);
            holder.home_lv_lastWeekCjl = (TextView) arg1.findViewById(R.id.home_lv_lastWeekCjl);
            holder.home_lv_distance = (TextView) arg1.findViewById(R.id.home_lv_distance);
            holder.iv = (ImageView) arg1.findViewById(R.id.home_lv_iv);
            holder.home_lv_shopState = (TextView) arg1.findViewById(R.id.home_lv_shopState);
            holder.home_lv_item_ll_price = (LinearLayout) arg1.findViewById(R.id.home_lv_item_ll_price);
            holder.home_lv_item_ll_todayReco = (LinearLayout) arg1.findViewById(R.id.home_lv_item_ll_todayReco);
            arg1.setTag(holder);
        } else {
            holder = (Holder) arg1.getTag();
            holder.home_lv_shopName = (TextView) arg1.findViewById(R.id.home_lv_shopName);
            holder.home_lv_todayRecomend = (TextView) arg1.findViewById(R.id.home_lv_todayRecomend);
            holder.home_lv_todayRecomendPrice = (TextView) arg1.findViewById(R.id.home_lv_todayRecomendPrice);
            holder.home_lv_todayRecomendNowPrice = (TextView) arg1.findViewById(R.id.home_lv_todayRecomendNowPrice);
            holder.home_lv_distributionMode = (TextView) arg1.findViewById(R.id.home_lv_distributionMode);
            holder.home_lv_lastWeekCjl = (TextView) arg1.findViewById(R.id.home_lv_lastWeekCjl);
            holder.home_lv_distance = (TextView) arg1.findViewById(R.id.home_lv_distance);
            holder.home_lv_shopState = (TextView) arg1.findViewById(R.id.home_lv_shopState);
            holder.home_lv_item_ll_price = (LinearLayout) arg1.findViewById(R.id.home_lv_item_ll_price);
            holder.home_lv_item_ll_todayReco = (LinearLayout) arg1.findViewById(R.id.home_lv_item_ll_todayReco);
            holder.iv = (ImageView) arg1.findViewById(R.id.home_lv_iv);
        }
        // The shop name must be non-null, because it is logged and then trimmed without a check.
        LogUtil.i("-------1111----", list.get(arg0).getShopName());
        holder.home_lv_shopName.setText(list.get(arg0).getShopName().trim()+"");
        //配送方式 1平台配送 其他为商家配送
          String distributionMode = "";
          // The mode is trimmed before the compare, so " 1 " also selects the first label; a null
          // mode throws at the trim.
          if ("1".equals(list.get(arg0).getDistributionMode().trim())) {
              distributionMode = "平台配送";
          }else {
              distributionMode="商家配送";
          }
          holder.home_lv_distributionMode.setText("配送方式："+distributionMode);
          // The recommendation shows only when its text is non-null and non-empty. Otherwise both
          // the price and recommendation rows are made INVISIBLE, which keeps their space in the
          // layout, unlike GONE.
          if (list.get(arg0).getTodayRecommend()!=null&&list.get(arg0).getTodayRecommend().length()!=0) {
              holder.home_lv_item_ll_price.setVisibility(View.VISIBLE);
              holder.home_lv_item_ll_todayReco.setVisibility(View.VISIBLE);
              LogUtil.i("requestResult", "list.get(arg0).getSalesType():"+list.get(arg0).getSalesType());
              // The sales type is parsed three times in this branch and must be an integer string,
              // or parseInt throws NumberFormatException; for example "2" selects case 2 of
              // getUnitPrice.
              LogUtil.i("requestResult", "getString:"+getUnitPrice(Integer.parseInt(list.get(arg0).getSalesType())));
              holder.home_lv_todayRecomend.setText(list.get(arg0).getTodayRecommend());
              holder.home_lv_todayRecomendPrice.setText(list.get(arg0).getOldPrice()+" "+getUnitPrice(Integer.parseInt(list.get(arg0).getSalesType())));
              holder.home_lv_todayRecomendNowPrice.setText(list.get(arg0).getNowPrice()+" "+getUnitPrice(Integer.parseInt(list.get(arg0).getSalesType())));
          }else {
              holder.home_lv_item_ll_price.setVisibility(View.INVISIBLE);
              holder.home_lv_item_ll_todayReco.setVisibility(View.INVISIBLE);  
          }
         
          // Adding "" turns the getter's value into text, whatever its type,
          // before it is trimmed.
          holder.home_lv_lastWeekCjl.setText("上周销量："+(list.get(arg0).getLastWeekCjl()+"").trim()+"斤");
          // An empty distance string blanks the field; any other text must parse as a double, or
          // parseDouble throws.
          if ((list.get(arg0).getDistance()+"").length()!=0) {
              if ((list.get(arg0).getDistance()+"").contains(".")) {
                  // Decimal values above 2000 are replaced by a fixed label.
                  if (Double.parseDouble(list.get(arg0).getDistance()+"")>2000) {
                      holder.home_lv_distance.setText("大于2000");
                  }else {
                      // Counts the characters from the point up to, but not including, the last
                      // one. A count above 3 means at least four decimals, and the value is then
                      // cut to one decimal, not rounded. For example, in "12.3456" indexOf gives 2
                      // and substring(2,6) is ".345" of length 4, so "12.3" is shown. "12.345"
                      // gives ".34" of length 3 and is shown whole.
                      if (((list.get(arg0).getDistance()+"").substring((list.get(arg0).getDistance()+"").indexOf("."),(list.get(arg0).getDistance()+"").length()-1).length())>3) {
                          holder.home_lv_distance.setText((list.get(arg0).getDistance()+"").substring(0, (list.get(arg0).getDistance()+"").indexOf(".")+2));
                      }else {
                          holder.home_lv_distance.setText(list.get(arg0).getDistance()+"");
                      }
                  }
              }else {
                  // Whole-number distances are parsed as doubles too; above 2000 a label with an m
                  // suffix is shown, otherwise the raw text.
                  if(Double.parseDouble(list.get(arg0).getDistance()+"")>2000){
                      holder.home_lv_distance.setText("大于2000m");
                  }else {
                      holder.home_lv_distance.setText(list.get(arg0).getDistance()+"");
                  }
              }
          }else {
              holder.home_lv_distance.setText("");
          }
        // Only states "1", "0" and "2" set text and colour. Any other value leaves both as they
        // were, which on a recycled row is the earlier shop's state. getShopState must be
        // non-null.
        if (list.get(arg0).getShopState().equals("1")) {
            holder.home_lv_shopState.setText("营业中");
            holder.home_lv_shopState.setTextColor(context.getResources().getColor(R.color.register_titlebar_bg));
        }else if (list.get(arg0).getShopState().equals("0")) {
            holder.home_lv_shopState.setText("休息中");
            holder.home_lv_shopState.setTextColor(context.getResources().getColor(R.color.red));
        }else if(list.get(arg0).getShopState().equals("2")){
            holder.home_lv_shopState.setText("违规封店");
            holder.home_lv_shopState.setTextColor(context.getResources().getColor(R.color.red));
        }
        //图片加载
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration con = ImageLoaderConfiguration.createDefault(context);
            ImageLoader.getInstance().init(con);
        }
        // The load runs asynchronously into holder.iv with the list options from ImageOptions;
        // every listener callback is empty, so load results are not acted on.
        ImageLoader.getInstance().displayImage(list.get(arg0).getImgUrl(), holder.iv, ImageOptions.getList(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }
            @Override
            public void onLoadingFailed(String arg0, View arg1,
                                        FailReason arg2) {
            }
            @Override
            public void onLoadingComplete(String arg0, View arg1,
                                          Bitmap arg2) {
            }
            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
        return arg1;
    }

    /**
     * Caches the row's views and is reached through the row's tag.
     */
    class Holder {
        private TextView home_lv_shopName,home_lv_todayRecomend,home_lv_todayRecomendPrice,home_lv_todayRecomendNowPrice,
                home_lv_distributionMode,home_lv_lastWeekCjl,home_lv_distance,home_lv_shopState;
        private ImageView iv;
        private LinearLayout home_lv_item_ll_price,home_lv_item_ll_todayReco;
    }
    
    /**
     * Maps a sales-type code to a price-unit label. Codes 0 to 5 each have their own label, while
     * 6 and every other value, negative ones included, share the last. The initial value is
     * overwritten on every path.
     */
    private  String getUnitPrice(int i){
        String result = "元/斤";
        switch (i) {
		case 0:
			result = "元/斤";
			break;
		case 1:
			result = "元/个";
			break;
		case 2:
			result = "元/袋";
			break;
		case 3:
			result = "元/瓶";
			break;
		case 4:
			result = "元/箱";
			break;
		case 5:
			result = "元/条";
			break;
		case 6:
		default:
			result = "元/盒";
			break;
		}
        return result;
    }
}

/*
 * Lists the cart items of a checkout screen, one row per ShopCart with name, price, quantity and
 * image. getView takes each row's Holder from its tag. It then writes the price followed by a
 * per-unit label and the quantity followed by a unit label, both chosen by the item's sales type
 * through getUnitPrice and getUnit. Images go through the shared ImageLoader singleton, which is
 * initialised with defaults on first use.
 */
package com.melbevia.acaiclient.adapter;

import android.app.Activity;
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
import com.melbevia.acaiclient.bean.ShopCart;

import java.util.List;

/**
 * 结算界面适配器
 */
public class JieSuanAdapter extends BaseAdapter {
    private List<ShopCart> list;
    /**
     * An Activity, used as the Context for inflating rows and for the default ImageLoader
     * configuration.
     */
    private Activity context;

    public JieSuanAdapter(Activity context, List<ShopCart> list) {
        this.context = context;
        this.list = list;
    }

    /** 改变接口 */
    public interface DataChange {
        void change(int num);

        void done(Double d, int id);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the ShopCart.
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
            arg1 = View.inflate(context, R.layout.jiesuan_adapter_item, null);
            holder = new Holder();
            // The Holder fields keep shopcart names while the ids come from the checkout layout;
            // each view is matched to its field by this assignment, not by name.
            holder.shopcart_ac_tv_purchaseQuantity = (TextView) arg1.findViewById(R.id.jiesuan_ac_tv_purchaseQuantity);
            holder.shopcart_ac_tv_goodsName = (TextView) arg1.findViewById(R.id.jiesuan_ac_tv_goodsName);
            holder.shopcart_ac_tv_price = (TextView) arg1.findViewById(R.id.jiesuan_ac_tv_price);
            holder.shopCart_ac_iv_img = (ImageView) arg1.findViewById(R.id.jiesuan_ac_iv_img);
            arg1.setTag(holder);
        } else {
            holder = (Holder) arg1.getTag();
        }
        // The sales type must be an integer string, or a NumberFormatException is thrown. For
        // example, type "1" with price 5 gives the price label, then 5, then case 1 of
        // getUnitPrice.
        holder.shopcart_ac_tv_price.setText("价格：" + list.get(arg0 ).getPrice()+getUnitPrice(Integer.parseInt(list.get(arg0 ).getSalesType())));
        holder.shopcart_ac_tv_goodsName.setText(list.get(arg0 ).getGoodsName());
        // The quantity is prefixed with "x" and followed by the matching unit from getUnit, so
        // type "0" with quantity 3 shows "x3" plus case 0's unit.
        holder.shopcart_ac_tv_purchaseQuantity.setText("x" + list.get(arg0 ).getPurchaseQuantity() + getUnit(Integer.parseInt(list.get(arg0 ).getSalesType())) );
        // Initialises the process-wide ImageLoader with defaults only if no other code has done so
        // yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration con = ImageLoaderConfiguration.createDefault(context);
            ImageLoader.getInstance().init(con);
        }
        // Loads asynchronously into the row's ImageView; the listener's callbacks are all empty.
        ImageLoader.getInstance().displayImage(list.get(arg0).getImgUrl(), holder.shopCart_ac_iv_img, ImageOptions.getList(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
        return arg1;
    }

    class Holder {
        TextView shopcart_ac_tv_purchaseQuantity, shopcart_ac_tv_goodsName, shopcart_ac_tv_price;
        ImageView shopCart_ac_iv_img;
        LinearLayout shopcart_ac_ll;
    }

    /**
     * Unit labels for sales types 0 to 5, with 6 and any other code sharing the last label,
     * matching getUnitPrice case by case.
     */
    private String getUnit(int i) {
        String result = "斤";
        switch (i) {
        case 0:
            result = "斤";
            break;
        case 1:
            result = "个";
            break;
        case 2:
            result = "袋";
            break;
        case 3:
            result = "瓶";
            break;
        case 4:
            result = "箱";
            break;
        case 5:
            result = "条";
            break;
        case 6:
        default:
            result = "盒";
            break;
        }
        return result;
    }

    /**
     * The same code table as getUnit but for price units; the two switches must change together to
     * keep a row's price and quantity units in step.
     */
    private String getUnitPrice(int i) {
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

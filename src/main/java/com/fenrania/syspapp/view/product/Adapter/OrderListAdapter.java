/*
 * Binds a list of order entries to rows showing type, spec, voltage, price, weight, length and
 * total price. Each row reuses a view together with the OrderItemViewCache stored in its tag. The
 * list passed in is the same one the adapter displays, so removing an entry from it changes what
 * is shown. After a row is cancelled, the host is called back through
 * IOrderAdapterInterface.computePrice so it can recalculate totals from the shortened list.
 */
package com.fenrania.syspapp.view.product.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.fenrania.syspapp.R;
import com.fenrania.syspapp.model.OrderModel;
import com.fenrania.syspapp.view.commonInfo.StockActivity;

import java.util.List;

/*
    订单列表数据处理
 */
public class OrderListAdapter extends ArrayAdapter<OrderModel> implements ListAdapter {
    private Context _context;
    private List<OrderModel> list;
    private LayoutInflater _inflater;
    /**
     * A value of 1 hides each row's cancel and search controls; any other value shows them.
     */
    private int _type = 0;

    private IOrderAdapterInterface _iOrderAdapterInterface;

    public OrderListAdapter(Context context, List<OrderModel> objects, int type, IOrderAdapterInterface iOrderAdapterInterface) {
        super(context, 0, objects);
        _context = context;
        // The context must be an Activity, since this cast throws otherwise.
        _inflater = ((Activity) context).getLayoutInflater();
        list = objects;
        _type = type;
        _iOrderAdapterInterface = iOrderAdapterInterface;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItemViewCache orderItemViewCache;
        if (convertView != null) {
            orderItemViewCache = (OrderItemViewCache) convertView.getTag();
        } else {
            // A new row gets its holder stored as its tag, which the branch above relies on when
            // the view comes back for reuse.
            convertView = _inflater.inflate(R.layout.listitem_productinfo_optionorder_item, null);
            orderItemViewCache = new OrderItemViewCache(convertView);
            convertView.setTag(orderItemViewCache);
        }
        final OrderModel m = list.get(position);
        orderItemViewCache.typeView.setText(m.productType);
        orderItemViewCache.specView.setText(m.specName);
        orderItemViewCache.voltageView.setText(m.supportVoltage);
        orderItemViewCache.priceView.setText(String.valueOf(m.price));
        // Weight and total price are per-meter values multiplied by the length; for example, price
        // 12 with meters 3 shows a total of 36.
        orderItemViewCache.weightView.setText(String.valueOf(m.weight * m.meters));
        orderItemViewCache.meterView.setText(String.valueOf(m.meters));
        orderItemViewCache.totalPriceView.setText(String.valueOf(m.price * m.meters));

        // Listeners are set again on every bind because a recycled view would otherwise keep the
        // listeners of the order it showed before; m is captured so the click acts on this row's
        // entry.
        orderItemViewCache.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_context, StockActivity.class);
                intent.putExtra("Voltage", m.supportVoltage);
                intent.putExtra("productType", m.productType);
                intent.putExtra("specName", m.specName);
                _context.startActivity(intent);
            }
        });
        orderItemViewCache.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The steps run in this order (remove from the shared list, notify, then call
                // computePrice) so the host recalculates from a list that no longer holds the
                // entry.
                list.remove(m);
                notifyDataSetChanged();
                _iOrderAdapterInterface.computePrice();

            }
        });

        // Both branches set visibility explicitly because a recycled row keeps whatever visibility
        // it had before.
        if (_type == 1) {
            //非操作界面，调整UI
            orderItemViewCache.cancelView.setVisibility(View.GONE);
            orderItemViewCache.searchView.setVisibility(View.GONE);
        } else {
            orderItemViewCache.cancelView.setVisibility(View.VISIBLE);
            orderItemViewCache.searchView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Implemented by the screen that owns the adapter; it is called after each cancel.
     */
    public interface IOrderAdapterInterface {
        void computePrice();
    }
}

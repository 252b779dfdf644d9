/*
 * Shows purchasable products in a three-column grid built in code, each cell showing a price in
 * the chosen currency and a validity label. selectedPosition is the shared state: D-pad selection,
 * clicks, focus changes and getFocus all set it, and the adapter reads it to highlight a cell.
 * Changes call scheduleRefresh, which merges bursts of them into a single notifyDataSetChanged.
 * setProducts must run first, because focus and refresh do nothing while the adapter is null.
 * Confirmed choices go to an OnProductActionListener.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.galtevel.player.DB.Currency;
import com.galtevel.player.DB.ProductInfoNew;
import com.galtevel.player.R;
import com.galtevel.player.store.DelayedRunner;
import com.galtevel.player.util.ClickThrottle;
import com.galtevel.player.util.Logger;
import com.galtevel.player.widget.adapter.CommonAdapter;
import com.galtevel.player.widget.adapter.ItemViewHolder;

import java.util.List;

public class RenewGridView extends FrameLayout {
    GridView gridView;
    private BaseAdapter adapter;
    /**
     * -1 means nothing is selected. It is reset to -1 when the grid loses focus, and getFocus and
     * getCircleFocus turn -1 into 0.
     */
    private int selectedPosition = -1;
    private List<Package> packages;
    /**
     * Set when a selection is reported while the grid has focus, and never cleared; it lets
     * convert highlight the selected cell while the grid is unfocused.
     */
    private boolean hasItemFocus = false;
    private OnProductActionListener listener;
    /**
     * Posted by scheduleRefresh; rebinds the cells so each highlight follows selectedPosition.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    public interface OnProductActionListener {
        void onItemLongPress(int position);

        void onProductSelected(int position,String productname,String productmodel,String priceValue,String Currency);
        void onItemSelected(int position);

    }

    public RenewGridView(Context context) {
        this( context, null );
    }

    public RenewGridView(Context context, AttributeSet attrs) {
        this( context, attrs, 0 );
    }

    public RenewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        new DelayedRunner();
        new ClickThrottle();
        initGridView();
    }
    /**
     * Maps produc_valid to a label: "1" gives "12", a tab, then the month string; "2" gives 6 and
     * "3" gives 3; any other value gives an empty label.
     */
    private String formatMonth(ProductInfoNew pin){
    	if(pin.produc_valid.equals("1")) {
    		return "12"+"\t"+getContext().getString(R.string.month);
    	}else if(pin.produc_valid.equals("2")) {
    		return "6" + "\t" +getContext().getString(R.string.month);
    	}else if(pin.produc_valid.equals("3")) {
    		return "3"+"\t"+getContext().getString(R.string.month);
    	}else {
    		return "";
    	}
       
    }
    /**
     * Notifies only on a real change, so repeated selection events for the same position do not
     * fire onItemSelected again.
     */
    private void selectPosition(int position) {
        if(selectedPosition != position) {
            selectedPosition = position;
            notifyItemSelected();

        }
    }
    /**
     * Returns the original_price of the first entry whose currency matches, or "" when none
     * matches, which leaves the price cell blank.
     */
    private String findOriginalPrice(List<Currency> prices,String currency) {
    	
        for(Currency price:prices) {
        	if(price.currency.equals(currency)) {
        		return price.original_price;
        	}
        }
        return "";
    }
    /**
     * The listener hears of the selection only while the grid holds focus, but the refresh is
     * scheduled either way.
     */
    private void notifyItemSelected() {
        Logger.logFormatted( "PackageView on Item selected" + selectedPosition);
        if(gridView.hasFocus()) {
            hasItemFocus = true;
            if(listener != null) {
                listener.onItemSelected( selectedPosition );
            }
        }
        scheduleRefresh();
    }
    
    public void initGridView() {
        gridView = new GridView( getContext() );
        // Lets requestFocus succeed in touch mode as well as with a D-pad.
        gridView.setFocusableInTouchMode(true);
        gridView.setNumColumns(3); // 设置每行列数
        gridView.setVerticalSpacing(20); // 垂直间隔
        gridView.setGravity(Gravity.CENTER_HORIZONTAL); // 位置居中
        gridView.setOnFocusChangeListener( new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.logFormatted( "PackageView focus change " + hasFocus );
                if(!hasFocus) {
                    // Losing focus drops the selection, so the next gain of focus starts again
                    // from the grid's own selected item.
                    selectedPosition = -1;
                } else if(selectedPosition == -1) {
                    // Focus came back by the D-pad: the grid's own selection is highlighted again.
                    selectPosition(gridView.getSelectedItemPosition());
                }
                scheduleRefresh();
            }
        } );

        addView( gridView );
    }

    public void setProducts(final List<ProductInfoNew> products, final String currencyCode) {

      
        // Each call replaces the adapter. products and currencyCode are captured by the adapter
        // and the listeners below, so new data needs another call.
        adapter = new CommonAdapter<ProductInfoNew>( getContext(), R.layout.item_renew, products ) {
            @Override
            public void convert(ItemViewHolder holder, ProductInfoNew pin) {
            	String price = findOriginalPrice(pin.price_by_currency,currencyCode);
                TextView pcsTv = ((TextView) holder.getView( R.id.pcs_tv  ));
                pcsTv.setText(price);
                String month = formatMonth(pin);
                TextView monthTv = ((TextView) holder.getView( R.id.month_tv  ));
                monthTv.setText(month);
                // A cell is highlighted when it is the selected one and either the grid has focus
                // or hasItemFocus is set. indexOf returns the first equal product, so duplicate
                // entries share the first one's position. For example, selectedPosition 2 with
                // focus highlights the last cell of the first row.
                if(selectedPosition == products.indexOf(pin) && !gridView.hasFocus() && hasItemFocus
                        || (selectedPosition == products.indexOf(pin) && gridView.hasFocus())) {
                    holder.getItemView().setBackgroundResource(R.drawable.btn_round_orgie_bg);
                }else {
                    holder.getItemView().setBackgroundResource(R.drawable.btn_login_select);
                }
                
                    holder.getTextView( R.id.pcs_tv  ).setTextColor( getResources().getColor( R.color.black) );
                    holder.getTextView( R.id.month_tv  ).setTextColor( getResources().getColor( R.color.black) );              
            }
        };
        gridView.setAdapter( adapter );
        // Focus right after binding selects position 0 if nothing was selected; a kept position is
        // used only if it fits the new list.
        getFocus();
        // The transparent selector hides the grid's built-in highlight, so the cell backgrounds
        // set in convert alone show the selection.
        gridView.setSelector( R.drawable.transparent_bg );
        gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Assigning first makes selectPosition see no change, so a click neither calls
                // onItemSelected nor schedules a refresh here.
                selectedPosition = position;
                gridView.requestFocus();
                selectPosition(position);
                // onProductSelected fires once for each price entry in the given currency, and not
                // at all if the product has none.
                if(listener != null && position < products.size() ) {
                    ProductInfoNew  tmp = products.get( position );
                    for(Currency price:tmp.price_by_currency) {
                    	if(price.currency.equals(currencyCode)) {
                    		listener.onProductSelected( position,tmp.product_name,tmp.product_model,price.original_price,currencyCode);
                    	}
                    }
                }
            }
        } );

        gridView.setOnKeyListener( new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if(null != listener) {
                            // Center or enter confirms the grid's current item; the down event is
                            // consumed even when no listener is set.
                            selectedPosition = gridView.getSelectedItemPosition();
                            if( selectedPosition >= 0 && selectedPosition < products.size() ) {
                                ProductInfoNew   tmp = products.get( selectedPosition );
                                for(Currency price:tmp.price_by_currency) {
                                	if(price.currency.equals(currencyCode)) {
                                		listener.onProductSelected(selectedPosition ,tmp.product_name,tmp.product_model,price.original_price,currencyCode);
                                	}
                                }
                            }
                        }
                        return true;
                    }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ) {
                    	// Wrap from the last item back to the first
                    	if( selectedPosition == (products.size()  - 1) ) {
                    		// Resetting to 0 first makes getCircleFocus select and focus the first
                    		// item. Other down presses are left to the grid's own navigation.
                    		setPosition(0);  
                    		// For example, with 6 products, down on index 5 wraps to index 0.
                    		getCircleFocus();
                    		return true;
                    	}
                    }
                }
                return false;
            }
        } );
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // 当item被选择时触发

            @Override

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.logError(" onItemSelect pos :" + position +" long:" + id);
                // Selection changes are ignored while nothing is selected, such as after focus
                // left the grid; getFocus or a click sets a position first.
                if(selectedPosition == -1) {
                    return;
                }
                selectPosition(position);

            }

            // 当item没有被选择时触发

            @Override

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        gridView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if(listener != null) {
                    listener.onItemLongPress(position);
                }

                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        } );
    }

    /**
     * Debounces: each call cancels the pending refresh and posts a new one, so several calls
     * within 50 ms lead to one notifyDataSetChanged. It does nothing before setProducts.
     */
    public void scheduleRefresh() {

        if(adapter != null) {
            this.removeCallbacks( refreshTask );
            this.postDelayed( refreshTask, 50 );
        }
    }




/**
 * Does the same steps as getFocus; the down-key wrap calls it after setPosition(0) so that the
 * first cell is selected and focused.
 */
public void getCircleFocus(){
	 Logger.logError("current package getCircleFocus");
	 if(selectedPosition == -1){
			 selectedPosition = 0;
		 }
	    // The count check skips a position beyond the list, such as one kept from a longer list,
	    // and leaves focus unchanged.
	    if(adapter != null && adapter.getCount() > selectedPosition) {
	    	
	        gridView.setSelection(selectedPosition );
	        gridView.requestFocus();
	        notifyItemSelected();
	    }
}
    /**
     * Defaults to the first item when nothing is selected, then selects it, focuses the grid and
     * notifies.
     */
    public void getFocus() {
    	 if(selectedPosition == -1){
    		 selectedPosition = 0;
    	 }
    	 Logger.logError("current package getFocus" + selectedPosition);
        if(adapter != null && adapter.getCount() > selectedPosition) {
            gridView.setSelection( selectedPosition );
            gridView.requestFocus();
            notifyItemSelected();
        }
    }

    public List<Package> getPackages() {

        return packages;
    }

    public String getSelectionName() {
        if(packages != null && packages.size() > 0) {
            return packages.get( selectedPosition ).getName();
        }
        return "-1";
    }

    public void setOnAction(OnProductActionListener l) {
        listener = l;
    }
	/**
	 * Sets selectedPosition without notifying or refreshing; the change shows only after a later
	 * refresh, getFocus or getCircleFocus.
	 */
	public void setPosition(int i) {
		selectedPosition = i;
	}


}

/*
 * Binds a list of VendingGoodsway slots to a RecyclerView, choosing one of three row layouts from
 * each slot's goods status string, and turns row button taps into confirmation or editing dialogs.
 * Each dialog ends in one request that is built here and handed to the shared HttpManager. A
 * non-null response shows a toast and notifies the OnSuccessListener, so the owner can reload and
 * call setList. The replenish, add and exchange paths pass the chosen product through the shared
 * vendingGoods field, which a tap or a spinner selection sets and which the add and exchange
 * dialogs clear on dismiss. The add and exchange dialogs first start a product-list fetch whose
 * result replaces mProductionList and feeds their spinners.
 */
package com.normera.openness.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.ReplenishmentActivity;
import com.normera.openness.android.bean.VendingGoods;
import com.normera.openness.android.bean.VendingGoodsway;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.AddVendingGoodsRequest;
import com.normera.openness.android.request.GetVendingGoodsRequest;
import com.normera.openness.android.request.PutawayVendingGoodsRequest;
import com.normera.openness.android.request.ReplenishmentVendingGoodsRequest;
import com.normera.openness.android.request.SoldVendingGoodsRequest;
import com.normera.openness.android.request.SwapVendingGoodsRequest;
import com.normera.openness.android.view.AmountView;

import java.util.ArrayList;
import java.util.List;

public class ReplenishmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation and dialogs, and cast to ReplenishmentActivity whenever a request is
     * built, so it must be that activity or building a request throws ClassCastException.
     */
    private Context mContext;

    /**
     * Rows in display order; getItemViewType and onBindViewHolder read the same position, so the
     * view type and the holder cast agree. May be null, in which case getItemCount reports 0 and
     * nothing binds.
     */
    private List<VendingGoodsway> mList;

    private HttpManager httpManager;

    /**
     * Notified after any of the five requests returns a non-null response; may be null, which each
     * callback checks before calling it.
     */
    private OnSuccessListener listener;

    /**
     * Products offered by the add and exchange spinners; starts empty and is replaced wholesale by
     * each fetch in startProductionRequest that returns a non-null list, never merged. Spinner
     * positions index straight into it.
     */
    private List<VendingGoods> mProductionList = new ArrayList<>();

    /**
     * The product the next request acts on: set from the row's product info by a replenish or
     * expire tap, or by a spinner selection. replenishmentProductionRequest and
     * addProductionRequest read its id, the exchange button reads it directly, and the add and
     * exchange dialogs reset it to null when dismissed.
     */
    private VendingGoods vendingGoods;

    /**
     * Keeps the given list reference as is; a different list is shown only through setList, which
     * also triggers the redraw.
     */
    public ReplenishmentAdapter(Context context, List<VendingGoodsway> list,OnSuccessListener listener) {
        mContext = context;
        mList = list;
        httpManager = HttpManager.getInstance();
        this.listener = listener;
    }

    /**
     * Picks the layout and holder from the code given by getItemViewType: 0 gives the row with one
     * replenish button, 1 the row with a put-away button, and any other value the full row with an
     * amount picker and four buttons.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_replenishment_out, null);
            holder = new ReplenishmentOutHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_replenishment_sold, null);
            holder = new ReplenishmentSoldHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_replenishment_normal, null);
            holder = new ReplenishmentNormalHolder(view);
        }
        return holder;
    }

    /**
     * Repeats the status test of getItemViewType so that each cast matches the holder created for
     * that type; every click listener is set again on each bind because holders are reused for
     * other slots.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Final so the anonymous click listeners below capture this row's slot instead of reading
        // the list again at click time.
        final VendingGoodsway goodsway = mList.get(position);
        if ("1".equals(goodsway.getGoodsStatus())) {    //缺货
            final ReplenishmentOutHolder holder = (ReplenishmentOutHolder) viewHolder;
            holder.mGoodswayTV.setText("" + goodsway.getAiselNo());
            // This branch always shows zero remaining and never reads the slot's product info.
            holder.mAmountTV.setText("余货：0");
            holder.mCapacityTV.setText("满仓：" + goodsway.getAiselCapacity());
            holder.mReplenishmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReplenishmentDialog(goodsway);

                }
            });
        } else if ("3".equals(goodsway.getGoodsStatus())) {         //已下架
            final ReplenishmentSoldHolder holder = (ReplenishmentSoldHolder) viewHolder;
            holder.mGoodswayTV.setText("" + goodsway.getAiselNo());
            // Product info is optional here; without it only the slot number, capacity and
            // put-away listener are set.
            if (goodsway.getProductInfo() != null) {
                holder.mAmountTV.setText("余货：" + goodsway.getProductInfo().getGoodsNum());
                holder.mNameTV.setText(goodsway.getProductInfo().getProductName());
                NormeraAppState.getInstance().getGlide("http://www.vending.example:22002/" + goodsway.getProductInfo().getThumbImgUrl(), holder.mGoodsIV);
            }
            holder.mCapacityTV.setText("满仓：" + goodsway.getAiselCapacity());
            holder.mPutawayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPutawayDialog(goodsway);

                }
            });
        } else {
            // Covers every status other than "1" and "3", including null, because equals is called
            // on the literal and not on the status.
            final ReplenishmentNormalHolder holder = (ReplenishmentNormalHolder) viewHolder;
            holder.mGoodswayTV.setText("" + goodsway.getAiselNo());
            // Without product info, vacant slots are not computed and the expire button has no
            // click handler.
            holder.mExpireBtn.setOnClickListener(null);
            if (goodsway.getProductInfo() != null) {
                holder.mAmountTV.setText("余货：" + goodsway.getProductInfo().getGoodsNum());
                holder.mNameTV.setText(goodsway.getProductInfo().getProductName());
                NormeraAppState.getInstance().getGlide("http://www.vending.example:22002/" + goodsway.getProductInfo().getThumbImgUrl(), holder.mGoodsIV);
                // Free room in the slot: for example, capacity 10 holding 7 gives 3. The row
                // picker receives this as its storage value, and the expire button later proposes
                // exactly this number.
                final int vacant = goodsway.getAiselCapacity() - goodsway.getProductInfo().getGoodsNum();
                holder.mVacantTV.setText("空缺：" + vacant);
                holder.amountView.setGoods_storage(vacant);
                // At a vacant value of 0 or below (capacity 10 holding 10, or holding more than
                // capacity) both the replenish and expire buttons are disabled and greyed.
                // Otherwise both are enabled and recoloured again, which a reused holder needs
                // after a full slot disabled them.
                if(vacant < 1){
                    // 如果满仓，补货失效
                    holder.mReplenishmentBtn.setEnabled(false);
                    holder.mReplenishmentBtn.setBackgroundResource(R.drawable.putaway_button_error_bg);
                    holder.mReplenishmentBtn.setTextColor(0xFF949494);
                    holder.mExpireBtn.setEnabled(false);
                    holder.mExpireBtn.setBackgroundResource(R.drawable.expire_button_bg);
                    holder.mExpireBtn.setTextColor(0xFF949494);
                } else {
                    holder.mReplenishmentBtn.setEnabled(true);
                    holder.mReplenishmentBtn.setBackgroundResource(R.drawable.putaway_button_bg);
                    holder.mReplenishmentBtn.setTextColor(0xFF2D5BFF);
                    holder.mExpireBtn.setEnabled(true);
                    holder.mExpireBtn.setBackgroundResource(R.drawable.login_button_bg);
                    holder.mExpireBtn.setTextColor(0xFFFFFFFF);
                }
                // Expire fills the whole gap: it skips the picker and opens the confirm dialog
                // with vacant as the count, for example 3 for a 10-slot holding 7.
                holder.mExpireBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Must be set before the confirm dialog opens, because
                        // replenishmentProductionRequest takes the product id from this field and
                        // not from the slot.
                        vendingGoods = goodsway.getProductInfo();
                        showReplenishmentConfirm(goodsway,vacant);
                    }
                });
            }
            holder.mCapacityTV.setText("满仓：" + goodsway.getAiselCapacity());
            // The sold and exchange taps are wired whether or not the slot has product info.
            holder.mSoldBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSoldDialog(goodsway);

                }
            });
            holder.mExchangeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExchangeDialog(goodsway);
                }
            });
            // Replenishing from a normal row uses the row's own amount picker and the product
            // already in the slot, so no product-list fetch is started on this path.
            holder.mReplenishmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vendingGoods = goodsway.getProductInfo();
                    if (vendingGoods == null) {
                        NormeraAppState.getInstance().showToast("请先选择商品再补货");
                        return;
                    }
                    // A count of zero or less shows a toast and opens nothing; with the picker at
                    // 2, the confirm dialog opens for 2 items.
                    int count = holder.amountView.getAmount();
                    if(count>0){
                        showReplenishmentConfirm(goodsway,count);
                    }else {
                        NormeraAppState.getInstance().showToast("补货数量必须大于0");
                    }

                }
            });
        }
    }

    /**
     * Shared confirm step for both normal-row replenish paths; the count shown in the message is
     * the one sent. The dialog closes only through its two buttons, because cancelling by back
     * press or outside touch is turned off.
     */
    private void showReplenishmentConfirm(final VendingGoodsway goodsway,final int count) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_loginout, null);
        TextView messageTV = (TextView) layout.findViewById(R.id.dialog_message_text);
        messageTV.setText("确定要对" + goodsway.getAiselNo() + "货道补货"+count+"个商品吗？");
        TextView cancel = (TextView) layout.findViewById(R.id.dialog_cancel_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) layout.findViewById(R.id.dialog_ok_text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog has no dismiss listener, so dismissing it leaves vendingGoods
                // untouched and the product chosen on the row is still there when the request is
                // built.
                dialog.dismiss();
                replenishmentProductionRequest(goodsway,count);
            }
        });
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Fills an out-of-stock slot with a chosen product: it fetches the product list, lets the user
     * pick a product and a count, then sends an add request. The fetch is asynchronous, so the
     * spinner shows whatever mProductionList holds at the moment the selector is tapped.
     */
    private void showReplenishmentDialog(final VendingGoodsway goodsway) {
        startProductionRequest();
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_replenishment, null);
        TextView goodswayTV = (TextView) layout.findViewById(R.id.vending_goodsway);
        goodswayTV.setText("货道号：" + goodsway.getAiselNo());
        final TextView goodsNameTV = (TextView) layout.findViewById(R.id.goods_name);
        final ImageView goodsImage = (ImageView) layout.findViewById(R.id.goods_image);
        final ImageView goodsNull = (ImageView) layout.findViewById(R.id.goods_null);
        final Spinner spinner = (Spinner) layout.findViewById(R.id.goods_spinner);
        // A selection stores the picked product in vendingGoods, which is what lets the add button
        // proceed; position indexes mProductionList in the same order the names array was built.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                goodsNull.setVisibility(View.GONE);
                goodsNameTV.setText(mProductionList.get(position).getProductName());
                vendingGoods = mProductionList.get(position);
                NormeraAppState.getInstance().getGlide("http://www.vending.example:22002/" + vendingGoods.getThumbImgUrl(), goodsImage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        RelativeLayout selectLayout = (RelativeLayout) layout.findViewById(R.id.goods_select);
        // Rebuilds the spinner's adapter from the current product list on every tap, so a list
        // that arrived after the dialog opened still appears; an empty list gives an empty
        // dropdown.
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ctype = new String[mProductionList.size()];
                for (int i = 0; i < mProductionList.size(); i++) {
                    ctype[i] = mProductionList.get(i).getProductName();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, ctype);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.performClick();
            }
        });
        final AmountView amountView = (AmountView) layout.findViewById(R.id.goods_amountview);
        // Starts the picker at 1 so that an immediate tap on add passes the count check.
        amountView.setAmount(1);
        Button replenishmentBtn = (Button) layout.findViewById(R.id.goods_replenishment_button);
        replenishmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two checks gate the add: a product must have been selected and the count must be
                // above 0. Each failed check shows a toast and leaves the dialog open.
                if (vendingGoods != null) {
                    int count = amountView.getAmount();
                    if(count>0){
                        // The request is built before dismiss, so it reads vendingGoods.getId()
                        // before the dismiss listener clears the field.
                        addProductionRequest(goodsway,count);
                        dialog.dismiss();
                    }else {
                        NormeraAppState.getInstance().showToast("补货数量必须大于0");
                    }
                } else {
                    NormeraAppState.getInstance().showToast("请先选择商品再补货");
                }
            }
        });
        ImageView closeIV = (ImageView) layout.findViewById(R.id.close_button);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Clears the selection however the dialog closes, so a later dialog does not start with
        // this one's product.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                vendingGoods = null;
            }
        });
        TextView capacityTV = (TextView) layout.findViewById(R.id.goods_capacity);
        capacityTV.setText("货道容量：" + goodsway.getAiselCapacity());
        // Here the picker's storage value is the full slot capacity, not a vacant count.
        amountView.setGoods_storage(goodsway.getAiselCapacity());
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Swaps a slot's product for another one. It shows the current product and amount, fetches the
     * product list for the replacement spinner, and on confirm sends a swap request with the
     * picked product and count. It reads the slot's product info directly, so it expects a slot
     * that has one.
     */
    private void showExchangeDialog(final VendingGoodsway goodsway) {
        startProductionRequest();
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_exchange, null);
        TextView goodswayTV = (TextView) layout.findViewById(R.id.vending_goodsway);
        goodswayTV.setText("货道号：" + goodsway.getAiselNo());
        TextView capacityTV = (TextView) layout.findViewById(R.id.goods_capacity);
        capacityTV.setText("货道容量：" + goodsway.getAiselCapacity());
        TextView amountTV = (TextView) layout.findViewById(R.id.goods_amount);
        amountTV.setText("换货前商品数量：" + goodsway.getProductInfo().getGoodsNum());
        TextView goodsNameTV = (TextView) layout.findViewById(R.id.goods_name);
        goodsNameTV.setText(goodsway.getProductInfo().getProductName());
        final Spinner spinner = (Spinner) layout.findViewById(R.id.exchange_spinner);
        final TextView exchangeNameTV = (TextView) layout.findViewById(R.id.exchange_name);
        ImageView goodsImage = (ImageView) layout.findViewById(R.id.goods_image);
        NormeraAppState.getInstance().getGlide("http://www.vending.example:22002/" + goodsway.getProductInfo().getThumbImgUrl(), goodsImage);
        final ImageView exchangeImage = (ImageView) layout.findViewById(R.id.exchange_image);
        // Same selection handling as the add dialog, except that the chosen product fills the
        // replacement name and image.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                exchangeNameTV.setText(mProductionList.get(position).getProductName());
                vendingGoods = mProductionList.get(position);
                NormeraAppState.getInstance().getGlide("http://www.vending.example:22002/" + vendingGoods.getThumbImgUrl(), exchangeImage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Tapping the replacement name opens the dropdown, rebuilt from the latest product list
        // each time.
        exchangeNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ctype = new String[mProductionList.size()];
                for (int i = 0; i < mProductionList.size(); i++) {
                    ctype[i] = mProductionList.get(i).getProductName();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, ctype);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.performClick();
            }
        });
        ImageView closeIV = (ImageView) layout.findViewById(R.id.close_button);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // No starting amount is set on this picker; its storage value is set to the slot capacity
        // further down.
        final AmountView amountView = (AmountView) layout.findViewById(R.id.goods_amountview);
        Button exchangeBtn = (Button) layout.findViewById(R.id.goods_exchange_button);
        exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vendingGoods != null) {
                    dialog.dismiss();
                    int count = amountView.getAmount();
                    // The count is written onto the selected product object itself, an element of
                    // mProductionList, and swapProductionRequest reads it back through
                    // getGoodsNum.
                    vendingGoods.setGoodsNum(count);
                    swapProductionRequest(goodsway, vendingGoods);
                } else {
                    NormeraAppState.getInstance().showToast("请先选择需要更换的商品");
                }
            }
        });
        // Clears the selection however the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                vendingGoods = null;
            }
        });
        amountView.setGoods_storage(goodsway.getAiselCapacity());
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                vendingGoods = null;
            }
        });
        dialog.show();
    }

    /**
     * Confirms putting a taken-down slot back on sale; the request carries only the slot's machine
     * code and slot number, with no product or count.
     */
    private void showPutawayDialog(final VendingGoodsway goodsway) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_loginout, null);
        TextView messageTV = (TextView) layout.findViewById(R.id.dialog_message_text);
        messageTV.setText("确定要上架货道" + goodsway.getAiselNo() + "的商品吗？");
        TextView cancel = (TextView) layout.findViewById(R.id.dialog_cancel_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) layout.findViewById(R.id.dialog_ok_text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                putawayProductionRequest(goodsway);
            }
        });
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Confirms taking a normal slot off sale; as with put-away, only the machine code and slot
     * number are sent.
     */
    private void showSoldDialog(final VendingGoodsway goodsway) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_loginout, null);
        TextView messageTV = (TextView) layout.findViewById(R.id.dialog_message_text);
        messageTV.setText("确定要下架货道" + goodsway.getAiselNo() + "的商品吗？");
        TextView cancel = (TextView) layout.findViewById(R.id.dialog_cancel_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) layout.findViewById(R.id.dialog_ok_text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                soldProductionRequest(goodsway);
            }
        });
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Maps status "1" to 0, "3" to 1 and every other value, null included, to 2;
     * onCreateViewHolder and onBindViewHolder rely on this same mapping.
     */
    @Override
    public int getItemViewType(int position) {
        VendingGoodsway goodsway = mList.get(position);
        return "1".equals(goodsway.getGoodsStatus()) ? 0 : "3".equals(goodsway.getGoodsStatus()) ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Holder for type 0 rows; views are looked up once here, so binding only sets text and
     * listeners.
     */
    class ReplenishmentOutHolder extends RecyclerView.ViewHolder {
        TextView mGoodswayTV, mAmountTV, mCapacityTV;
        ImageView mGoodsIV;
        Button mReplenishmentBtn;

        public ReplenishmentOutHolder(View itemView) {
            super(itemView);
            mGoodswayTV = (TextView) itemView.findViewById(R.id.vending_goodsway);
            mAmountTV = (TextView) itemView.findViewById(R.id.goods_amount);
            mCapacityTV = (TextView) itemView.findViewById(R.id.goods_capacity);
            mGoodsIV = (ImageView) itemView.findViewById(R.id.goods_image);
            mReplenishmentBtn = (Button) itemView.findViewById(R.id.replenishment_button);
        }
    }

    /**
     * Holder for type 2 rows. amountView is the per-row picker: the replenish button reads its
     * amount at tap time, and binding sets its storage value from the vacant count.
     */
    class ReplenishmentNormalHolder extends RecyclerView.ViewHolder {
        TextView mGoodswayTV, mAmountTV, mCapacityTV, mNameTV, mVacantTV;
        ImageView mGoodsIV;
        Button mSoldBtn, mExchangeBtn, mExpireBtn;
        Button mReplenishmentBtn;
        AmountView amountView;

        public ReplenishmentNormalHolder(View itemView) {
            super(itemView);
            mGoodswayTV = (TextView) itemView.findViewById(R.id.vending_goodsway);
            mAmountTV = (TextView) itemView.findViewById(R.id.goods_amount);
            mCapacityTV = (TextView) itemView.findViewById(R.id.goods_capacity);
            mGoodsIV = (ImageView) itemView.findViewById(R.id.goods_image);
            mNameTV = (TextView) itemView.findViewById(R.id.goods_name);
            mVacantTV = (TextView) itemView.findViewById(R.id.goods_vacant);
            amountView = (AmountView) itemView.findViewById(R.id.goods_amountview);
            mSoldBtn = (Button) itemView.findViewById(R.id.goods_sold_button);
            mExchangeBtn = (Button) itemView.findViewById(R.id.goods_exchange_button);
            mExpireBtn = (Button) itemView.findViewById(R.id.goods_expire_button);
            mReplenishmentBtn = (Button) itemView.findViewById(R.id.goods_replenishment_button);
        }
    }

    /**
     * Holder for type 1 rows, whose only action is the put-away button.
     */
    class ReplenishmentSoldHolder extends RecyclerView.ViewHolder {
        TextView mGoodswayTV, mAmountTV, mCapacityTV, mNameTV;
        ImageView mGoodsIV;
        Button mPutawayBtn;

        public ReplenishmentSoldHolder(View itemView) {
            super(itemView);
            mGoodswayTV = (TextView) itemView.findViewById(R.id.vending_goodsway);
            mAmountTV = (TextView) itemView.findViewById(R.id.goods_amount);
            mCapacityTV = (TextView) itemView.findViewById(R.id.goods_capacity);
            mGoodsIV = (ImageView) itemView.findViewById(R.id.goods_image);
            mPutawayBtn = (Button) itemView.findViewById(R.id.putaway_button);
            mNameTV = (TextView) itemView.findViewById(R.id.goods_name);
        }
    }

    /**
     * Replaces the backing list by reference and redraws every row; a full notify also covers rows
     * whose new status changes their view type.
     */
    public void setList(List<VendingGoodsway> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Fetches the product list asynchronously through HttpManager. A null result leaves the
     * previous list in place, so the spinners then show the last list fetched, or the initial
     * empty one.
     */
    private void startProductionRequest() {
        GetVendingGoodsRequest request = new GetVendingGoodsRequest(new HttpOnNextListener<List<VendingGoods>>() {
            @Override
            public void onNext(List<VendingGoods> productionList) {
                if (productionList != null) {
                    mProductionList = productionList;
                }
            }
        }, (ReplenishmentActivity) mContext);
        httpManager.doHttpDeal(request);
    }

    /**
     * Builds an add request from the slot's machine code, slot number, the selected product's id
     * and the count. vendingGoods must be non-null when this is called, because getId is read
     * while the request is constructed.
     */
    private void addProductionRequest(VendingGoodsway goodsway, int count) {
        AddVendingGoodsRequest request = new AddVendingGoodsRequest(goodsway.getVmCode(),
                goodsway.getAiselNo(), vendingGoods.getId(), count, new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                // Only a non-null response counts as success, here and in the other four request
                // methods; only then do the toast and the listener call happen.
                if (o != null) {
                    NormeraAppState.getInstance().showToast("商品添加成功");
                    if(listener != null){
                        listener.onSuccess();
                    }
                }
            }
        }, (ReplenishmentActivity) mContext);
        httpManager.doHttpDeal(request);
    }

    /**
     * Same shape as addProductionRequest but for a replenish request, and reached only from
     * showReplenishmentConfirm; the product id again comes from vendingGoods.
     */
    private void replenishmentProductionRequest(VendingGoodsway goodsway, int count) {
        ReplenishmentVendingGoodsRequest request = new ReplenishmentVendingGoodsRequest(goodsway.getVmCode(),
                goodsway.getAiselNo(), vendingGoods.getId(),count, new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (o != null) {
                    NormeraAppState.getInstance().showToast("补货成功");
                    if(listener != null){
                        listener.onSuccess();
                    }
                }
            }
        }, (ReplenishmentActivity) mContext);
        httpManager.doHttpDeal(request);
    }

    /**
     * Takes the product as a parameter instead of reading vendingGoods, and sends its id together
     * with the count the exchange dialog stored on it.
     */
    private void swapProductionRequest(VendingGoodsway goodsway, VendingGoods goods) {
        SwapVendingGoodsRequest request = new SwapVendingGoodsRequest(goodsway.getVmCode(),
                goodsway.getAiselNo(), goods.getId(), goods.getGoodsNum(), new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (o != null) {
                    NormeraAppState.getInstance().showToast("换货成功");
                    if(listener != null){
                        listener.onSuccess();
                    }
                }
            }
        }, (ReplenishmentActivity) mContext);
        httpManager.doHttpDeal(request);
    }

    /**
     * Sends the put-away request for the slot; on a non-null response the owner is notified so the
     * row can leave the taken-down state after a reload.
     */
    private void putawayProductionRequest(VendingGoodsway goodsway) {
        PutawayVendingGoodsRequest request = new PutawayVendingGoodsRequest(goodsway.getVmCode(),
                goodsway.getAiselNo(), new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (o != null) {
                    NormeraAppState.getInstance().showToast("商品上架成功");
                    if(listener != null){
                        listener.onSuccess();
                    }
                }
            }
        }, (ReplenishmentActivity) mContext);
        httpManager.doHttpDeal(request);
    }

    /**
     * Sends the take-down request for the slot, with the same success handling as the other
     * requests.
     */
    private void soldProductionRequest(VendingGoodsway goodsway) {
        SoldVendingGoodsRequest request = new SoldVendingGoodsRequest(goodsway.getVmCode(),
                goodsway.getAiselNo(), new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (o != null) {
                    NormeraAppState.getInstance().showToast("商品下架成功");
                    if(listener != null){
                        listener.onSuccess();
                    }
                }
            }
        }, (ReplenishmentActivity) mContext);
        httpManager.doHttpDeal(request);
    }

    /**
     * Callback for the adapter's owner, fired once for each request that returns a non-null
     * response.
     */
    public interface OnSuccessListener{
        void onSuccess();
    }
}

/*
 * Binds products to rows showing the name, the description and a price prefixed with "¥", and
 * highlights rows whose product is flagged checked. A tap unchecks the product last recorded as
 * checked, checks the tapped one, records it and redraws every row. The screen reads the choice
 * back through getCheckedProduct.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The membership products; a tap on a row makes it the checked product.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private final Context context;
    /**
     * setDatas replaces this reference and does not copy the list. A null list would fail in
     * getItemCount.
     */
    private List<ProductVO> datas = new ArrayList<>();
    private ProductVO checkedProduct;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<ProductVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Only records the product. It neither sets the product's flag nor redraws, and the highlight
     * follows that flag.
     */
    public void setCheckedProduct(ProductVO checkedProduct) {
        this.checkedProduct = checkedProduct;
    }

    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductVO product = datas.get(position);
        holder.tvName.setText(product.getName());
        holder.tvDes.setText(product.getDes());
        holder.tvPrice.setText("¥" + product.getPrice());
        // The colour comes from the product's own flag, not from checkedProduct.
        holder.itemView.setBackgroundColor(product.isChecked() ? Color.parseColor("#FFE0B2") : Color.WHITE);
        // The listener holds the product bound at this position and is set again each time the row
        // is rebound.
        holder.itemView.setOnClickListener(v -> {
            if (checkedProduct != null) {
                checkedProduct.setChecked(false);
            }
            product.setChecked(true);
            checkedProduct = product;
            // The whole list is redrawn so both the old row and the new row change colour.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvDes;
        final TextView tvPrice;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDes = itemView.findViewById(R.id.tvDes);
            tvPrice = itemView.findViewById(R.id.tvPrice);
        }
    }
}

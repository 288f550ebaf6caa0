/*
 * Displays login or payment prompt items, each showing content text, a product name and an
 * optional price. Row taps arrive through the base adapter's itemClick and are forwarded to a
 * listener registered with setClickListener. That method returns the adapter, so the call can be
 * chained.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.data.AuthPayBean;
import com.baidu.voicesearch.core.adapter.asbtracts.AbsClickViewAdapter;

public class LoginPayViewAdapterImpl extends AbsClickViewAdapter<AuthPayBean, LoginPayViewAdapterImpl.LoginViewHolder> {

    private LoginItemClickListener clickListener;

    @Override
    protected void onBindViewHold(@NonNull LoginViewHolder holder, AuthPayBean authPayBean) {
        holder.payContent.setText(authPayBean.getContent());
        holder.payTips.setText(authPayBean.getProductName());
        // An empty or null price hides the price view entirely, and GONE, unlike INVISIBLE, lets
        // the row collapse that space. Both branches set visibility, so a recycled holder never
        // keeps the previous item's visibility.
        if (!TextUtils.isEmpty(authPayBean.getPrice())) {
            holder.payCash.setText(authPayBean.getPrice());
            holder.payCash.setVisibility(View.VISIBLE);
        } else {
            holder.payCash.setVisibility(View.GONE);
        }
    }

    @Override
    protected LoginViewHolder onCreateViewHold(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatflow_item_loginpay_layout, parent, false);

        return new LoginViewHolder(view);
    }

    protected void itemClick(RecyclerView.ViewHolder holder, int position, Object data) {
        // Without a registered listener, taps are dropped silently.
        if (clickListener != null) {
            clickListener.onItemClick(position, data);
        }
    }

    public LoginPayViewAdapterImpl setClickListener(LoginItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    static class LoginViewHolder extends RecyclerView.ViewHolder {
        private TextView payContent;
        private TextView payTips;
        private TextView payCash;

        LoginViewHolder(View itemView) {
            super(itemView);
            payContent = (TextView) itemView.findViewById(R.id.login_pay_content);
            payTips = (TextView) itemView.findViewById(R.id.login_pay_tips);
            payCash = (TextView) itemView.findViewById(R.id.login_pay_cash);
        }
    }

    public interface LoginItemClickListener {
        void onItemClick(int position, Object data);
    }
}

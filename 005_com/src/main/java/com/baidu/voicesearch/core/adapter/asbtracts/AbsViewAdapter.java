/*
 * Typed base for registry adapters. At construction it reads the bean and holder classes from the
 * concrete subclass's generic superclass. Each bind then applies the skin to the item view and
 * casts the untyped holder and bean into the typed onBindViewHold hook.
 */
package com.baidu.voicesearch.core.adapter.asbtracts;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.adapter.ViewAdapterInterface;
import com.baidu.voicesearch.skin.SkinEngine;

import java.lang.reflect.ParameterizedType;

/**
 * view-适配器基类
 */
public abstract class AbsViewAdapter<BeanT, ViewHoldT extends RecyclerView.ViewHolder> implements ViewAdapterInterface {

    private Class<BeanT> beanClass;
    private Class<ViewHoldT> viewHoldClass;

    @SuppressWarnings("unchecked")
    protected AbsViewAdapter() {
        // For class FooAdapter extends AbsViewAdapter<Foo, FooHolder>, argument 0 is Foo.class and
        // argument 1 is FooHolder.class. The direct superclass must be parameterized with concrete
        // classes, otherwise these casts throw at construction.
        beanClass = (Class<BeanT>) (((ParameterizedType) this.getClass().getGenericSuperclass()).
                getActualTypeArguments()[0]);
        viewHoldClass = (Class<ViewHoldT>) (((ParameterizedType) this.getClass().getGenericSuperclass()).
                getActualTypeArguments()[1]);
    }

    protected abstract ViewHoldT onCreateViewHold(ViewGroup viewGroup);

    @Override
    public ViewHoldT onCreateViewHolder(ViewGroup viewGroup) {
        return onCreateViewHold(viewGroup);
    }

    protected abstract void onBindViewHold(ViewHoldT viewHold, BeanT data);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object data) {
        // The skin is applied before subclass binding, so the subclass's view changes come after
        // it.
        SkinEngine.get().injectSkin(viewHolder.itemView);
        // Class.cast throws ClassCastException when the bean is not a BeanT, and lets null through
        // unchanged.
        onBindViewHold(viewHoldClass.cast(viewHolder), beanClass.cast(data));
    }
}

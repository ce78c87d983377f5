/*
 * Collects several binders for one data class, plus a selector that picks among them by item type,
 * and registers itself with the adapter on build. The adapter creates it with the data class
 * already set. build checks that binders, a selector and the data class are present, and that each
 * binder's first generic argument equals that class. When laying out items, the adapter asks
 * selectBinder for the binder that matches an item's type.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ItemBinderBuilder {
	private List<ItemBinder> binders;
	private int viewType;
	private Class dataClass;

	private MultiItemQuickAdapter adapter;
	private BinderSelector selector;
	ItemBinderBuilder(MultiItemQuickAdapter adapter) {
		this.adapter = adapter;
	}

	public ItemBinderBuilder setBinderSelector(BinderSelector selector){
		if(selector == null) {
			return this;
		}
		this.selector = selector;
		return this;
	}

	void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public <D extends MultiItemData, VH extends AbsViewHolder> ItemBinderBuilder addBinder(ItemBinder<D ,VH> binder) {
		if (binder == null) {
			return this;
		}
		if (binders == null) {
			binders = new ArrayList<>(2);
		}
		binders.add(binder);
		return this;
	}

	public void build() {
		if (binders == null) {
			throw new IllegalArgumentException("invoke to method to add viewHolderDataBinders ");
		}
		if (selector == null) {
			throw new IllegalArgumentException("invoke setIGetAbsBinderByViewType method to setiGetAbsBinderByViewType");
		}
		if (dataClass == null) {
			throw new IllegalArgumentException("invoke MultiItemQuickAdapter register method to setDataClass");
		}
		if (!allBindersMatchDataClass()) {
			throw new IllegalArgumentException("viewHolderDataBinders 中的data泛型必须与 dataClass一样");
		}
		adapter.addItemBinder(this);
	}

	/**
	 * Reads the first type argument of the binder's direct superclass. For example, class A
	 * extends ItemBinder<Song, H> gives Song. A superclass without type arguments gives null,
	 * which fails the match in build.
	 */
	private static Class getGenericDataClass(Class z) {
		Type superclassType;
		if ((superclassType = z.getGenericSuperclass()) instanceof Class) {
			return null;
		} else {
			return (Class) $Gson$Types.canonicalize(((ParameterizedType) superclassType).getActualTypeArguments()[0]);
		}
	}

	private boolean allBindersMatchDataClass() {
		for (int i = 0; i < binders.size(); i++) {
			if (!dataClass.equals(getGenericDataClass(binders.get(i).getClass()))) {
				return false;
			}
		}
		return true;
	}


	ItemBinder selectBinder(int viewType) {
		return selector.selectBinder(viewType, binders);
	}

	Class getDataClass() {
		return dataClass;
	}

	List<ItemBinder> getBinders() {
		return binders;
	}

	void setDataClass(Class dataClass) {
		this.dataClass = dataClass;
	}
}

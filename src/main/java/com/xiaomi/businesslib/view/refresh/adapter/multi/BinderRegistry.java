/*
 * Collects ItemViewDelegate instances for one data class, checks them, and hands itself to its
 * MultiItemQuickAdapter. Callers add delegates with addBinder and set a BinderProvider; the data
 * class is set through the package-private setDataClass. register() checks these three, then
 * checks that every delegate's superclass type argument equals the data class, before calling
 * adapter.addItemTypeBuilder. Afterwards getBinder lets the provider choose among the stored
 * delegates for a given view type.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BinderRegistry {

    private MultiItemQuickAdapter adapter;

    BinderRegistry(MultiItemQuickAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 获取支持的数据范型类型
     *
     * @param clazz {@link ItemViewDelegate}
     */
    private static Class getGenericDataClass(Class<?> clazz) {

        //分析父类中的范型类型
        Type type = clazz.getGenericSuperclass();
        // A delegate whose direct superclass is not generic yields null here, and
        // allDataClassesMatch then counts it as a mismatch.
        if (type instanceof Class) {
            return null;
        }
        ParameterizedType p = (ParameterizedType) type;
        // Only the direct superclass is read. Its first type argument is taken as the data type
        // and canonicalized, so it can be compared with equals.
        Type[] arguments = p.getActualTypeArguments();

        //第一个范型类型为 BindableData
        return (Class) $Gson$Types.canonicalize(arguments[0]);
    }

    /**
     * 判断每个VT里的泛型类型是否都和 {@link #dataClass} 一致
     */
    private boolean allDataClassesMatch() {
        for (int i = 0; i < binders.size(); i++) {
            Class delegateDataClass = getGenericDataClass(
                    binders.get(i).getClass()
            );
            // equals is called on dataClass, which register has already checked for null, so a
            // null delegate class is a mismatch rather than a crash.
            if (!dataClass.equals(delegateDataClass)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 注册相关信息
     */
    public void register() {
        // The checks run in this order and stop at the first missing piece. Example: with
        // delegates added and a provider set but no data class, the third exception is thrown.
        // dataClass must be non-null before allDataClassesMatch runs.
        if (binders == null) {
            throw new IllegalArgumentException("invoke to method to add viewHolderDataBinders ");
        }
        if (binderProvider == null) {
            throw new IllegalArgumentException("invoke setIGetAbsBinderByViewType method to setiGetAbsBinderByViewType");
        }
        if (dataClass == null) {
            throw new IllegalArgumentException("invoke MultiItemQuickAdapter register method to setDataClass");
        }
        if (!allDataClassesMatch()) {
            throw new IllegalArgumentException("viewHolderDataBinders 中的data泛型必须与 dataClass一样");
        }
        // Only a registry that has passed every check reaches the adapter.
        adapter.addItemTypeBuilder(this);
    }

    ItemViewDelegate getBinder(int viewType) {
        // The provider gets the stored list itself, in the order the delegates were added.
        return binderProvider.findBinder(viewType, binders);
    }

    /**
     * 要转换的数据的类型
     */
    private Class dataClass;

    /**
     * 此 范型 与 ItemViewDelegate 范型中的BindableData 一致
     */
    void setDataClass(Class clazz) {
        this.dataClass = clazz;
    }

    private BinderProvider binderProvider;

    public BinderRegistry setBinderProvider(BinderProvider binderProvider) {
        // A null provider is ignored, so any earlier provider is kept; if none was ever set,
        // register still fails.
        if (binderProvider == null) {
            return this;
        }
        this.binderProvider = binderProvider;
        return this;
    }

    /**
     * 对应的 viewType
     */
    private int viewType;

    void setViewType(int viewType) {
        this.viewType = viewType;
    }


    private List<ItemViewDelegate> binders;

    /**
     * 添加{@link ItemViewDelegate}
     */
    public <D extends BindableData, VH extends AbsViewHolder> BinderRegistry addBinder(ItemViewDelegate<D, VH> delegate) {
        // Null delegates are skipped. Duplicates are accepted and kept in order.
        if (delegate == null) {
            return this;
        }
        if (binders == null) {
            // The list is created lazily, so binders stays null until the first non-null delegate
            // arrives; register reports that as missing.
            binders = new ArrayList<>(2);
        }
        binders.add(delegate);
        return this;
    }

    List<ItemViewDelegate> getBinders() {
        return binders;
    }


    Class getDataClass() {
        return dataClass;
    }
}

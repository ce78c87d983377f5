/*
 * Adapter for lists that mix item kinds. It resolves each item's view type through three
 * registries and filters items with checkData before they enter the list. An item's exact class
 * maps either to a single binder registered with registerBinder, or to an ItemBinderBuilder whose
 * selector picks a binder by item type. Unmatched items fall back to their own getItemType.
 * onCreateDefViewHolder tries legacy registerViewType creators first, then binders, then the
 * library default. convert routes binding to the holder's binder or to its bindData.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.google.gson.internal.$Gson$Types;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.ui.MultiTypeItem;
import com.xiaomi.businesslib.view.card.CardView;
import com.xiaomi.businesslib.view.imageView.NetRadioImageView;
import com.xiaomi.businesslib.view.imageView.TextImageView;
import com.xiaomi.businesslib.view.refresh.AlternateLoadMoreView;
import com.xiaomi.businesslib.view.refresh.RefreshLoadMoreView;
import com.xiaomi.businesslib.view.viewholder.CardViewHolder;
import com.xiaomi.businesslib.view.viewholder.CheckableTextImageHolder;
import com.xiaomi.businesslib.view.viewholder.RichTextViewHolder;
import com.xiaomi.businesslib.view.viewholder.TextImageViewHolder;
import com.xiaomi.library.thread.Logger2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiItemQuickAdapter<T extends MultiItemData, K extends BindDataViewHolder<T>>
		extends BaseQuickAdapter<T, K> {
	/**
	 * Factory used by the deprecated registerViewType path to build a holder from the inflated
	 * layout.
	 */
	public interface ViewHolderCreator<T extends MultiItemData, K extends BindDataViewHolder<T>> {
		K createHolder(View view);
	}

	/**
	 * Invoked after the holder's own onAttached whenever an attach is not skipped as a repeat.
	 */
	@FunctionalInterface
	public interface ViewAttachListener<T extends MultiItemData, K extends BindDataViewHolder<T>> {
		void onViewAttached(K holder);
	}

	/**
	 * Pairs a legacy creator with its layout, keyed by view type in viewTypeInfos.
	 */
	private static class ViewTypeInfo<T extends MultiItemData, K extends BindDataViewHolder<T>> {
		@LayoutRes
		public int layoutRes;
		public ViewHolderCreator<T, K> creator;

		public ViewTypeInfo(ViewHolderCreator<T, K> creator, @LayoutRes int layoutRes) {
			this.creator = creator;
			this.layoutRes = layoutRes;
		}
	}

	private static final String TAG = "MultiItemQuickAdapter";

	/**
	 * Returned by getDefItemViewType for a null list entry.
	 */
	private static final int NULL_ITEM_TYPE = -4095;
	public static final int EMPTY_VIEW_TYPE = -404;
	private static final int INVALID_POSITION = -1;

	/**
	 * Both positions start at Integer.MIN_VALUE. That value matches no adapter position and is not
	 * -1, so the first attach is never skipped.
	 */
	private int lastAttachedPosition = Integer.MIN_VALUE;
	private int lastDetachedPosition = Integer.MIN_VALUE;
	/**
	 * Maps a data class to the view type allocated by registerBinder; each class may appear only
	 * once.
	 */
	private Map<Class, Integer> classViewTypes = new HashMap<>();
	private ViewAttachListener<T, K> viewAttachListener;
	private TextView tipTextView;
	private LoadMoreView loadMoreView;

	/**
	 * Builders added through build, searched in order for an item's class when classViewTypes has
	 * no entry for it.
	 */
	private List<ItemBinderBuilder> itemBinders;
	/**
	 * Legacy view types from registerViewType; created lazily, so null means none are registered.
	 */
	private SparseArray<ViewTypeInfo<T, K>> viewTypeInfos;
	/**
	 * View type to binder. Filled by registerBinder and also lazily by resolveViewType the first
	 * time a builder's selector returns a given binder.
	 */
	private SparseArray<ItemBinder> binders = new SparseArray<>(1);

	public MultiItemQuickAdapter() {
		this(new ArrayList<>());
	}

	public MultiItemQuickAdapter(boolean flag) {
		this(new ArrayList<>());
	}

	/**
	 * useAlternateLoadMore is called here, during construction, so a subclass override runs before
	 * the subclass's own field initializers and must not depend on them.
	 */
	public MultiItemQuickAdapter(List<T> data) {
		super(data);
		initLoadMoreView();
	}

	/**
	 * Returns -1 for null. Registering the same class a second time throws, so each class holds
	 * exactly one view type.
	 */
	private int allocateViewType(Class clazz) {
		if (clazz == null) {
			return -1;
		} else {
			if (classViewTypes.containsKey(clazz)) {
				throw new IllegalArgumentException("已经添加过" + clazz + "了，若添加重复的data，清使用 register(class)方法");
			}
			int viewType = nextViewType();
			classViewTypes.put(clazz, viewType);
			return viewType;
		}
	}

	/**
	 * Covers the base adapter's header, loading, footer and empty types, so generated or legacy
	 * types cannot reuse them.
	 */
	private boolean isReservedViewType(int type) {
		switch (type) {
			case HEADER_VIEW:
			case LOADING_VIEW:
			case FOOTER_VIEW:
			case EMPTY_VIEW:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Scans the direct superclass's type arguments for the first one whose raw class is a
	 * BaseViewHolder subtype. For example, extends MultiItemQuickAdapter<Song, SongHolder> gives
	 * SongHolder. Type variables are skipped, and null is returned when the superclass is not
	 * parameterized or no argument names a holder.
	 */
	private Class getInstancedGenericKClass(Class z) {
		Type type = z.getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type[] types = ((ParameterizedType) type).getActualTypeArguments();
			for (Type temp : types) {
				if (temp instanceof Class) {
					if (BaseViewHolder.class.isAssignableFrom((Class) temp)) {
						return (Class) temp;
					}
				} else if (temp instanceof ParameterizedType) {
					Type rawType = ((ParameterizedType) temp).getRawType();
					if (rawType instanceof Class && BaseViewHolder.class.isAssignableFrom((Class) rawType)) {
						return (Class) rawType;
					}
				}
			}
		}
		return null;
	}

	/**
	 * A type counts as taken if a registered class, a reserved base type or a legacy registration
	 * already uses it.
	 */
	private boolean isViewTypeUsed(int viewType) {
		return classViewTypes.containsValue(viewType) || isReservedViewType(viewType) || hasViewTypeInfo(viewType);
	}

	/**
	 * Linear scan of the keys; a null array means no legacy types exist.
	 */
	private boolean hasViewTypeInfo(int viewType) {
		if (viewTypeInfos == null) {
			return false;
		}

		for (int i = 0; i < viewTypeInfos.size(); i++) {
			if (viewTypeInfos.keyAt(i) == viewType) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A non-static inner holder needs the enclosing instance as a hidden first constructor
	 * argument. The lookup uses the holder's declaring class as that outer type. Any reflection
	 * failure returns null, and the caller then falls back to BindDataViewHolder.
	 */
	private K createViewHolder(Class z, View view) {
		try {
			Constructor constructor;
			if (z.isMemberClass() && !Modifier.isStatic(z.getModifiers())) {
				constructor = z.getDeclaredConstructor(z.getDeclaringClass(), View.class);
				constructor.setAccessible(true);
				return (K) constructor.newInstance(this, view);
			} else {
				constructor = z.getDeclaredConstructor(View.class);
				constructor.setAccessible(true);
				return (K) constructor.newInstance(view);
			}
		} catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException | IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Both arrays hold one entry per span. The result is the smallest non-negative first and the
	 * largest last position, e.g. first {3,1} and last {8,10} give {1,10}.
	 */
	private int[] mergeVisibleRange(int[] first, int[] last) {
		int begin = first[0];
		int end = last[0];
		for (int i = 1; i < first.length; i++) {
			if (first[i] >= 0 && (begin < 0 || begin > first[i])) {
				begin = first[i];
			}
		}
		for (int i = 1; i < last.length; i++) {
			if (end < last[i]) {
				end = last[i];
			}
		}
		int[] positions = new int[]{
				begin,
				end,
		};

		return positions;
	}

	/**
	 * Also serves GridLayoutManager, which extends LinearLayoutManager.
	 */
	private int[] getLinearVisibleRange(LinearLayoutManager layoutManager) {
		int[] positions = new int[]{
				layoutManager.findFirstVisibleItemPosition(),
				layoutManager.findLastVisibleItemPosition(),
		};
		return positions;
	}

	private int[] getStaggeredVisibleRange(StaggeredGridLayoutManager layoutManager) {
		// One slot per span, filled by the layout manager and then merged into a single range.
		int[] firstVisibleItemPositions = new int[layoutManager.getSpanCount()];
		int[] lastVisibleItemPositions = new int[layoutManager.getSpanCount()];
		layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
		layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
		return mergeVisibleRange(firstVisibleItemPositions, lastVisibleItemPositions);
	}

	/**
	 * A class registered with registerBinder wins. Otherwise the first builder whose class equals
	 * the item's exact class asks its selector, passing the item's getItemType. A selected binder
	 * reuses the view type it already has in binders, matched by equals, or receives a fresh type
	 * and is stored. A result of -1 means no match, and getDefItemViewType then uses the item's
	 * own type.
	 */
	private int resolveViewType(Class dataClass, MultiItemData data) {
		if (dataClass == null) {
			return -1;
		}
		// 获取 dataClass 与其viewType 的映射
		if (classViewTypes.containsKey(dataClass)) {
			return classViewTypes.get(dataClass);
		} else {
			if (itemBinders == null) {
				return -1;
			}
			// 获取下 dataClass 对应的 ItemBinderBuilder
			for (int i = 0; i < itemBinders.size(); i++) {
				ItemBinderBuilder builder = itemBinders.get(i);
				if (builder.getDataClass().equals(dataClass)) {
					ItemBinder binder = builder.selectBinder(data.getItemType());
					if (binder == null) {
						return -1;
					}
					// 查找某个binder 是否自身声明了 viewType ，如果没有向系统申请
					int j = 0;
					// Keeps one view type per binder, so all holders made by the same binder share
					// a recycling pool.
					for (; j < binders.size(); j++) {
						ItemBinder temp = binders.valueAt(j);
						if (temp.equals(binder)) {
							return binders.keyAt(j);
						}
					}
					int viewType = nextViewType();
					binders.put(viewType, binder);
					return viewType;
				}
			}

			return -1;
		}
	}

	private int nextViewType() {
		// Drawn from the items' own id counter, so a binder's type never equals an item's type.
		int viewType = MultiTypeItem.IdGenerator.nextId();
		// Draws ids until an unused one appears; the recursion depth equals the number of
		// consecutive taken ids.
		if (isViewTypeUsed(viewType)) {
			return nextViewType();
		} else {
			return viewType;
		}
	}

	private ViewTypeInfo<T, K> getViewTypeInfo(int viewType) {
		return this.viewTypeInfos == null ? null : this.viewTypeInfos.get(viewType);
	}

	/**
	 * Same lookup as in ItemBinderBuilder: the first type argument of the direct superclass, or
	 * null when that superclass is not parameterized.
	 */
	private static Class getDataClass(Class z) {
		Type superclassType;
		if ((superclassType = z.getGenericSuperclass()) instanceof Class) {
			return null;
		} else {
			return (Class) $Gson$Types.canonicalize(((ParameterizedType) superclassType).getActualTypeArguments()[0]);
		}
	}

	private void initLoadMoreView() {
		if (useAlternateLoadMore()) {
			loadMoreView = new AlternateLoadMoreView();
		} else {
			loadMoreView = new RefreshLoadMoreView();
		}
		setLoadMoreView(loadMoreView);
	}

	/**
	 * Read once by the constructor; returning true selects AlternateLoadMoreView.
	 */
	protected boolean useAlternateLoadMore() {
		return false;
	}

	@Override
	public void onViewAttachedToWindow(@NonNull K holder) {
		super.onViewAttachedToWindow(holder);
		// An attach is ignored only when the last detached holder reported position -1 (no adapter
		// position) and this holder's position equals the last attached one. In that case
		// onAttached and the listener do not fire twice for it.
		if (lastDetachedPosition == INVALID_POSITION &&
				lastAttachedPosition == holder.getAdapterPosition()) {
			// ignore
			return;
		}

		holder.onAttached();
		if (viewAttachListener != null) {
			viewAttachListener.onViewAttached(holder);
		}
		// Recorded only after the callbacks, so the skip check always compares against the most
		// recent attach that actually ran.
		lastAttachedPosition = holder.getAdapterPosition();
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull K holder) {
		super.onViewDetachedFromWindow(holder);
		// Holds -1 when the detached holder has no adapter position anymore, which enables the
		// skip in onViewAttachedToWindow.
		lastDetachedPosition = holder.getAdapterPosition();
	}

	@Override
	public void onViewRecycled(@NonNull K holder) {
		// Cancels Glide requests on the image views of four holder kinds before reuse, so a late
		// image load cannot land in a recycled row. Other holder types go straight to the base
		// method.
		if (holder instanceof CardViewHolder) {
			CardView cv = holder.itemView.findViewById(R.id.card_view);
			// Only the first getVisibleChildCount children are scanned, and only TextImageView
			// children among them are cleared.
			for (int i = 0; i < cv.getVisibleChildCount(); i++) {
				View childView = cv.getChildAt(i);
				if (childView instanceof TextImageView) {
					Glide.with(AppConfig.getApplication()).clear(childView);
				}
			}
		} else if (holder instanceof TextImageViewHolder) {
			TextImageView img = holder.itemView.findViewById(R.id.image);
			Glide.with(AppConfig.getApplication()).clear(img);
		} else if (holder instanceof CheckableTextImageHolder) {
			TextImageView image = holder.itemView.findViewById(R.id.image);
			ImageView checkable = holder.itemView.findViewById(R.id.ivCheck);
			Glide.with(AppConfig.getApplication()).clear(image);
			Glide.with(AppConfig.getApplication()).clear(checkable);
		} else if (holder instanceof RichTextViewHolder) {
			NetRadioImageView richTextLogo = holder.itemView.findViewById(R.id.net_image_logo);
			ImageView real = holder.itemView.findViewById(R.id.iv_vip_logo);
			Glide.with(AppConfig.getApplication()).clear(richTextLogo);
			Glide.with(AppConfig.getApplication()).clear(real);
		}
		super.onViewRecycled(holder);
	}

	/**
	 * Returns a builder already tied to this adapter and class. Nothing is registered until the
	 * caller adds binders, sets a selector and calls build. A null class returns null.
	 */
	public ItemBinderBuilder createItemBinderBuilder(Class dataClass) {
		if (dataClass == null) {
			return null;
		}
		ItemBinderBuilder builder = new ItemBinderBuilder(this);
		builder.setDataClass(dataClass);
		return builder;
	}

	/**
	 * Binds every item of the binder's data class to this one binder. Null binders and binders
	 * whose superclass has no type arguments are ignored silently. Throws if the class is already
	 * registered here.
	 */
	public <D extends MultiItemData, VH extends AbsViewHolder> void registerBinder(ItemBinder<D, VH> binder) {
		if (binder == null) {
			return;
		}
		Class dataClass = getDataClass(binder.getClass());
		if (dataClass == null) {
			return;
		}
		int viewType = allocateViewType(dataClass);
		binders.put(viewType, binder);
	}

	public void clearData() {
		this.mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * 删除数据
	 *
	 * @param fromIndex 开始
	 * @param toIndex   结束
	 */
	public void removeRange(int fromIndex, int toIndex) {
		// toIndex is inclusive: removeRange(2, 4) on ten items gives count 3. Each removal shifts
		// later items left, so index fromIndex is removed three times. Nothing happens when
		// toIndex is at or past the size, or when fromIndex is negative. Header views offset the
		// notified positions by getHeaderLayoutCount.
		if ((this.getDataSize() > toIndex) && (fromIndex >= 0)) {
			int count = toIndex - fromIndex + 1;
			for (int i = 0; i < count; i++) {
				this.mData.remove(fromIndex);
			}

			notifyItemRangeRemoved(fromIndex + getHeaderLayoutCount(), count);
		}
	}

	@Override
	public void setData(int index, @NonNull T data) {
		// Items failing checkItem are dropped without notice, here and in the single-item add
		// methods below.
		if (checkItem(data)) {
			super.setData(index, data);
		}
	}

	public void setTipText(String text) {
		if (tipTextView != null) {
			tipTextView.setText(text);
		}
	}

	public void setViewAttachListener(ViewAttachListener<T, K> viewAttachListener) {
		this.viewAttachListener = viewAttachListener;
	}

	@Override
	public void add(int position, @NonNull T item) {
		if (checkItem(item)) {
			super.add(position, item);
		}
	}

	@Override
	public void addData(int position, @NonNull T data) {
		if (checkItem(data)) {
			super.addData(position, data);
		}
	}

	@Override
	public void addData(@NonNull T data) {
		if (checkItem(data)) {
			super.addData(data);
		}
	}

	/**
	 * 注册viewType.供老接口兼容，新用户不要使用
	 *
	 * @param type
	 * @param creator
	 * @param layoutResId
	 */
	@Deprecated
	public void registerViewType(int type, ViewHolderCreator<T, K> creator, @LayoutRes int layoutResId) {
		// Throws if the type collides with a registered class type, a reserved base type or an
		// earlier legacy registration.
		if (this.isViewTypeUsed(type)) {
			throw new IllegalArgumentException("viewType had add");
		} else {
			if (this.viewTypeInfos == null) {
				this.viewTypeInfos = new SparseArray<>();
			}
			this.viewTypeInfos.put(type, new ViewTypeInfo<>(creator, layoutResId));
		}
	}

	/**
	 * Null items are rejected; otherwise the item decides through checkData.
	 */
	protected boolean checkItem(@Nullable T item) {
		if (item != null) {
			return item.checkData();
		}
		return false;
	}

	/**
	 * Removes null and invalid entries from the caller's collection in place, so that collection
	 * must support Iterator.remove. Returns true only if something remains. For a null or fully
	 * filtered input, the calling method leaves the adapter unchanged, so an empty list never
	 * clears it.
	 */
	protected boolean filterData(@Nullable Collection<? extends T> data) {
		boolean success = false;
		if (data != null) {
			Iterator<? extends T> iterator = data
					.iterator();
			while (iterator.hasNext()) {
				T item = iterator.next();
				if (item == null) {
					iterator.remove();
					continue;
				}
				if (!item.checkData()) {
					iterator.remove();
				}
			}
			success = data.size() != 0;
		}
		return success;
	}

	@Override
	protected int getDefItemViewType(int position) {
		T item = mData.get(position);
		if (item != null) {
			int viewType = resolveViewType(item.getClass(), item);
			if (viewType != -1) {
				return viewType;
			} else {
				// Legacy registrations rely on this fallback. They are reached only when
				// resolveViewType returns -1 and the item's getItemType equals the registered
				// type.
				return item.getItemType();
			}
		} else {
			return NULL_ITEM_TYPE;
		}
	}

	@Override
	protected void convert(K holder, T item) {
		// Binder-backed holders delegate to their binder. All others bind through bindData.
		if (holder instanceof AbsViewHolder && ((AbsViewHolder) holder).getBinder() != null) {
			ItemBinder binder = ((AbsViewHolder) holder).getBinder();
			binder.convert((AbsViewHolder) holder, item);
		} else {
			holder.bindData(item);
		}
	}

	@Override
	protected K createBaseViewHolder(View view) {
		// Walks up from the runtime class, which may be an anonymous subclass, until some
		// superclass declaration names a concrete holder type. If none does, or reflection returns
		// null, a plain BindDataViewHolder is used.
		Class z = this.getClass();
		Class temp = null;

		K k;
		while (temp == null && null != z) {
			temp = this.getInstancedGenericKClass(z);
			z = z.getSuperclass();
		}

		if (temp == null) {
			k = (K) new BindDataViewHolder<>(view);
		} else {
			k = this.createViewHolder(temp, view);
		}

		return k == null ? (K) new BindDataViewHolder<>(view) : k;
	}

	/**
	 * Called from ItemBinderBuilder.build. Builders keep registration order, and the first one
	 * matching a class wins in resolveViewType.
	 */
	void addItemBinder(ItemBinderBuilder builder) {
		if (builder == null) {
			return;
		}
		if (itemBinders == null) {
			itemBinders = new ArrayList<>(1);
		}
		itemBinders.add(builder);
	}

	/**
	 * Calls onAttached on each holder laid out between the first and last visible positions.
	 * Returns early when the view is null, not visible or entirely off screen.
	 */
	public void bindVisibleItems(RecyclerView recyclerView) {
		if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE || !recyclerView.isShown()) {
			return;
		}
		Rect visibleRect = new Rect();
		if (!recyclerView.getGlobalVisibleRect(visibleRect)) {
			// 整个空间都不可见
			return;
		}
		try {
			int[] visibleRange = new int[2];
			RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
			// Any other layout manager leaves the range at {0, 0}, so only position 0 is visited.
			if (layout instanceof LinearLayoutManager) {
				visibleRange = getLinearVisibleRange((LinearLayoutManager) layout);
			} else if (layout instanceof StaggeredGridLayoutManager) {
				visibleRange = getStaggeredVisibleRange((StaggeredGridLayoutManager) layout);
			}
			if (visibleRange.length < 2) {
				// 不合理的范围
				return;
			}
			Logger2.log(TAG, "当前可见条目的起始位置：" + visibleRange[0] + "--->" + visibleRange[1]);
			RecyclerView.ViewHolder holder = null;
			BindDataViewHolder bindDataViewHolder = null;
			// If a position has no laid-out view, or its holder is not a BindDataViewHolder, an
			// exception is thrown and caught below, and the remaining positions are not visited.
			for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
				holder = recyclerView.getChildViewHolder(layout.findViewByPosition(i));
				bindDataViewHolder = (BindDataViewHolder) holder;
				bindDataViewHolder.onAttached();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void replaceData(@NonNull Collection<? extends T> data) {
		if (filterData(data)) {
			super.replaceData(data);
		}
	}

	@Override
	public void setNewData(@Nullable List<T> data) {
		if (filterData(data)) {
			super.setNewData(data);
		}
	}

	/**
	 * Returns null instead of throwing for an out-of-range position.
	 */
	public T getItemSafely(int position) {
		if ((this.getDataSize() > position) && (position >= 0)) {
			return this.mData.get(position);
		}

		return null;
	}

	/**
	 * Returns 0 when the data list is null.
	 */
	public int getDataSize(){
		if(this.mData==null){
			return 0;
		}
		return this.mData.size();
	}

	@Override
	protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
		// Legacy creators take priority over binders registered under the same view type;
		// onViewHolderCreated runs right after either kind creates a holder.
		ViewTypeInfo<T, K> viewTypeInfo = getViewTypeInfo(viewType);
		if (viewTypeInfo != null) {
			K holder = viewTypeInfo.creator.createHolder(getItemView(viewTypeInfo.layoutRes, parent));
			holder.onViewHolderCreated();
			return holder;
		} else {
			ItemBinder binder = binders.get(viewType);
			if (binder == null) {
				return super.onCreateDefViewHolder(parent, viewType);
			} else {
				AbsViewHolder holder = binder.createViewHolder(getItemView(binder.getLayoutRes(), parent));
				holder.onViewHolderCreated();
				return (K) holder;
			}
		}
	}

	@Override
	public void addData(int position, @NonNull Collection<? extends T> newData) {
		// Filters newData in place first; nothing is inserted if no valid item remains.
		if (filterData(newData)) {
			super.addData(position, newData);
		}
	}

	@Override
	public void addData(@NonNull Collection<? extends T> newData) {
		if (filterData(newData)) {
			super.addData(newData);
		}
	}
}

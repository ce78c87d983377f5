/*
 * Checks both routes MultiItemQuickAdapter uses to pick a holder. Note items go through a
 * NoteBinder registered for their class; ItemBean and BlockBean go through view types registered
 * with TitleHolder factories. Items whose checkData returns false are dropped when data is set.
 * The adapter is attached to a real RecyclerView, measured and laid out at 480x800 so holders
 * actually bind, and each row's tv_num text is read back. The second test adds a header, removes
 * every item and checks the header alone remains.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.library.thread.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MultiItemQuickAdapter: items of several kinds in one list, each bound by its own holder, whether
 * the type comes from a binder registered for the data class or from the item's own view type.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiItemQuickAdapterTest {

    /** An item typed by the app's other id counter (ConstantsHolder), bound by a binder. */
    public static class Note implements MultiItemData {
        /**
         * A null text makes checkData return false, so such a note is dropped from the data.
         */
        final String text;

        Note(String text) {
            this.text = text;
        }

        @Override
        public boolean checkData() {
            return text != null;
        }

        @Override
        public int getItemType() {
            // Every Note reports the same type id; the first test asserts it differs from the two
            // other registered types.
            return ConstantsHolder.DEFAULT_VALUE;
        }
    }

    public static class NoteBinder extends ItemBinder<Note, AbsViewHolder<Note>> {
        NoteBinder() {
            // item_lock_video contains the tv_num view that both holders write and the test reads.
            super(R.layout.item_lock_video);
        }

        @Override
        protected AbsViewHolder<Note> createViewHolder(View view) {
            // The holder class name, AbsViewHolder, is what marks a row as bound through the
            // binder route.
            return new AbsViewHolder<>(view, this);
        }

        @Override
        protected void convert(AbsViewHolder<Note> holder, Note data) {
            // The "note:" prefix tells binder-bound rows apart in the checked string.
            holder.setText(R.id.tv_num, "note:" + data.text);
        }
    }

    private static class TitleHolder extends BindDataViewHolder<MultiItemData> {
        TitleHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(MultiItemData data) {
            // Anything that is not an ItemBean is cast to BlockBean, so only these two kinds may
            // be registered to this holder; other data would throw ClassCastException.
            String text = data instanceof ItemBean ? "item:" + ((ItemBean) data).title : "block:" + ((BlockBean) data).items.size();
            setText(R.id.tv_num, text);
        }
    }

    /**
     * Sets ui_type and adds n empty ItemBeans; block(0) is the empty block the test expects
     * dropped.
     */
    private static BlockBean block(int items) {
        BlockBean block = new BlockBean();
        block.ui_type = new BlockBean.UiTypeBean();
        block.items = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            block.items.add(new ItemBean());
        }
        return block;
    }

    @Test
    public void bindsEachItemTypeWithItsHolder() {
        Logger2.init(RuntimeEnvironment.getApplication(), false);
        // the types the items name themselves, from both id counters, never collide
        assertNotEquals(ViewTypeConstants.VIEW_TYPE, ConstantsHolder.DEFAULT_VALUE);
        assertNotEquals(BlockBean.ITEM_TYPE, ConstantsHolder.DEFAULT_VALUE);

        MultiItemQuickAdapter<MultiItemData, BindDataViewHolder<MultiItemData>> adapter = new MultiItemQuickAdapter<>();
        adapter.registerBinder(new NoteBinder());
        // Both view types share the holder and layout but keep distinct type ids.
        adapter.registerViewType(ViewTypeConstants.VIEW_TYPE, TitleHolder::new, R.layout.item_lock_video);
        adapter.registerViewType(BlockBean.ITEM_TYPE, TitleHolder::new, R.layout.item_lock_video);

        ItemBean item = new ItemBean();
        item.title = "熊出没";
        // an empty block and a note without text fail checkData and are left out
        adapter.setNewData(new ArrayList<>(Arrays.asList(item, new Note("儿歌"), block(0), block(2), new Note(null))));
        // Counts data items only, not any header.
        assertEquals(3, adapter.getDataSize());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs queued attach work before the manual measure and layout.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            shown.add(holder.getClass().getSimpleName() + " " + ((TextView) holder.itemView.findViewById(R.id.tv_num)).getText());
        }
        // Rows follow data order; the class name shows which route bound each one, and the block's
        // text shows its two items.
        assertEquals("[TitleHolder item:熊出没, AbsViewHolder note:儿歌, TitleHolder block:2]", shown.toString());
        // Positions 0 and 2 share TitleHolder yet get different view types.
        assertTrue(adapter.getItemViewType(0) != adapter.getItemViewType(2));
    }

    @Test
    public void removingItemsBelowAHeaderKeepsTheHeader() {
        Logger2.init(RuntimeEnvironment.getApplication(), false);
        MultiItemQuickAdapter<MultiItemData, BindDataViewHolder<MultiItemData>> adapter = new MultiItemQuickAdapter<>();
        adapter.registerBinder(new NoteBinder());
        adapter.setNewData(new ArrayList<>(Arrays.asList(new Note("a"), new Note("b"), new Note("c"))));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView header = new TextView(activity);
        header.setText("header");
        // The header is added before the list is attached, so it is laid out from the start.
        adapter.addHeaderView(header, -1, 0);
        RecyclerView list = new RecyclerView(activity);
        // With no animator, removed rows go at once and the child count reflects only the layout
        // after removal.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();

        // a refresh removes every item, as CmsFeedFragment.removeTrailingItems does
        adapter.removeRange(0, adapter.getDataSize() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The one remaining child is the header, so removing the items left it in place.
        assertEquals(1, list.getChildCount());
        assertTrue(header.isAttachedToWindow());
    }
}

/*
 * Shows a vertical list of options in a popup. showItems builds an ItemSelectMenuAdapter and
 * routes a row tap to the caller's listener and then to dismiss. It also highlights the given
 * index and scrolls to it. Each show method sets a background drawable and padding, then measures
 * the content at its natural size. From that size it works out where the popup sits relative to
 * the anchor and shows it. The list should be filled before a show method runs, because the
 * measured height and width set the offsets.
 */
package cn.fenvinor.view.itemselectmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

import cn.fenvinor.view.R;

import java.util.List;

import cn.fenvinor.hdlcdapp.HDApplication;

public class ItemSelectMenuPopup extends PopupWindow {
    private View menuView;
    private RecyclerView recyclerView;

    public ItemSelectMenuPopup(Context context) {
        super(context);
        menuView = LayoutInflater.from(context).inflate(R.layout.menu_item_select, null);
        setContentView(menuView);
        // 设置背景为透明
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 点击外部可关闭弹窗
        setOutsideTouchable(true);
        // Together with outside-touchable, this lets the popup take focus and be closed by a touch
        // outside it.
        setFocusable(true);
        this.recyclerView = menuView.findViewById(R.id.recycler_view);
        // A plain vertical list.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The callback runs before the popup closes, and the popup closes even when no listener is
     * given.
     */
    private void invokeCallbackAndDismiss(ItemSelectMenuAdapter.OnItemClickListener itemClickListener, int index) {
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(index);
        }
        this.dismiss();
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * 设置Adapter
     *
     * @param adapter adapter
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // An adapter set this way has no dismiss-on-tap wiring unless it provides its own.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置菜单元素；附带scrollToIndex
     *
     * @param items             显示的元素
     * @param scrollToIndex     显示选中的
     * @param itemClickListener 点击监听
     */
    public void showItems(List<String> items, int scrollToIndex, ItemSelectMenuAdapter.OnItemClickListener itemClickListener, ItemSelectMenuAdapter.ItemMenuType type) {
        ItemSelectMenuAdapter adapter = new ItemSelectMenuAdapter();
        adapter.setItems(items);
        // The same index is both highlighted and scrolled to. An out-of-range index highlights no
        // row and skips the scroll.
        adapter.setSelectedIndex(scrollToIndex);
        adapter.setMenuType(type);
        adapter.setOnItemClickListener(index -> this.invokeCallbackAndDismiss(itemClickListener, index));
        recyclerView.setAdapter(adapter);
        if (scrollToIndex >= 0 && scrollToIndex < items.size()) {
            recyclerView.scrollToPosition(scrollToIndex);
        }
    }

    public void scrollToItem(int position) {
        if (position >= 0) {
            // Negative positions are ignored.
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Measures with UNSPECIFIED specs so the content reports its natural size before the popup has
     * been laid out.
     */
    private void measureMenuView() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        menuView.measure(unspecified, unspecified);
    }

    public void showAboveAnchorRight(View anchorView, int offsetX) {
        float density = anchorView.getResources().getDisplayMetrics().density;

        menuView.setBackgroundResource(R.drawable.bg_drop_up_right);
        int verticalPadding = DensityUtils.dp2px(HDApplication.getContext(), 5.0F);
        int horizontalPadding = DensityUtils.dp2px(HDApplication.getContext(), 10.0F);
        int bottomPadding = DensityUtils.dp2px(HDApplication.getContext(), 13.0F);
        // The extra bottom padding (13 dp against 5 dp on top) leaves room at the bottom edge,
        // next to the anchor.
        menuView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding);

        // 默认菜单显示在anchor上方
        getWidth();
        // getHeight returns the height set on the popup; when no fixed height was set, the
        // measured content height is used so the menu sits fully above the anchor.
        measureMenuView();
        int popupOffset = this.getHeight() > 0 ? this.getHeight() : menuView.getMeasuredHeight();

        int anchorHeight = anchorView.getHeight();
        int anchorWidth = anchorView.getWidth();

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        // The point 16 dp in from the popup's left edge lines up with the anchor's left edge plus
        // offsetX. Example: density 2, anchor at x=300 and offsetX 0 give x=268. With the anchor
        // top at y=800 and a menu height of 400, y=400, so the menu's bottom meets the anchor's
        // top.
        int offsetXToScreen = location[0] - (int) (16 * density) + offsetX;
        int offsetYToScreen = location[1] - popupOffset;
        this.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, offsetXToScreen, offsetYToScreen);
    }

    public void showAboveAnchorLeft(View anchorView) {
        float density = anchorView.getResources().getDisplayMetrics().density;

        menuView.setBackgroundResource(R.drawable.bg_drop_up_left);
        int verticalPadding = DensityUtils.dp2px(HDApplication.getContext(), 5.0F);
        int horizontalPadding = DensityUtils.dp2px(HDApplication.getContext(), 10.0F);
        int bottomPadding = DensityUtils.dp2px(HDApplication.getContext(), 13.0F);
        menuView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding);

        // 默认菜单显示在anchor上方
        measureMenuView();
        int popupOffsetHeight = this.getHeight() > 0 ? this.getHeight() : menuView.getMeasuredHeight();
        // A width set on the popup takes precedence; otherwise the measured content width is used.
        int popupOffsetWidth = this.getWidth() > 0 ? this.getWidth() : menuView.getMeasuredWidth();

        int anchorHeight = anchorView.getHeight();
        int anchorWidth = anchorView.getWidth();

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        // The point 16 dp in from the popup's right edge lines up with the anchor's horizontal
        // centre. Example: anchor at x=500 and 100 wide, popup 300 wide, density 2 gives x = 500 -
        // (300 - 32 - 50) = 282. The right edge is then at 582, and 582 - 32 = 550, the anchor's
        // centre.
        int offsetXToScreen = location[0] - (popupOffsetWidth - (int) (16 * density) - anchorWidth / 2);
        int offsetYToScreen = location[1] - popupOffsetHeight;
        this.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, offsetXToScreen, offsetYToScreen);
    }

    public void showBelowAnchorLeft(View anchorView) {
        float density = anchorView.getResources().getDisplayMetrics().density;
        menuView.setBackgroundResource(R.drawable.bg_drop_down_left);
        int verticalPadding = DensityUtils.dp2px(HDApplication.getContext(), 5.0F);
        int horizontalPadding = DensityUtils.dp2px(HDApplication.getContext(), 10.0F);
        int bottomPadding = DensityUtils.dp2px(HDApplication.getContext(), 13.0F);
        // Top and bottom padding are swapped from the above-anchor case, so the larger 13 dp sits
        // at the top, next to the anchor.
        menuView.setPadding(horizontalPadding, bottomPadding, horizontalPadding, verticalPadding);

        measureMenuView();
        int popupWidth = this.getWidth() > 0 ? this.getWidth() : menuView.getMeasuredWidth();
        int anchorWidth = anchorView.getWidth();
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        // showAsDropDown places the popup's top-left at the anchor's bottom-left. This shift uses
        // the same alignment as showAboveAnchorLeft: the point 16 dp in from the popup's right
        // edge sits under the anchor's centre.
        int xOffset = -(popupWidth - anchorWidth / 2 - (int) (16 * density));
        int yOffset = 0;
        this.showAsDropDown(anchorView, xOffset, yOffset);
    }
}

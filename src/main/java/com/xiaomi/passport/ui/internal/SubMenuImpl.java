/*
 * A submenu that keeps its own header while handing menu-wide settings to its parent menu: group
 * checkability, shortcut visibility, callback, group visibility, item expansion and collapse, and
 * qwerty mode all delegate to parentMenu. Icon changes go to the menu item this submenu belongs
 * to, and the header and icon setters return this for chaining.
 */
package com.xiaomi.passport.ui.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuImpl extends MenuBase implements SubMenu {
    private MenuBase parentMenu;
    private MenuItemBase menuItem;

    public SubMenuImpl(Context context, MenuBase parentMenu, MenuItemBase menuItem) {
        super(context);
        this.parentMenu = parentMenu;
        this.menuItem = menuItem;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        super.setHeaderIconInternal(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        // An invalid resource id makes getDrawable throw before the header changes.
        super.setHeaderIconInternal(getContext().getResources().getDrawable(iconRes));
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        super.setHeaderTitleInternal(getContext().getResources().getString(titleRes));
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        super.setHeaderTitleInternal(title);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        super.setHeaderViewInternal(view);
        return this;
    }

    @Override
    public void clearHeader() {
    }

    @Override
    public MenuItem getItem() {
        return menuItem;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        menuItem.setIcon(icon);
        return this;
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        menuItem.setIcon(iconRes);
        return this;
    }

    /**
     * Returns the parent menu, not this submenu.
     */
    public Menu getMenu() {
        return parentMenu;
    }

    @Override
    public MenuBase getParentMenu() {
        return parentMenu;
    }

    @Override
    public boolean isGroupCheckable() {
        return parentMenu.isGroupCheckable();
    }

    @Override
    public boolean isShortcutsVisible() {
        return parentMenu.isShortcutsVisible();
    }

    @Override
    public void setCallback(Callback callback) {
        parentMenu.setCallback(callback);
    }

    @Override
    public void setGroupVisible(boolean visible) {
        parentMenu.setGroupVisible(visible);
    }

    @Override
    public boolean expandItem(MenuItemBase item) {
        return parentMenu.expandItem(item);
    }

    @Override
    public boolean collapseItem(MenuItemBase item) {
        return parentMenu.collapseItem(item);
    }

    @Override
    public void setQwertyMode(boolean b) {
        parentMenu.setQwertyMode(b);
    }

    @Override
    public boolean dispatchMenuItemSelected(MenuBase menu, MenuItem item) {
        // Handlers on this submenu get the item first. Only if none of them consumes it does the
        // parent see it, still with the original menu argument.
        return super.dispatchMenuItemSelected(menu, item)
                || parentMenu.dispatchMenuItemSelected(menu, item);
    }

    @Override
    public String getUniqueKey() {
        // A missing item counts as id 0.
        int itemId = (menuItem != null) ? menuItem.getItemId() : 0;
        // With id 0 the submenu has no key and returns null. Otherwise the base key gets ":" and
        // the id appended, so base key "k" and id 5 give "k:5".
        if (itemId == 0) {
            return null;
        }
        return super.getUniqueKey() + ":" + itemId;
    }
}

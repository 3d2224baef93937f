/*
 * Long-pressing an app row opens a popup menu whose items copy that row's activity name or target
 * package to the clipboard. When backgroundStart is false, the menu also offers a submenu of
 * generated rule strings to copy. One instance is both the long-click listener and the click
 * listener of every item it adds. onMenuItemClick tells items apart by identity against the two
 * item references that onLongClick stores. The clipboard and AppInfo are fixed at construction,
 * while the two item fields are replaced on each long press.
 */
package com.dorrirel.activitystartmanager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import model.AppInfo;
import util.StringDecoder;

import java.util.Objects;

public final class AppMenuListener implements View.OnLongClickListener, MenuItem.OnMenuItemClickListener {

    /**
     * The clipboard service is looked up once, under a name produced by StringDecoder.
     * requireNonNull makes a null AppInfo fail here instead of on the first click.
     */
    public AppMenuListener(Context context, AppInfo appInfo) {
        this.clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        this.info = Objects.requireNonNull(appInfo);
    }

    @Override
    public final boolean onLongClick(View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        Menu menu = popup.getMenu();
        // The stored references let onMenuItemClick recognise these two items by identity, because
        // their titles are resource strings rather than the values they copy.
        this.copyActivityItem = menu.add(R.string.copy_activity);
        this.copyActivityItem.setOnMenuItemClickListener(this);
        this.copyPkgItem = menu.add(R.string.copy_pkg);
        this.copyPkgItem.setOnMenuItemClickListener(this);

        AppInfo app = this.info;
        // The allow-rule submenu is only built for entries whose backgroundStart is false.
        if (!app.backgroundStart) {
            Menu allowMenu = menu.addSubMenu(R.string.generate_allow_rules);

            MenuItem act = allowMenu.add(String.format(StringDecoder.decode(new byte[]{},
                    new byte[]{}), app.activityName));
            act.setOnMenuItemClickListener(this);

            MenuItem actLink = allowMenu.add(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), app.activityName));
            // The tooltip combines sourcePackage with the activity name. onMenuItemClick copies
            // the tooltip before the title, so this item copies different text from what it
            // displays.
            actLink.setTooltipText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), app.sourcePackage, app.activityName));
            actLink.setOnMenuItemClickListener(this);

            MenuItem pkg = allowMenu.add(String.format(StringDecoder.decode(new byte[]{},
                    new byte[]{}), app.targetPackage));
            pkg.setOnMenuItemClickListener(this);

            MenuItem pkgLink = allowMenu.add(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), app.targetPackage));
            pkgLink.setTooltipText(String.format(StringDecoder.decode(new byte[]{},
                    new byte[]{}), app.sourcePackage, app.targetPackage));
            pkgLink.setOnMenuItemClickListener(this);
        }

        popup.show();
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item == this.copyActivityItem) {
            this.clipboard.setPrimaryClip(ClipData.newPlainText(null, this.info.activityName));
        } else if (item == this.copyPkgItem) {
            this.clipboard.setPrimaryClip(ClipData.newPlainText(null, this.info.targetPackage));
        } else if (!item.hasSubMenu()) {
            CharSequence tooltip = item.getTooltipText();
            if (tooltip == null) {
                tooltip = item.getTitle();
            }
            this.clipboard.setPrimaryClip(ClipData.newPlainText(null, tooltip));
        }
        return true;
    }

    public final ClipboardManager clipboard;

    public final AppInfo info;
    public MenuItem copyActivityItem;
    public MenuItem copyPkgItem;
}

/*
 * State for a dropdown's end icon: the icon view and whether its popup is showing.
 */
package com.velmetra.libs.textfield;

import android.view.View;

public class DropdownMenuDelegate {
    public final View endIcon;
    public boolean popupShowing;

    public DropdownMenuDelegate(View endIcon) {
        this.endIcon = endIcon;
    }

    // The end icon shows "checked" through its activated state.
    public void setEndIconChecked(boolean checked) {
        endIcon.setActivated(checked);
    }
}

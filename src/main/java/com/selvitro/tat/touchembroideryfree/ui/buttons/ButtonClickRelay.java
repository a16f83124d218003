/*
 * Click listener that forwards a click on a proxy view to its stored image button through
 * performClick.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;
import android.widget.ImageButton;

final class ButtonClickRelay implements View.OnClickListener {
    final ImageButton button;

    ButtonClickRelay(ImageButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        button.performClick();
    }
}

/*
 * Scene that lists tool choices in a three-column grid: layoutChildren adds a done button and one
 * entry per tool index, each built by createOption from LayerTools.toolAt. Indices with no tool
 * become locked placeholders, and tools that carry both an icon and a text resource become
 * OptionButtons. Any other tool yields null. A further block of indices is shown in cyan only when
 * the LayerTools' scrollOffset exceeds 10; otherwise a HiddenUnlockButton is added in its place,
 * and its taps raise that count.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Color;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;
import com.selvitro.tat.touchembroideryfree.scene.control.DoneButton;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.scene.control.TextResourced;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class OptionsMenu extends TransformScene {
	final OptionsButton owner;

	OptionsMenu(OptionsButton p, SceneView parent) {
		super(parent);
		owner = p;
	}

	/**
	 * test sets the entry's enabled state, and every call here passes true; col and row are the
	 * grid positions chosen in layoutChildren, and scale sizes the entry.
	 */
	TouchButton createOption(boolean test, int index, int col, int row,
			float scale) {
		SceneNode node = owner.owner.toolAt(index);

		if (node == null) {
			// Locked entries take no grid position or scale, only the lock icon.
			return new LockedOption(this, this.getView(),
					R.drawable.ic_lock_outline);
		}

		if (node instanceof TextResourced && node instanceof IconResourced) {
			OptionButton pe = new OptionButton(this, this.getView(), col, row,
					scale, ((IconResourced) node).getIconResId(),
					((TextResourced) node).getTextResId(), index);

			pe.setEnabled(test);
			// A fill of 0 is the fully transparent color int, so the entry has no background
			// unless the caller recolors it, as the cyan block does.
			pe.setFillColor(0);
			return pe;
		}

		return null;
	}

	@Override
	public void layoutChildren(SceneNode parent, SceneNode oldChild) {
		parent.addChild(new DoneButton(this.getView(), fractionOfViewWidth(0.9f),
				fractionOfViewHeight(0.1f)));

		// Every entry uses this one size, two units converted by toViewScale.
		float size = toViewScale(2);

		// tool index, column, row
		parent.addChild(createOption(true, 4, 0, 0, size));
		parent.addChild(createOption(true, 6, 2, 0, size));
		parent.addChild(createOption(true, 2, 4, 0, size));

		parent.addChild(createOption(true, 3, 0, 1, size));
		parent.addChild(createOption(true, 1, 2, 1, size));
		parent.addChild(createOption(true, 8, 4, 1, size));

		parent.addChild(createOption(true, 7, 0, 2, size));
		parent.addChild(createOption(true, 10, 2, 2, size));
		parent.addChild(createOption(true, 9, 4, 2, size));

		parent.addChild(createOption(true, 21, 0, 3, size));
		parent.addChild(createOption(true, 11, 2, 3, size));
		parent.addChild(createOption(true, 25, 4, 3, size));

		parent.addChild(createOption(true, 13, 0, 4, size));
		parent.addChild(createOption(true, 23, 2, 4, size));
		parent.addChild(createOption(true, 16, 4, 4, size));

		parent.addChild(createOption(true, 12, 0, 5, size));
		parent.addChild(createOption(true, 5, 2, 5, size));
		parent.addChild(createOption(true, 15, 4, 5, size));

		parent.addChild(createOption(true, 14, 0, 6, size));
		parent.addChild(createOption(true, 22, 2, 6, size));
		parent.addChild(createOption(true, 26, 4, 6, size));

		// Strictly greater than 10: HiddenUnlockButton reopens the menu as soon as the count
		// reaches 10, so the extras appear only after the next quick tap.
		if (owner.owner.scrollOffset > 10) {
			IconTextButton pe;

			// Unlike the grid above, null results here are checked before adding, and each entry
			// that is shown is tinted cyan.
			pe = createOption(true, 17, 0, 8, size);
			if (pe != null) {
				pe.setFillColor(Color.CYAN);
				parent.addChild(pe);
			}

			pe = createOption(true, 18, 2, 8, size);
			if (pe != null) {
				pe.setFillColor(Color.CYAN);
				parent.addChild(pe);
			}

			pe = createOption(true, 19, 0, 9, size);
			if (pe != null) {
				pe.setFillColor(Color.CYAN);
				parent.addChild(pe);
			}

			pe = createOption(true, 20, 2, 9, size);
			if (pe != null) {
				pe.setFillColor(Color.CYAN);
				parent.addChild(pe);
			}

			pe = createOption(true, 24, 0, 10, size);
			if (pe != null) {
				pe.setFillColor(Color.CYAN);
				parent.addChild(pe);
			}

			pe = createOption(true, 27, 2, 10, size);
			if (pe != null) {
				pe.setFillColor(Color.CYAN);
				parent.addChild(pe);
			}

			// The early return on null only skips this last entry, since the method ends here in
			// either case.
			pe = createOption(true, 28, 4, 10, size);
			if (pe == null)
				return;

			pe.setFillColor(Color.CYAN);
			parent.addChild(pe);
		} else {
			// It takes no grid position of its own.
			parent.addChild(new HiddenUnlockButton(this, getView(), true));
		}
	}
}

/*
 * Hand-icon tool that adds nothing to BaseTool except its icon, label and kind, which is 1 instead
 * of BaseTool's 0.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;

public class PanTool extends BaseTool {

    public PanTool(ToolController owner, SceneManager pattern) {
        super(owner, pattern);
    }

	@Override
	public int getIconResId() {
		return R.drawable.ic_hand;
	}

	@Override
	public int getTextResId() {
		return R.string.action_tool_pan;
	}

	@Override
	public int getKind() {
		return 1;
	}
}

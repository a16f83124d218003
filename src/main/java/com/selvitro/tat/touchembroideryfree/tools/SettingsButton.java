/*
 * Toolbar button with a settings icon that opens the settings screen when pressed, provided the
 * scene view's context is the TouchEmbroidery activity.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.Context;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

public class SettingsButton extends TouchButton
{

	private final SceneManager manager;

	public SettingsButton( SceneView scene, float size, int id, SceneManager document )
	{
		super( scene, size, id, R.drawable.ic_settings );
		this.manager = document;
	}

	@Override
	public void onPress(MotionEvent event )
	{
		Context context = getSceneView().getContext();
		// With any other context, pressing the button does nothing.
		if ( context instanceof TouchEmbroidery ) ((TouchEmbroidery)context).showSettings();
	}

}

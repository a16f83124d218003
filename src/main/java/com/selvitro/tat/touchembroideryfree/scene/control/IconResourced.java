package com.selvitro.tat.touchembroideryfree.scene.control;

/**
 * An interface to be implemented by objects which are
 * associated with an icon Resource integer
 *
 */
public interface IconResourced {

    /**
     * Returns the resource integer corresponding to this object's icon.
     *
     * @return the icon resource integer
     */
    int getIconResId();

}

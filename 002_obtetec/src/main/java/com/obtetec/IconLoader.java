/*
 * Looks up an image icon relative to this class; a null name gives null.
 */
package com.obtetec;

import com.jidesoft.icons.IconsFactory;

import javax.swing.ImageIcon;

public class IconLoader {

	public static ImageIcon loadIcon(String icon) {
		return (icon != null) ? IconsFactory.getImageIcon(IconLoader.class,
				icon) : null;
	}

}

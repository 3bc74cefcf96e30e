/*
 * AWT dialog that paints the splash window's image, once it exists, at its top-left corner and
 * sets itself 75% opaque.
 */
package com.obtetec;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;

class BackgroundDialog extends Dialog {



	final SplashWindow splash;
	BackgroundDialog(SplashWindow splashWindow, Frame frame) {
		super(frame);
		this.splash = splashWindow;
	}

	@Override
	public void update(Graphics g) {
		// Skips the default background clear before painting.
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		if (splash.image == null)
			return;
		g.drawImage(splash.image, 0, 0, this);
		this.setOpacity(0.75f);
	}
}

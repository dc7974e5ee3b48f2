import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

	// the drawing canvas: shows the image that BioRhythm renders
	class CDA extends JPanel
	{
		public void paintComponent (Graphics g)
			{
				// Clears the background first, so no stale pixels show beyond a smaller image.
				super.paintComponent (g);
				g.drawImage (img,0,0,null);
			}

		BufferedImage img;

		} // class

/*
 * Draws three sine curves with periods of 23, 28 and 33 days across one calendar month, each
 * phased by the days between a birth date and the first of the check month, in a window with a
 * date button above a drawing canvas. Initlz fills default values, overrides them from an ini
 * file, builds and lays out the widgets, then schedules a first render. Each render recomputes the
 * day count and point lists, paints them into the shared off-screen image, and hands that image to
 * the canvas. The canvas resize listener makes that image, and the popup menu's date dialogs
 * change the dates and render again.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

	class BioRhythm extends JFrame
	{
			public void AppQuit()
				{
				System.exit (0);
				}

			public BioRhythm (String[] args) {
				// Screen size is kept so InitlzUI can size the window as a percentage of it.
				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
				maxx = d.width;
				maxy = d.height;
			}

			void CalcCycles () {
			// The top strip is two font sizes tall and holds the day digits. The baseline sits
			// midway in the space below it, and the amplitude fills that half, so a curve spans
			// from the strip's edge to the canvas bottom. Example: uifs 32 and cnvy 464 give pixsb
			// 64, cbase 264 and pixr 200.
			int pixsb = uifs*2;
			int cbase = pixsb + (cnvy-pixsb)/2;
			int pixr  = cbase - pixsb;

				// February's length must be set for the check year before FillPoints reads
				// nday[cmon].
				nday[2] = IsLeap (cyer) ? 29 : 28;
				CalcTotal ();
				// totday is the day count at the first of the month, so day i of the month lies
				// totday+i days after birth.
				FillPoints (pda,totday, 23,cbase,pixr);
				FillPoints (eda,totday, 28,cbase,pixr);
				FillPoints (ida,totday, 33,cbase,pixr);
			}

			void CalcTotal() {
				// Calendar months are zero-based
				Calendar c0 = new Calendar.Builder()
					.setDate (byer,bmon-1,bday)
				.build();
				Calendar c1 = new Calendar.Builder()
					.setDate (cyer,cmon-1,1)
				.build();

				// Millisecond difference divided down to days and rounded, so an hour's
				// daylight-saving shift between the dates does not lose a day.
				totday = (int)Math.round ((c1.getTimeInMillis()-c0.getTimeInMillis())/1000.0/60/60/24);

				String s0 = String.format ("Birthdate %d/%d/%d ",byer,bmon,bday);
				String s1 = String.format ("Checkdate %d/%d/%d ",cyer,cmon,cday);
				// totday reaches only the first of the check month, so cday-1 adds the days up to
				// the check day.
				String s3 = String.format ("Days alive = %d",totday+cday-1);
				sbar.setText (s0+s1+s3);
			}

			void FillPoints (ArrayList<Point> array, int offset, int period, int cbase, int pixr) {
				array.clear ();
			int nday = this.nday[cmon];
			// Integer column width, so the grid can end short of the right edge: 1000 pixels over
			// 31 days gives 32 per day, and the last point is at 992.
			int xstp = cnvx/nday;
			int x,y;
				// one point per day of the check month on a sine of the given period
				for(int i=0; i<=nday; i++) {
					x = i*xstp;
					// The phase is the day count modulo the period, shifted by half a day.
					// Example: period 23 and day count 46 give 0-0.5, so sin(-0.137) is about
					// -0.136, and y lies 0.136*pixr below the baseline.
					y = (int)(cbase - pixr * Math.sin((((i+offset)%period)-0.5)*(2 * Math.PI)/period));
					array.add (new Point (x,y));
				}
			}

			public void Initlz () {
				// The order matters: the ini file overrides the defaults just set, and InitlzUI
				// reads the resulting font, size, percentages and button text (stxt).
				InitlzData ();
				ReadIniFile ();
				InitlzUI ();
				LayoutUI ();

				Timer tmr = new Timer ();
				// The render runs once, 100 ms later, when the canvas may already have been sized.
				tmr.schedule (new RunRender (),100);
			}

			public void InitlzData () {
				uifs = UIFS;
				uifn = UIFN;
				wxp  = WXP;
				wyp  = WYP;

				stxt  = "Click Here";
				bday = 19;
				bmon =  3;
				byer = 1955;

				Calendar now = Calendar.getInstance ();
				cday = now.get(Calendar.DAY_OF_MONTH);
				cmon = 1+now.get(Calendar.MONTH);
				cyer = now.get(Calendar.YEAR);

				eda = new ArrayList<Point> ();
				ida = new ArrayList<Point> ();
				pda = new ArrayList<Point> ();
			}

			public void InitlzUI () {
				winx = maxx * wxp/100;
				winy = maxy * wyp/100;

				uif = new Font(uifn,Font.BOLD,uifs);
				// Fonts are put into UIManager before the widgets and dialogs below are built, so
				// those widgets pick them up.
				Util.PutUIManFonts(uif);

				cnvs = new CDA ();
				cnvs.setBackground (new Color (200,200,200));
				cnvs.addKeyListener (new CBKey ());
				// The resize listener makes the off-screen image and renders into it. No rendering
				// can happen before that first resize.
				cnvs.addComponentListener (new CBResize ());

					sbar = new JButton (stxt);
					sbar.setFont (uif);
					sbar.addActionListener (new CBButton ());
					sbar.addKeyListener (new CBKey ());
					sbar.setBackground (new Color (16,16,128));
					sbar.setForeground (new Color (255,255,0));
			}

		boolean IsLeap(int yer){
			boolean rv = false;
			// Gregorian rule: century years are leap only when divisible by 400, other years when
			// divisible by 4. For example, 1900 is not a leap year, 2000 is, and 2024 is.
			if ((yer/100)*100 == yer) {
				if ((yer/400)*400 == yer) {
					rv = true;
				}
			} else if ((yer/4)*4 == yer) {
				rv = true;
			}
			return rv;
		}

		public void LayoutUI ()
			{
				mf.addKeyListener (new CBKey ());
				mf.setSize (winx,winy);
				mf.getContentPane().add (sbar,"North");
				mf.getContentPane().add (cnvs,"Center");
				mf.setTitle ("BioRhythm");
				mf.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
				mf.setVisible (true);

					// Loads the window icon from the classpath root.
					URL url = this.getClass().getResource("/BioRhythm.png");
					Image img = Toolkit.getDefaultToolkit().createImage(url);
					mf.setIconImage (img);
			}

			public static void main (String[] args)
			{
				System.out.println ("starting BioRhythm\n");
				// The static mf is the frame that the listeners use as the parent of their
				// dialogs.
				mf = new BioRhythm (args);
				mf.Initlz ();
			}

			public void PopupMain()
			{
			JPopupMenu		pum;
			JMenuItem		tmi;

			pum = new JPopupMenu ();

				tmi = new JMenuItem ("Birthdate");
				tmi.setMnemonic ('B');
				tmi.addActionListener (new ABirthdate ());
				tmi.setFont (uif);
				pum.add (tmi);

				tmi = new JMenuItem ("Checkdate");
				tmi.setMnemonic ('C');
				tmi.addActionListener (new ACheckdate ());
				tmi.setFont (uif);
				pum.add (tmi);

				tmi = new JMenuItem ("Minimize");
				tmi.setMnemonic ('M');
				tmi.addActionListener (new AMinimize ());
				tmi.setFont (uif);
				pum.add (tmi);

				tmi = new JMenuItem ("Quit");
				tmi.setMnemonic ('Q');
				tmi.addActionListener (new AQuit ());
				tmi.setFont (uif);
				pum.add (tmi);

				// The menu opens at the top-left corner of the date button.
				pum.show (sbar,0,0);
			}

			public void ReadIniFile() {
			// The path is the JINI environment value with the file name appended directly, so that
			// value must end with a separator.
			String cpath =  System.getenv("JINI") + "BioRhythm.ini";
			File file = new File (cpath);
				if (!file.exists()) {
					// The text is shown on the date button, because InitlzUI runs after this
					// method.
					stxt = "no ini file";
					return;
				}
			Path path = file.toPath();
			Charset charset = Charset.forName("US-ASCII");
				try {
					BufferedReader reader = Files.newBufferedReader(path, charset);
					String line = null;
					while ((line = reader.readLine()) != null) {
					// process lines
					String[] parts = line.split("=");
						// Only lines with exactly one '=' are used. Keys are compared
						// case-sensitively, and unknown keys are ignored. A non-numeric value
						// throws and ends the reading, but values already read are kept.
						if (parts.length == 2) {
						String key = parts[0];
						String value = parts[1];
							if (key.compareTo(UIFNLIT) == 0) {uifn = value;}
							if (key.compareTo(UIFSLIT) == 0) {uifs = Integer.parseInt(value);}
							if (key.compareTo(WXPLIT) == 0) {wxp = Integer.parseInt(value);}
							if (key.compareTo(WYPLIT) == 0) {wyp = Integer.parseInt(value);}
							if (key.compareTo(BDAYLIT) == 0) {bday = Integer.parseInt(value);}
							if (key.compareTo(BMONLIT) == 0) {bmon = Integer.parseInt(value);}
							if (key.compareTo(BYERLIT) == 0) {byer = Integer.parseInt(value);}
						}
					}
				} catch (Exception ex) {
					System.err.format("Exception: %s%n", ex);
				}
			}

			public void RenderPlot ()
				{
				CalcTotal ();
				CalcCycles ();

				// The whole image is cleared to white before drawing. The stroke width also
				// applies to the grid lines in ShowDays.
				Graphics g = img.getGraphics ();				
				g.setColor (new Color (1.0f,1.0f,1.0f,1.0f));
				g.fillRect (0,0,cnvx,cnvy);
				Graphics2D g2 = (Graphics2D)g;
				g2.setStroke (new BasicStroke (4.0f));

				ShowDays (g);
				ShowPlots (g);

				g.dispose();

					cnvs.img = img;
					// The canvas only shows the image it is given. The repaint covers the image's
					// area.
					cnvs.repaint (new Rectangle (cnvx,cnvy));
				}

	/**
	 * Joins consecutive points with line segments. The list must hold at least one point.
	 */
	void RenderPoints (Graphics g, ArrayList<Point> array) {
	int n = array.size ();
	Point p;
	int x,y;

		p = array.get (0);
		x = p.x;
		y = p.y;
		for (int i=1; i<n; i++) {
		int ox = x;
		int oy = y;
			p = array.get (i);
			x = p.x;
			y = p.y;
			g.drawLine (ox,oy, x,y);
		}
	}

	void RenderTextCentered (Graphics g, String text, Rectangle rect, Font font) {
	FontMetrics metrics = g.getFontMetrics (font);
	int x = rect.x + (rect.width  - metrics.stringWidth (text))/2;
	// Baseline is the top of the rectangle, plus half the spare height, plus the ascent, so the
	// glyphs sit vertically centred.
	int y = rect.y + (rect.height - metrics.getHeight ())/2 + metrics.getAscent ();
		g.setFont (font);
		g.drawString (text, x, y);
	}

		static final int NDIV = 31;
		static final int UIFS = 32;
		static final int WXP  = 80;
		static final int WYP  = 60;

		static final String BDAYLIT = "BDAY";
		static final String BMONLIT = "BMON";
		static final String BYERLIT = "BYER";
		static final String UIFN = "Sans";
		static final String UIFNLIT = "UIFN";
		static final String UIFSLIT = "UIFS";
		static final String WXPLIT = "WXP";
		static final String WYPLIT = "WYP";

		CDA    cnvs;
		JButton sbar;

		/**
		 * Set once in main and read by the listeners.
		 */
		static BioRhythm mf;

		ArrayList<Point> eda,ida,pda;
		BufferedImage img;
		Font uif;

		/**
		 * cnvx and cnvy hold the canvas size from the last resize. maxx and maxy hold the screen
		 * size, and winx and winy the window size. cday, cmon and cyer hold the check date, with
		 * months running 1 to 12.
		 */
		int cnvx,cnvy,
				maxx,maxy,
				winx,winy,
				wxp,wyp,
				uifs,
				bday,bmon,byer,
				cday,cmon,cyer,
				totday;

		/**
		 * Days per month indexed by month number. Index 0 is unused, and February is updated for
		 * the check year before each fill.
		 */
		int[] nday = {0,31,28,31,30,31,30,31,31,30,31,30,31};

		String	stxt;
		String uifn;

		void ShowDays (Graphics g) {
		int pixsb = uifs*2;
		int cbase = pixsb + (cnvy-pixsb)/2;
		int pixr  = cbase - pixsb;
		int nday = this.nday[cmon];
		int xstp = cnvx/nday;
		int xcur = xstp*(cday-1);

			g.setColor (new Color (0.0f,0.0f,0.0f,1.0f));
			for (int i=0; i<nday; i++) {
				// Only the last digit is printed, so day 10 shows 0 and days 11 to 19 show 1 to 9
				// again, which keeps each label narrow.
				RenderTextCentered (g, String.format("%d", (i+1)%10), new Rectangle (i*xstp,0,xstp,pixsb), uif);
			}
			g.drawLine (0,cbase,cnvx,cbase);
			// Two vertical lines bracket the check day's column.
			g.drawLine (xcur,0,xcur,cnvy);
			g.drawLine (xcur+xstp,0,xcur+xstp,cnvy);
		}

		void ShowPlots (Graphics g) {
			g.setColor (new Color (1.0f,0.0f,0.0f,1.0f));
			RenderPoints (g, pda);
			g.setColor (new Color (0.0f,0.0f,1.0f,1.0f));
			RenderPoints (g, eda);
			g.setColor (new Color (0.0f,1.0f,0.0f,1.0f));
			RenderPoints (g, ida);
		}

////////////////////////////////////////////////////////////////////////////////////////////////
// =======================================================================================
// ---------------------------------------------------------------------------------------
// event callbacks
// ---------------------------------------------------------------------------------------
// =======================================================================================
////////////////////////////////////////////////////////////////////////////////////////////////

	class ABirthdate implements ActionListener
	{
		public void actionPerformed (ActionEvent event) {
		// Each prompt returns -1 on cancel or bad input. Returning at once leaves all three fields
		// unchanged unless every prompt succeeds.
		int tn = Util.GetIntValue ("New Birth Day",bday,mf);
			if (tn == -1) {
				return;
			}
		int tm = Util.GetIntValue ("New Birth Month",bmon,mf);
			if (tm == -1) {
				return;
			}
		int ty = Util.GetIntValue ("New Birth Year",byer,mf);
			if (ty == -1) {
				return;
			}
			bday = tn;
			bmon = tm;
			byer = ty;
			RenderPlot ();
		}
	}

	class ACheckdate implements ActionListener
	{
		public void actionPerformed (ActionEvent event) {
		int tn = Util.GetIntValue ("New Check Day",cday,mf);
			if (tn == -1) {
				return;
			}
		int tm = Util.GetIntValue ("New Check Month",cmon,mf);
			if (tm == -1) {
				return;
			}
		int ty = Util.GetIntValue ("New Check Year",cyer,mf);
			if (ty == -1) {
				return;
			}
			cday = tn;
			cmon = tm;
			cyer = ty;
			RenderPlot ();
		}
	}

		class AMinimize implements ActionListener
		{
		public void actionPerformed (ActionEvent event)
			{
				// The frame is minimised rather than hidden, so the taskbar can restore it.
				BioRhythm.mf.setState (JFrame.ICONIFIED);
			}
		}

		class AQuit implements ActionListener
		{
		public void actionPerformed (ActionEvent event)
			{
			AppQuit ();
			}
		}

		class CBButton implements ActionListener
	{
		public void actionPerformed (ActionEvent event) {
			PopupMain ();
		}
		}

	class CBKey extends KeyAdapter
	{
	public void keyPressed (KeyEvent event)
		{
		// This listener is attached to the frame, the canvas and the button, so F1 and Q work
		// whichever of them has focus.
		if (event.getKeyCode () == KeyEvent.VK_F1) {PopupMain  ();}
		if (event.getKeyCode () == KeyEvent.VK_Q)  {AppQuit ();}
		}
	}

	class CBResize extends ComponentAdapter
	{
	public void componentResized (ComponentEvent event) {
		// The image is rebuilt at the new size before rendering, so the drawing always matches the
		// canvas.
		cnvy = cnvs.getHeight ();
		cnvx = cnvs.getWidth ();
		img = new BufferedImage (cnvx,cnvy,BufferedImage.TYPE_INT_RGB);
		RenderPlot ();
	}
	}

	class RunRender extends TimerTask
	{
	public void run ()
		{
			// on the event thread, after the canvas's first resize has made the image
			SwingUtilities.invokeLater (() -> {if (img != null) {RenderPlot ();}});
		}
	}

		} // class

/*
 * These tests drive the BioRhythm program through its Swing window and its fields. Start is
 * ordered first and stores the running program in the static mf, which Dates, Menu, KeyF1 and
 * Resize then reuse. Modal prompts are handled in two halves: OnEdt and Enter queue an action on
 * the event thread, while the test thread finds the showing JOptionPane and answers it. WaitFor
 * polls conditions that the UI reaches later, and Fresh builds an instance without its window for
 * checks on data only.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

	// runs under a display (xvfb-run); JINI names target/, where no BioRhythm.ini is left
	@TestMethodOrder (MethodOrderer.OrderAnnotation.class)
	class BioRhythmTest
	{
		static BioRhythm mf;

		@Test @Order (1)
		void Start () throws Exception {
		LocalDate now = LocalDate.now ();
		// The expected status text counts days from 1955/3/19, the birthdate that Settings shows
		// as the default when no ini file exists, up to today.
		String s = String.format ("Birthdate 1955/3/19 Checkdate %d/%d/%d Days alive = %d",
				now.getYear (),now.getMonthValue (),now.getDayOfMonth (),ChronoUnit.DAYS.between (LocalDate.of (1955,3,19),now));
			BioRhythm.main (new String[0]);
			mf = BioRhythm.mf;
			// Polls because the first image may not be drawn yet when main returns; red, blue and
			// green must all appear on it.
			WaitFor (() -> mf.cnvs.img != null && HasCurves (mf.cnvs.img));
			assertEquals (s, mf.sbar.getText ());

			// the start-up render, when it comes before the canvas is sized, does not crash
			Fresh ().new RunRender ().run ();
		}

		@Test
		void Settings () throws Exception {
		// JINI is joined to the file name with no separator, so it has to end with one.
		File ini = new File (System.getenv ("JINI") + "BioRhythm.ini");
			Files.writeString (ini.toPath (), "UIFN=Serif\nUIFS=20\nWXP=50\nWYP=40\nBDAY=1\nBMON=2\nBYER=1990\n");
		BioRhythm b = Fresh ();
			// Deleted straight after reading, so the second Fresh and later tests find no ini file
			// and fall back to defaults.
			ini.delete ();
			assertEquals ("Serif 20 50 40 1990/2/1", Values (b));
			b = Fresh ();
			assertEquals ("no ini file", b.stxt);
			assertEquals ("Sans 32 80 60 1955/3/19", Values (b));
		}

		// the dates are entered in a time zone with summer time, which days alive must not depend on
		@Test
		void Dates () throws Exception {
		TimeZone tz = TimeZone.getDefault ();
			// Restored in the finally block, so other tests keep the original zone even if an
			// assertion fails.
			TimeZone.setDefault (TimeZone.getTimeZone ("America/New_York"));
			try {
				// Answers are given as day, month, year; get waits until the action has finished.
				Enter (mf.new ABirthdate (),"1","1","2000").get ();
				Enter (mf.new ACheckdate (),"15","6","2026").get ();
				// 2000/1/1 to 2026/1/1 is 26*365 plus 7 leap days, giving 9497; adding 165 days up
				// to June 15 gives 9662.
				assertEquals ("Birthdate 2000/1/1 Checkdate 2026/6/15 Days alive = 9662", mf.sbar.getText ());

				// an empty entry shows the error and changes nothing
			FutureTask<Object> ft = Enter (mf.new ABirthdate (),"5","");
			JOptionPane p = Dialog ();
				assertTrue (Find (p,JTextArea.class).getText ().contains ("NumberFormatException"));
				SwingUtilities.invokeAndWait (() -> p.setValue (JOptionPane.OK_OPTION));
				ft.get ();
				// The day 5 entered before the failure must not have been kept.
				assertEquals ("2000/1/1", mf.byer+"/"+mf.bmon+"/"+mf.bday);
			} finally {
				TimeZone.setDefault (tz);
			}
		}

		@Test
		void Menu () throws Exception {
			SwingUtilities.invokeAndWait (() -> mf.sbar.doClick ());
			assertEquals ("[Birthdate, Checkdate, Minimize, Quit]", MenuShown ());
		}

		@Test
		void KeyF1 () throws Exception {
			// A raw F1 key press is sent straight to the status bar, and must open the same popup
			// that a click does.
			SwingUtilities.invokeAndWait (() -> mf.sbar.dispatchEvent (new KeyEvent (mf.sbar,KeyEvent.KEY_PRESSED,0,0,KeyEvent.VK_F1,KeyEvent.CHAR_UNDEFINED)));
			assertEquals ("[Birthdate, Checkdate, Minimize, Quit]", MenuShown ());
		}

		@Test
		void Resize () throws Exception {
			SwingUtilities.invokeAndWait (() -> mf.setSize (700,600));
			// The image must be rebuilt to the canvas's new size, not merely redrawn.
			WaitFor (() -> mf.cnvs.getWidth () <= 700 && mf.cnvs.img.getWidth () == mf.cnvs.getWidth ()
					&& mf.cnvs.img.getHeight () == mf.cnvs.getHeight () && HasCurves (mf.cnvs.img));
		}

		@Test
		void LeapFebruary () {
		BioRhythm b = Fresh ();
		// 2024 is divisible by 4 and 2000 by 400, so both get 29 days; 1900 is divisible by 100
		// but not 400, so it gets 28.
		int[][] days = {{2024,29},{2000,29},{2023,28},{1900,28}};
			b.cmon = 2;
			for (int[] yd : days) {
				b.cyer = yd[0];
				b.CalcCycles ();
				// one point at the start of each day and one at the end of the month
				assertEquals (yd[1]+1, b.pda.size (), "February "+yd[0]);
			}
		}

		// answers the input dialog now showing, as OK would
		static void Answer (String text) throws Exception {
		JOptionPane p = Dialog ();
			SwingUtilities.invokeAndWait (() -> {
				p.setInputValue (text);
				p.setValue (JOptionPane.OK_OPTION);
			});
		}

		// runs a menu action on the event thread, as a click would, and answers its prompts
		static FutureTask<Object> Enter (ActionListener action, String... answers) throws Exception {
		// Runs later on the event thread with a null event, leaving the test thread free to answer
		// the action's modal dialogs.
		FutureTask<Object> ft = OnEdt (() -> {action.actionPerformed (null); return null;});
			for (String a : answers) {
				Answer (a);
			}
			return ft;
		}

		static JOptionPane Dialog () throws Exception {
		ArrayList<JOptionPane> found = new ArrayList<JOptionPane> ();
			WaitFor (() -> {
				for (Window w : Window.getWindows ()) {
					if (w instanceof JDialog && w.isShowing ()) {
						found.add (Find (w,JOptionPane.class));
					}
				}
				return !found.isEmpty ();
			});
			return found.get (0);
		}

		static <T> T Find (Container c, Class<T> type) {
			for (Component x : c.getComponents ()) {
			// Depth-first search that returns the first match and null when there is none.
			T t = type.isInstance (x) ? type.cast (x) : x instanceof Container ? Find ((Container)x,type) : null;
				if (t != null) {
					return t;
				}
			}
			return null;
		}

		// a program set up as Initlz does, without its window
		static BioRhythm Fresh () {
		BioRhythm b = new BioRhythm (new String[0]);
			// Data is set up before the ini file is read, so the file's values replace the
			// defaults, as Settings checks.
			b.InitlzData ();
			b.ReadIniFile ();
			b.InitlzUI ();
			return b;
		}

		static boolean HasCurves (BufferedImage img) {
		HashSet<Integer> colors = new HashSet<Integer> ();
			for (int x=0; x<img.getWidth (); x++) {
				for (int y=0; y<img.getHeight (); y++) {
					// The mask drops alpha, so only the RGB value is compared.
					colors.add (img.getRGB (x,y) & 0xFFFFFF);
				}
			}
			return colors.contains (0xFF0000) && colors.contains (0x0000FF) && colors.contains (0x00FF00);
		}

		// the items of the popup menu now showing, which it then closes
		static String MenuShown () throws Exception {
		ArrayList<String> items = new ArrayList<String> ();
			SwingUtilities.invokeAndWait (() -> {
				// The first element of the selected path is the popup, and its sub-elements are
				// its items.
				for (MenuElement e : MenuSelectionManager.defaultManager ().getSelectedPath ()[0].getSubElements ()) {
					items.add (((JMenuItem)e).getText ());
				}
				// Closes the popup so the next test starts with no menu showing.
				MenuSelectionManager.defaultManager ().clearSelectedPath ();
			});
			return items.toString ();
		}

		static <T> FutureTask<T> OnEdt (Callable<T> job) {
		FutureTask<T> ft = new FutureTask<T> (job);
			SwingUtilities.invokeLater (ft);
			return ft;
		}

		static String Values (BioRhythm b) {
			return b.uifn+" "+b.uifs+" "+b.wxp+" "+b.wyp+" "+b.byer+"/"+b.bmon+"/"+b.bday;
		}

		static void WaitFor (BooleanSupplier ok) throws Exception {
			// Up to 200 tries of 50 ms, about ten seconds, before the final assertion fails.
			for (int i=0; i<200 && !ok.getAsBoolean (); i++) {
				Thread.sleep (50);
			}
			assertTrue (ok.getAsBoolean ());
		}

		} // class

/*
 * Static Swing helpers that show messages, prompt for an integer, a list choice or a string, set
 * one font across many UIManager keys, and read or write a whole text file. Input and file errors
 * are reported in a scrolling message dialog instead of being thrown, and each method returns a
 * default value: -1, null or an empty string.
 */
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class Util
{
		public static void DspMsg (String msg, JFrame jfr)
			{
			// A 10 by 30 text area that wraps at word boundaries, with no horizontal scrollbar,
			// keeps long messages readable. The caret at 0 makes the dialog open scrolled to the
			// top.
			JTextArea jta = new JTextArea (10,30);
				jta.setEditable (false);
				jta.setLineWrap (true);
				jta.setWrapStyleWord (true);
				jta.setText (msg);
				jta.setCaretPosition (0);
			JScrollPane jsp = new JScrollPane (jta);
				jsp.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				JOptionPane.showMessageDialog (jfr,jsp);
			}

		public static void DspMsg (String msg, Font font, JFrame jfr)
			{
			JTextArea jta = new JTextArea (10,30);
				jta.setFont (font);
				jta.setEditable (false);
				jta.setLineWrap (true);
				jta.setWrapStyleWord (true);
				jta.setText (msg);
				jta.setCaretPosition (0);
			JScrollPane jsp = new JScrollPane (jta);
				jsp.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				JOptionPane.showMessageDialog (jfr,jsp);
			}

		public static int GetIntValue (String msg, int defv, JFrame jfr)
			{
			int rv = -1;
			// On cancel the dialog returns null, so valueOf throws. That is reported like a
			// non-numeric entry, and -1 is returned. An entry of -1 cannot be told apart from a
			// failure.
			String s = JOptionPane.showInputDialog (msg,Integer.toString(defv));
			try {
				rv = Integer.valueOf (s);
			} catch (Exception e) {
				DspMsg (e.toString (), jfr);
			}
			return rv;
			}

		public static int	GetListIndex (String msg, String[] list, JFrame jfr)
			{
			// The list must be non-empty, since list[0] is the preselected value.
			String s = (String)JOptionPane.showInputDialog (jfr,"Select",msg,JOptionPane.PLAIN_MESSAGE,null,list,list[0]);
				if (s == null) {
					return -1;
				}
			int rv = 0;
			int n = 0;
			int nlist = list.length;
			int	done = 0;
				// Case-insensitive linear search that stops at the first match. If nothing
				// matches, the result stays 0.
				do {
					if (s.compareToIgnoreCase (list[n]) == 0) {
						done = 1;
						rv = n;
					}
					n++;
				} while (done == 0  &&  n<nlist);
			return rv;
			}

		public static String	GetListValue (String msg, String[] list, JFrame jfr)
			{
			String s = (String)JOptionPane.showInputDialog (jfr,"Select",msg,JOptionPane.PLAIN_MESSAGE,null,list,list[0]);
			return s;
			}

		public static String GetStringValue (String msg, String defs, JFrame jfr)
			{
			String rvs = JOptionPane.showInputDialog (jfr,msg,defs);
			return rvs;
			}

		public static void PutUIManFonts (Font font)
			{
				// UIManager values are read when a component is created, so they change only
				// widgets and dialogs built after this call.
				UIManager.put ("OptionPane.buttonFont",font);
				UIManager.put ("OptionPane.font",font);
				UIManager.put ("OptionPane.messageFont",font);

				UIManager.put ("TextArea.font",font);
				UIManager.put ("TextField.font",font);

				UIManager.put ("List.font",font);
				UIManager.put ("Button.font",font);
				UIManager.put ("ComboBox.font",font);
				UIManager.put ("Tree.font",font);
				UIManager.put ("ScrollPane.font",font);
				UIManager.put ("EditorPane.font",font);
				UIManager.put ("Label.font",font);
				UIManager.put ("ToolBar.font",font);
				UIManager.put ("Spinner.font",font);
				UIManager.put ("Viewport.font",font);
				UIManager.put ("MenuBar.font",font);
				UIManager.put ("ColorChooser.font",font);
				UIManager.put ("FormattedTextField.font",font);
				UIManager.put ("RadioButton.font",font);
				UIManager.put ("PopupMenu.font",font);
				UIManager.put ("MenuItem.font",font);
				UIManager.put ("Table.font",font);
				UIManager.put ("CheckBox.font",font);
				UIManager.put ("ToggleButton.font",font);
				UIManager.put ("Slider.font",font);
				UIManager.put ("TabbedPane.font",font);
				UIManager.put ("TableHeader.font",font);
				UIManager.put ("TextPane.font",font);
				UIManager.put ("ProgressBar.font",font);
				UIManager.put ("Menu.font",font);
				UIManager.put ("ToolTip.font",font);
				UIManager.put ("Panel.font",font);
		}

		public static String ReadTextFile (File file, JFrame jfr)
			{
			String rvs = "";
			final int RBSIZ = 1024*4;
			char[] rb = new char[RBSIZ];
			try {
				FileReader fr = new FileReader (file);
				BufferedReader br = new BufferedReader (fr);
				int len;
					do {
						// Reads in 4096-char chunks until read returns -1. After an error the text
						// read so far is returned, or an empty string if the file could not be
						// opened.
						len = br.read (rb,0,RBSIZ);
						if (len != -1) {
							rvs += new String (rb,0,len);
						}
					} while (len != -1);
					br.close ();
					fr.close ();
			} catch (Exception e) {
					DspMsg (e.toString(), jfr);
			}
			return rvs;
			}

		public static void SaveTextFile (File file, String s, JFrame jfr)
			{
			try {
				FileWriter fw = new FileWriter (file);
				BufferedWriter bw = new BufferedWriter (fw);
					// The writer truncates any existing file. Closing the buffered writer flushes
					// the text to the file.
					bw.write (s,0,s.length());
					bw.close ();
					fw.close ();
			} catch (Exception e) {
					DspMsg (e.toString(), jfr);
			}
			}

		} // Util

/*
 * Checks Util's text file save and read round trip, and its list choice prompt, which is answered
 * with BioRhythmTest's dialog helpers.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

	class UtilTest
	{
		@Test
		void TextFile (@TempDir File dir) {
		File file = new File (dir,"BioRhythm.txt");
		String s = "biorhythm\n".repeat (1000);
			Util.SaveTextFile (file,s,null);
			assertEquals (s, Util.ReadTextFile (file,null));
		}

		@Test
		void ListIndex () throws Exception {
		// Runs on the event thread so that this thread can answer the prompt.
		FutureTask<Integer> ft = BioRhythmTest.OnEdt (() -> Util.GetListIndex ("Cycle",new String[] {"Physical","Emotional","Intellectual"},null));
			BioRhythmTest.Answer ("Emotional");
			// "Emotional" is at index 1.
			assertEquals (1, ft.get ());
		}

		} // class

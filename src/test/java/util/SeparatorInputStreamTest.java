/*
 * Checks that SeparatorInputStream cuts each read just after the last separator byte. The bytes
 * after it are kept for later reads and come out as a final record once the source ends.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class SeparatorInputStreamTest {
	@Test
	public void readsAreCutAfterTheLastSeparatorAndTheRestComesAtTheEnd() throws IOException {
		SeparatorInputStream in = new SeparatorInputStream(new ByteArrayInputStream("ab\ncd\nef".getBytes()), (byte)'\n');
		byte buffer[] = new byte[100];
		int n = in.read(buffer, 0, buffer.length);
		// The buffer has room for all 8 bytes, so the cut comes from the separator and not the
		// buffer size, and "ef" is held back.
		assertEquals("ab\ncd\n", new String(buffer, 0, n));
		n = in.read(buffer, 0, buffer.length);
		assertEquals("ef", new String(buffer, 0, n));
		assertEquals(-1, in.read(buffer, 0, buffer.length));
	}

	@Test
	public void aStreamThatReportsNothingAvailableIsReadToItsEndInRecords() throws IOException {
		// available() always returns 0 here, so the reads must not stop early just because nothing
		// is reported as ready.
		InputStream quiet = new FilterInputStream(new ByteArrayInputStream("ab\ncd".getBytes())) {
			public int available() {
				return 0;
			}
		};
		SeparatorInputStream in = new SeparatorInputStream(quiet, (byte)'\n');
		byte buffer[] = new byte[100];
		String records = "";
		// n starts at 0, so the first pass adds nothing, and the loop ends on -1. Each non-empty
		// read gets a "|", so "ab\n|cd|" shows exactly two records.
		for (int n = 0; n >= 0; n = in.read(buffer, 0, buffer.length)) {
			records += n > 0 ? new String(buffer, 0, n) + "|" : "";
		}
		assertEquals("ab\n|cd|", records);
	}
}

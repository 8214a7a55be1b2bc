package util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class SeparatorInputStreamTest {
	@Test
	public void readsAreCutAfterTheLastSeparatorAndTheRestComesAtTheEnd() throws IOException {
		SeparatorInputStream in = new SeparatorInputStream(new ByteArrayInputStream("ab\ncd\nef".getBytes()), (byte)'\n');
		byte buffer[] = new byte[100];
		int n = in.read(buffer, 0, buffer.length);
		assertEquals("ab\ncd\n", new String(buffer, 0, n));
		n = in.read(buffer, 0, buffer.length);
		assertEquals("ef", new String(buffer, 0, n));
		assertEquals(-1, in.read(buffer, 0, buffer.length));
	}
}

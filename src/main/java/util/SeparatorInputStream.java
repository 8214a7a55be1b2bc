package util;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Filter which searches the buffered bytes from back to front for the
 * separator byte and returns the data up to AND including that separator. 
 * <p>
 */
public class SeparatorInputStream extends FilterInputStream {
  
  /**
   * Buffer capacity, and the cap on bytes fetched per fill.
   */
  final int SIZE = 4096;

  final byte[] buffer;   // Filled on demand

  byte separator;         // Usually '\n'

  int readPos;
  int writePos;

  boolean eof;            // Backing stream returned an eof?

  /**
   * Reads are cut after the last separator in the buffered data, so callers get whole records
   * where possible.
   */
  public SeparatorInputStream(InputStream in, byte sep) {
    super(in);
    separator = sep;
    buffer = new byte[SIZE];
    writePos = 0;
    readPos = 0;
  }

  public synchronized int available() throws IOException {
    return (writePos - readPos) + in.available();
  }

  /**
   * Single-byte reads take buffered bytes first and skip separator handling.
   */
  public synchronized int read() throws IOException {
    if(writePos - readPos > 0) {   // We have the char in our buffer
      return (buffer[readPos++] & 0xff);
    } else {                       // Read from stream
      return in.read();
    }
  }

  /**
   * Returns 0, not -1, while data is still incomplete and the stream has not ended; callers must
   * loop.
   */
  public synchronized int read(byte[] b, int off, int len) throws IOException {
    fill();
    // A request smaller than the buffer waits for a separator; one at least 4096 bytes long takes
    // a run with no separator as it is.
    int l = Math.min(len, SIZE);
    int toGrab = Math.min(len, writePos - readPos);
    int cut;

    if(toGrab == 0) {
      if(eof) {
        if(writePos == readPos) {                  // EOF detected and no data left
          return -1;
        } else {                                   // EOF detected and just leftover
          // toGrab is 0 here, so this copies nothing and returns 0.
          System.arraycopy(buffer, readPos, b, off, toGrab);
          readPos += toGrab;
          return toGrab;
        }
      } else {                                   // No EOF and nothing to do
        return 0;
      }
    } else {
      if((cut = findCut(toGrab)) > 0) {          // try to cut at last separator
        System.arraycopy(buffer, readPos, b, off, cut);
        readPos += cut;
        return cut;
      } else {
        if(eof) {                                // EOF detected and push out leftover
          System.arraycopy(buffer, readPos, b, off, toGrab);
          readPos += toGrab;
          return toGrab;
        } else if(toGrab < l) {                  // no data available
          return 0;
        } else {
          System.arraycopy(buffer, readPos, b, off, toGrab);
          readPos += toGrab;
          return toGrab;
        }
      }
    }
  }

  public synchronized void setSeparator(byte sep) { separator = sep; }

  /**
   * Returns the length up to and including the last separator within pos bytes, or 0 if none.
   */
  protected int findCut(int pos) {
    for(int i = pos - 1; i >= 0; i--) {
      if(buffer[readPos+i] == separator) return i + 1;
    } 
    return 0;
  }

  /**
   * Takes what in.available() reports, and waits for one byte when it reports none, so a pause
   * in the backing stream is not taken for its end.
   */
  protected void fill() throws IOException {
    // How much do we want to grab from stream?
    int toGrab = Math.min(SIZE - (writePos - readPos), Math.max(in.available(), 1));

    // Overflow? Reset
    if(writePos + toGrab > SIZE) {
      // Compacts unread bytes to the front before a read that would pass the end.
      System.arraycopy(buffer, readPos, buffer, 0, writePos - readPos);
      writePos -= readPos;
      readPos = 0;
    }

    // Now read
    int rc = -1;
    // Only -1 counts as eof; a zero-byte read happens while the buffer is full.
    if((rc = in.read(buffer, writePos, toGrab)) > 0) {
      writePos += rc;
    } else if(rc < 0) {
      eof = true;
    }
  }

  // Test -------------------------------------

  public static void main(String s[]) {
    // Prints its own source file in separator-cut chunks of up to 100 bytes.
    try {
      FileInputStream in = new FileInputStream("SeparatorInputStream.java");
      InputStream sepin = new SeparatorInputStream(in, (byte)'\n');
      byte data[] = new byte[100];
      int rc = -1;
      while((rc = sepin.read(data, 0, data.length)) != -1) {
        for(int i = 0; i < rc; i++) {
          System.out.print((char)data[i]);
        }
        System.out.println("-------------------------------------------");
      }
    } catch(IOException e) { }
  }
}

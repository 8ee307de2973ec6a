package telnenia.util.system;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
An open connection output stream holding the path of its destination,
an append flag and buffer size, and optionally a random access file
that is closed together with the stream.
*/
public final class ConnectionOutput extends FilterOutputStream {

    // PRIVATE FIELDS
    
    private int buffer;
    private boolean append;
    private String path = "";
    private RandomAccessFile file;
    
    // CONSTRUCTORS
    
    /**
    Constructs a connection output stream with no external defaults.
    */
    ConnectionOutput(OutputStream out) {
	super(out);
    }
    
    
    // PACKAGE SETTING METHODS
    
    /** Sets the file access. */
    void setRaf(RandomAccessFile f) {
       file = f;
    }
    
    
    /** Sets the path. */
    void setPath(String path) {
	this.path = path;
    }
    
    // PUBLIC METHODS
    
    /** Closes this stream and its random access file, if any. */
    @Override
	public void close() throws IOException {
	try {
	    out.close();
	} finally {
	    if (file != null)
		file.close();
	}
    }
    
    
    // PUBLIC GETTING METHODS
    
    /** Returns the append mode of this file.  */
    public boolean getAppend() {
	return append;
    }
    
    /** Returns the buffer size (or 0 by default) of this output. */
    public int getBuffer() {
        return buffer;
    }
    
    /** Returns the path of this connection. */
    public String getPath() {
	return path;
    }
    
    
    /** Returns the random access file to the local path/file. */
    public RandomAccessFile getRaf() {
        return file;
    }
    
    
    /** Returns the unbuffered output stream of this connection. */
    public OutputStream getUnbuf() {
        return out;
    }
    
    
    // PACKAGE SETTING METHODS
    
    
    /** Sets the append mode of this file. */
    void setAppend(boolean append) {
	this.append = append;
    }
    
    
    
    /** Sets the buffer size. */
    void setBuffer(int size) {
	buffer = size;
    }
    
    
    // PUBLIC WRITE METHODS
    
    /** Writes the bytes directly to the underlying stream. */
    @Override
	public void write(byte[] b, int off, int len) throws IOException {
	out.write(b, off, len);
    }
    
} // CLASS

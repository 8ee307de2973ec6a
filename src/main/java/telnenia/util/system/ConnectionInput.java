package telnenia.util.system;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
An open connection input stream holding the path, buffer size,
modified time, expiration time, date, max age, eTag and mime type
of its source, and optionally a random access file that is closed
together with the stream.
*/
public final class ConnectionInput extends FilterInputStream {

    // PRIVATE FIELDS
    
    private int buffer;
    private long date;
    private long expiration;
    private long lastModified;
    private int maxAge = -1;
    private String eTag = "";
    private String path = "";
    private String mimeType = "";
    private RandomAccessFile file;
    
    // CONSTRUCTORS
    
    /**
    Constructs a connection input stream with no external defaults.
    */
    ConnectionInput(InputStream in) {
	super(in);
    }
    
  
    // PACKAGE SETTING METHODS

    /** Sets the eTag. */
   void setETag(String eTag) {
	this.eTag = eTag;
    }
    
    
    /** Sets the expiration time. */
    void setExpiration(long millis) {
	expiration = millis;
    }
    
    
    /** Sets the file access. */
    void setRaf(RandomAccessFile f) {
	file = f;
    }
    
    
    /** Sets the path. */
    void setPath(String path) {
	this.path = path;
    }
    
    
    /** Sets the date. */
    void setDate(long date) {
	this.date = date;
    }
    
    
    // PUBLIC METHODS
    
    /** Closes this stream and its random access file, if any. */
    @Override
	public void close() throws IOException {
	in.close();
	if (file != null)
	    file.close();
    }
    
    
    // PUBLIC GETTING METHODS

    /** Returns the buffer size (or 0 by default) of this input. */
    public int getBuffer() {
        return buffer;
    }
    
    /** Returns the date. */
    public long getDate() {
	return date;
    }
    
    /** Returns the eTag, or "" if not set. */
    public String getETag() {
	return eTag;
    }
    
    
    /** Returns the expiration time. */
    public long getExpiration() {
	return expiration;
    }
    
    /** Returns the last modified time. */
    public long getLastModified() {
	return lastModified;
    }
    
    /** Returns the max age, or -1 if not set. */
    public int getMaxAge() {
	return maxAge;
    }
    
    /** Returns the mime type, or "" if not set. */
    public String getMimeType() {
	return mimeType;
    }
    
    /** Returns the path of this connection. */
    public String getPath() {
	return path;
    }
    
    
    /** Returns the random access file to the cache file. */
    public RandomAccessFile getRaf() {
        return file;
    }
    
    
    /** Returns the unbuffered input stream of this connection. */
    public InputStream getUnbuf() {
        return in;
    }
    
    // SETTING METHODS
    
    

    /** Sets the max age. */
    void setMaxAge(int sec) {
	maxAge = sec;
    }
    
    
    /** Sets the buffer size. */
    void setBuffer(int size) {
	buffer = size;
    }
    
    
    /** Sets the last modified time. */
    void setLastModified(long modified) {
        lastModified = modified;
    }
    
    
    /** 
    Sets the mime type to the given value.
    @see #getMimeType()
    */
    public void setMimeType(String mimeType) {
	this.mimeType = mimeType;
    }
	
} // CLASS

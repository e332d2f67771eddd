package alma.common.sourcecatalog.utilities;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Utility methods for handling files and archives.
 *
 */
public final class FileUtilities {

	  public static final String 
	  			jpeg		= "jpeg",
	  			jpg		= "jpg",
	            	gif		= "gif",
	            	tiff		= "tiff",
	            	tif		= "tif",
	            	xml		= "xml",
	            	txt		= "txt",
	            	aot		= "aot";

	  /**
	   * Reads come in blocks of 10 KiB and collect in a buffer that starts at 1 MiB.
	   */
	  private static final int
	     BLKSIZE = 10 * 1024,
	     BUFSIZE = 1024 * 1024;
	           
	  private static byte [] smallBuf;
	  private static byte [] bigBuf;
	  private static String curDir = null;
	  

	  private FileUtilities() {}
	  
	  /**
	   * Reference count for the shared static buffers. They are allocated when the count leaves
	   * zero and released when it returns to zero.
	   */
	  private static int bufferUsers = 0;
	  
	  /**
	   * Every call with true must be matched by exactly one call with false.
	   */
	  public static void buffersNeeded(boolean yesNo) {
		  if (yesNo) {
			  if (bufferUsers++ == 0) {
				  smallBuf = new byte[BLKSIZE];
				  bigBuf = new byte[BUFSIZE];
			  }
		  } else {
			  if (--bufferUsers == 0) {
				  smallBuf = null;
				  bigBuf = null;
			  }
		  }
	  }
	  
	  /** This class extends <code>ZipEntry</code> to carry the entry's contents. 
	      It is useful to pass around a zip entry whose name and contents travel
	      together.     
	   */
     public static class ZipNtry extends ZipEntry {
	     /**
	      * Holds the caller's array itself, not a copy.
	      */
	     byte[] data;
	     public ZipNtry(ZipEntry e, byte[] data) {
	        super(e);
	        this.data = data;
        }
	     public byte[] getData() {
	        return data;
	     }
	  }
	  
	  /**
	   * Strips one trailing "/" and then everything from the last dot. For example, "dir/a.tar.gz"
	   * gives "dir/a.tar" and "a/" gives "a".
	   */
	  public static String getBasename(String filename){
		  int i = filename.length() -1;
		  if (i >= 0 && filename.charAt(i) == '/') {
			  filename = filename.substring(0, i);
		  }
		  i = filename.lastIndexOf('.');
		  if (i < 0) {
			  return filename;
		  }
		  return filename.substring(0, i);
	  }
	  
	  /**
	   * Gets the basename (i.e., file name without extension) from a File object.
	   * @param f The File object whose name is to be extracted.
	   * @return The basename for this File.
	   */
	  public static String getBasename(File f) {
		  return getBasename(f.getName());
	  }
	  
	  /**
	   * Drops the scheme up to the first colon and treats the rest as a path. For example,
	   * "file:/tmp/a.xml" gives "a".
	   */
	  public static String getBasename(URL url){
		  String s = url.toExternalForm();
		  int i = s.indexOf(":");
		  if (i >= 0) {
			  s = s.substring(i+1);
		  }
		  return getBasename(new File(s));
	  }
	  
	  public static String getExtension(File f){
		  return getExtension(f.getName());
	  }
	  
	  /**
	   * The result is lower-cased the same in every locale, and null is returned when there is no
	   * dot. For example, "A.XML" gives "xml" and "name." gives "".
	   */
	  public static String getExtension(String s){
		  int i = s.lastIndexOf('.');
		  if (i < 0)
			  return null;
		  return s.substring(i+1).toLowerCase(Locale.ROOT);
	  }
	  
	  private static File tmpdir = null;
	  
	  
	  /**
	   * Finds the platform temp directory by creating and then deleting a temp file. The result is
	   * cached after the first call.
	   */
	  public static File getTmpDir() throws IOException{
		  if (tmpdir == null){  
		  File tmpfile = File.createTempFile("ObservingToolTmpFile", "");
		       tmpdir = tmpfile.getAbsoluteFile().getParentFile();
		       tmpfile.delete();
		  }
		  return tmpdir;
		  
	  }
	  
	  /** 
	   * Extracts an entry from a ZipFile into a byte array.
	   *  @param zipfile A ZipFile opened for reading.
	   *  @param entry An entry in the ZipFile.
	   */
	  public static byte[] getZipEntry(ZipFile zipfile, ZipEntry entry)
	        throws IOException
	  {  
		    try (InputStream s = zipfile.getInputStream(entry)) {
		        return readEntry(s);
		    }
	  }
	  
	  /**
	   * Extracts a zip entry from a zip input stream, together with the entry's
	   * data.
	   * This is useful when you need both the contents of a zip entry and
	   * information (e.g., the entry's name) provided by a <code>ZipEntry</code>.
	   *  @param stream A zip stream on a file opened for reading.
	   *  @return <code>ZipNtry</code> object, which contains a member 
	   *   <code>ZipEntry</code> containing the extracted 
	   *  	entry's name and size.  The object also carries the entry's data as
	   *   <code>byte data []</code>, or null at the end of the zipfile.
	   */
	  public static ZipNtry getZipEntry(ZipInputStream stream)
	        throws IOException
	  {  
	        // A null entry means the stream has no more entries.
	        ZipEntry entry = stream.getNextEntry();
	        if (entry == null)
	        	return null;
	        byte[] data = readEntry(stream);
            // A stream entry's size can be unknown until it is read. Setting it here lets
            // putZipEntry, which writes getSize() bytes, store the entry back.
            entry.setSize(data.length);
            return new ZipNtry(entry, data);
	  }
	  
	  private static void copyBytes (byte [] from, byte [] to, int num, int toOffset) {
		  for (int i = 0; i < num; i++) { 
			  to[i + toOffset] = from[i]; 
		  }
	  }
	    
	  /**
	   * Reads until end of stream and leaves the stream open.
	   */
	  public static byte[] readEntry(InputStream stream)
	        throws IOException
	  {
		   
		  int nTotal = 0;
		  buffersNeeded(true);
		while(true) {
		   int n = stream.read(smallBuf, 0, smallBuf.length);
		   if (n < 0) {
			   byte data [] = new byte[nTotal];
			   copyBytes(bigBuf, data, nTotal, 0);
			   buffersNeeded(false);
			   return data;
		   }
		   // Overflow shows up as the index exception after a partial copy. bigBuf is doubled and
		   // the whole chunk is recopied. One doubling is always enough, because a chunk is at
		   // most 10 KiB.
		   try {
			   copyBytes(smallBuf, bigBuf, n, nTotal);
		   } catch (ArrayIndexOutOfBoundsException e) {
			   // bigBuf is full: double its size and copy again
			   byte newBigBuf [] = new byte[bigBuf.length * 2];
			   copyBytes(bigBuf, newBigBuf, nTotal, 0);
			   copyBytes(smallBuf, newBigBuf, n, nTotal);
			   bigBuf = newBigBuf;
		   }
		   nTotal += n;
		}
	  }
	  
	  /** Stores data as a zip entry in an archive.
	   * The stream is left open.
	   * @param zipfile ZipFile open for appending.
	   * @param entry zip entry.
	   * @param data byte array.
	   */
	  static void putZipEntry(ZipOutputStream zipfile, ZipEntry entry, byte [] data)
	          throws IOException
	   {
	        // The entry size decides how many bytes are written, so it must be set and be no
	        // larger than data.length.
	        int len = (int)entry.getSize();
	        
	        zipfile.putNextEntry(entry);
	        zipfile.write(data, 0, len);
	   }
	  
	  /** Stores data as a zip entry in an archive. 
	   * The stream is left open.
	   * @param zipfile ZipFile open for appending.
	   * @param path name of entry.
	   * @param data byte array.
	   */
	  public static void putZipEntry(ZipOutputStream zipfile, String path, byte [] data)
	          throws IOException
	  {
	        ZipEntry entry = new ZipEntry(path);
	        // The size comes from the data so the overload below writes the whole array.
	        entry.setSize(data.length);
	        putZipEntry(zipfile, entry, data);
	  }
	  
	  /**
	   * Given a string and a filename string, creates a file of that name and stores the string in it.
	   * @param s The String whose contents are desired in the file.
	   * @param pathname The pathname of the file to be created.
	   * @throws IOException If the file cannot be created or written.
	   */
	  public static void stringToFile(String s, String pathname) throws IOException {
	
	    stringToFile(s, new File(pathname));
	  }
	  
	  /**
	   * Given a String and a File, the method writes the contents of the String to the File.
	   * @param s The String whose contents are desired in the File.
	   * @param f The File to contain the given String.
	   * @throws IOException If the file cannot be created or written.
	   */
	  public static void stringToFile(String s, File f) throws IOException {
	    try (BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {
	      bw.write(s, 0, s.length());
	    }
	  }
	  
	  /**
	  * Given a filename, the method reads the contents of the file and returns them as a string.
	  * @param filename The name of the file to be read.
	  * @throws IOException If the file cannot be opened for reading.
	  */
	  public static String fileToString(String filename) throws IOException {
	    return fileToString(new File(filename));
	  }
	  
	  /**
	  * Given a File, the method reads the contents of the file and returns them as a String.
	  * @param f The File to be read.
	  * @throws IOException If the file cannot be opened for reading.
	  */
	  public static String fileToString(File f) throws IOException{
	    int chunk = 64000;
	    StringBuffer sb = new StringBuffer();
	    char[] buff = new char[chunk];
	    int nread;
	    try (BufferedReader br = new BufferedReader(new FileReader(f))) {
	      while (br.ready()) {
	        nread = br.read(buff, 0, buff.length);
	        if (nread <= 0) break;
	        sb.append(buff, 0, nread);
	      }
	    }
	    return sb.toString();
	  }
	  
	  /**
	  * Given a File, the method reads the contents of the file and returns them as a byte array.
	  * @param f The File to be read.
	  * @throws IOException If the file cannot be opened for reading.
	  */
	  public static byte[] fileToBytes(File f) throws IOException {
		 BufferedInputStream in = null;
          try {
            byte data[] = new byte[(int)f.length()];
            in = new BufferedInputStream(new FileInputStream(f));
            int totalRead = 0;
            while (true) {
                if (totalRead >= data.length) {
                    break;
                }
                int nRead = in.read(data, totalRead, data.length - totalRead);
                 if (nRead == -1) {
                    break;
                }
                totalRead += nRead;
             }
             return data;
          } finally {
                 // Catching Exception also covers the case where in is still null because opening
                 // the file failed.
                 try { in.close(); } catch (Exception e) { }
          }
	  }
	  
	  public static void bytesToFile(byte[] data, File f) throws IOException {
		  FileOutputStream out = null;
		  try{
		  out = new FileOutputStream(f);
		  out.write(data);
	  } finally {
        try { out.close(); } catch (Exception e) { }
      }
	  }
	  
	  /**
	  * Converts a String containing a file name or a URL into a URL object.
	  * @param s The String to convert.
	  * @return A URL containing the given String.
	  * @throws MalformedURLException If no protocol is specified, or an unknown protocol is found.
	  */
	  public static URL makeURL(String s) throws MalformedURLException {
	    
	    // Null or empty input gets IllegalArgumentException, not MalformedURLException.
	    if (s == null || s.length() == 0) throw new IllegalArgumentException("Null or empty input.");
	    
	    URL url = null;
	    String alldrives = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	    boolean winabs = false;
	    if (s.length() > 1) {
		    char c0 = s.charAt(0);
		    char c1 = s.charAt(1);
		    // A drive letter of either case followed by ":" marks a Windows absolute path. Without
		    // this check, "C:" would be parsed as a URL scheme when the file does not exist.
		    if (c1 == ':' && alldrives.indexOf(Character.toUpperCase(c0)) != -1) {
			    winabs = true;
		    }
	    }
	    
	    File f = new File(s);
	    if (f.exists() || winabs) {
	    	url = f.toURI().toURL();
	    }
	    else {
	    	// A string with no colon is prefixed with "file:" so that URL accepts a bare path.
	    	if (s.indexOf(':') == -1) {
	    	     s="file:" + s;
	    	}
	    	url = new URL(s);
	    }
	    return url;
	  }
  
	  /**
	   * Gets the base name of the current directory.
	   * @return the base name of current file directory
	   */
	  public static String getCurDirBasename() throws IOException {
			// Computed once and cached for the life of the class.
			if (curDir == null) {
				String path = new File(".").getCanonicalPath();
				
				// Backslashes are normalized so that the split on "/" also works for Windows
				// paths.
				String last = path.replace('\\', '/');
				String [] t = last.split("/");			
				curDir = t[t.length - 1];
			}
			return curDir;
		}
	  
	  
	     /**
		   * Looks at the current directory to find out whether it is 
		   * the "test" directory.
		   * @return a true/false
		   */	
	  public static boolean isTestDir(){
		  // If the directory cannot be resolved, it is reported as not the test directory.
		  try{
		  return getCurDirBasename().equals("test");
		  } catch(IOException whoops){
			  return false;
		  }
	  }
	  
}

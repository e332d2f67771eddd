/*
 * Exercises FileUtilities: name and extension helpers on strings, Files and URLs, whole-file text
 * and byte round trips, zip entries written once and read back through both ZipFile and
 * ZipInputStream, and turning paths or URL strings into URL objects. Files go into a per-test
 * temporary folder, so the tests share no state.
 */
package alma.common.sourcecatalog.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilitiesTest {

	/**
	 * JUnit creates a fresh directory before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void namesAndExtensions() throws Exception {
		// For a string only the last extension is stripped and the directory part stays; a
		// trailing slash is dropped.
		assertEquals("dir/a.tar", FileUtilities.getBasename("dir/a.tar.gz"));
		assertEquals("a", FileUtilities.getBasename("a/"));
		assertEquals("b", FileUtilities.getBasename(new File("/x/b.xml")));
		assertEquals("a", FileUtilities.getBasename(new URL("file:/tmp/a.xml")));
		// Extensions come back lower-cased.
		assertEquals("xml", FileUtilities.getExtension("A.XML"));
		assertNull(FileUtilities.getExtension(new File("/x/noext")));
		Locale before = Locale.getDefault();
		// Under a Turkish locale, lower-casing "I" yields a dotless i, so this checks that the
		// extension still matches the gif constant. The finally block restores the locale for the
		// following tests.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals(FileUtilities.gif, FileUtilities.getExtension("IMAGE.GIF"));
		} finally {
			Locale.setDefault(before);
		}
		assertEquals(new File(".").getCanonicalFile().getName(), FileUtilities.getCurDirBasename());
		assertFalse(FileUtilities.isTestDir());
		// Both sides are compared in canonical form so that differing path spellings of the same
		// directory still match.
		assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(),
				FileUtilities.getTmpDir().getCanonicalFile());
	}

	@Test
	public void contentsRoundTrip() throws Exception {
		File text = new File(tmp.getRoot(), "a.txt");
		FileUtilities.stringToFile("line one\nline two", text.getPath());
		assertEquals("line one\nline two", FileUtilities.fileToString(text.getPath()));
		// (byte) i cycles through every byte value many times over.
		byte[] data = new byte[100000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		File bin = tmp.newFile("a.bin");
		FileUtilities.bytesToFile(data, bin);
		assertArrayEquals(data, FileUtilities.fileToBytes(bin));
		// A file that grew after its length was taken: the bytes up to that length come back.
		File grown = new File(bin.getPath()) {
			@Override
			public long length() {
				return 1000;
			}
		};
		// Only the first 1000 bytes are expected, so fileToBytes must take its size from length().
		assertArrayEquals(Arrays.copyOf(data, 1000), FileUtilities.fileToBytes(grown));
	}

	@Test
	public void zipEntriesRoundTrip() throws Exception {
		byte[] small = "small entry".getBytes("UTF-8");
		// Just over 3 MiB with a 17-byte tail, so a reader working in fixed blocks must handle a
		// final partial block. The i * 31 pattern keeps the content from being uniform.
		byte[] big = new byte[3 * 1024 * 1024 + 17];
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) (i * 31);
		}
		File zip = tmp.newFile("a.zip");
		// Closing the stream writes the zip's central directory, which ZipFile needs to open the
		// archive.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			FileUtilities.putZipEntry(out, "small.txt", small);
			FileUtilities.putZipEntry(out, "dir/big.bin", big);
		}
		try (ZipFile zf = new ZipFile(zip)) {
			assertArrayEquals(small, FileUtilities.getZipEntry(zf, zf.getEntry("small.txt")));
			assertArrayEquals(big, FileUtilities.getZipEntry(zf, zf.getEntry("dir/big.bin")));
		}
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			// Stream reading returns entries in write order, each with its name, size and data,
			// then null once no entries remain.
			FileUtilities.ZipNtry first = FileUtilities.getZipEntry(in);
			assertEquals("small.txt", first.getName());
			assertArrayEquals(small, first.getData());
			FileUtilities.ZipNtry second = FileUtilities.getZipEntry(in);
			assertEquals(big.length, second.getSize());
			assertArrayEquals(big, second.getData());
			assertNull(FileUtilities.getZipEntry(in));
		}
	}

	@Test
	public void makeURL() throws Exception {
		File f = tmp.newFile("there.xml");
		// An existing file becomes its file: URL.
		assertEquals(f.toURI().toURL(), FileUtilities.makeURL(f.getPath()));
		// A path that does not exist still becomes a file: URL.
		assertEquals(new URL("file:/no/such/file.xml"), FileUtilities.makeURL("/no/such/file.xml"));
		// A string that already has a scheme is taken as a URL as it stands.
		assertEquals(new URL("http://localhost/a.xml"), FileUtilities.makeURL("http://localhost/a.xml"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void makeURLOfEmptyString() throws Exception {
		FileUtilities.makeURL("");
	}
}

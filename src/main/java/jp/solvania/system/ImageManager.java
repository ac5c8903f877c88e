/*
 * Holds decoded images keyed by name in one shared map, created on the first getInstance call.
 * Images come in only through addFolder, which reads files from a directory, and addPackage, which
 * reads class-path resources from a jar or a plain folder. Both store through super.put because
 * the public put, putAll, remove and clear throw. A file or entry is taken when its name ends with
 * a suffix that ImageIO reports it can read, and ImageIO.read decodes it.
 */
package jp.solvania.system;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;

import java.net.JarURLConnection;

/**
 * 複数の画像ファイルを保存するクラスです。 <br>
 * 本クラスは１度追加した画像を削除出来ません。変更も出来ません。<br>
 *
 */
@SuppressWarnings("serial")
public final class ImageManager extends HashMap<String, BufferedImage> {
	private static ImageManager instance;
	public static ImageManager getInstance() {
		if(instance == null)
			instance = new ImageManager();
		return instance;
	}

	private ImageManager() {
		super();
	}
	private ImageManager(int initialCapacity) {
		super(initialCapacity);
	}
	private ImageManager(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}
	private ImageManager(Map<? extends String, ? extends BufferedImage> m) {
		super(m);
	}

	/**
	 * パスを指定して画像ファイルのあるフォルダーを操作対象にします。 <br>
	 * 指定したフォルダのファイルのみを処理します。 <br>
	 * サブフォルダは処理しません。
	 * @param folder 画像ファイルの存在するフォルダ
	 */
	public boolean addFolder(File folder) throws IOException {
		if(!folder.isDirectory())
			return false;
		// Each file name is tested once per reader suffix with a plain endsWith and no dot, so a
		// name ending in two listed suffixes is decoded twice under the same key, and the second
		// read replaces the first.
		for(String ext : ImageIO.getReaderFileSuffixes()) {
			for(File file : folder.listFiles(new FileFilter(){

						@Override
						public boolean accept(File pathname) {
							return pathname.getName().endsWith(ext);
						}
					})){
				// The key is the bare file name, so a later folder holding a file of the same name
				// replaces the earlier image; ImageIO.read returns null when no reader can decode
				// the file, and that null is stored.
				super.put(file.getName(), ImageIO.read(file));
			}
		}
		return true;
	}

	/***
	 * リソースのあるパッケージ指定し、リソースフォルダを操作対象にします。
	 * @param pkg リソースが存在するパッケージ名
	 */
	public void addPackage(String pkg) throws Exception {
		// The package is looked up as a resource path through the system class loader, so pkg is
		// given with slashes, for example img or img/sub.
		URL url = ClassLoader.getSystemResource(pkg);
		URLConnection connection = url.openConnection();
		connection.connect();
		// For a jar, every entry of the whole jar is scanned; an entry is kept when it ends with a
		// reader suffix and starts with pkg, so images in deeper folders under pkg are taken too.
		if(connection instanceof JarURLConnection) {
			JarFile jarFile = ((JarURLConnection)connection).getJarFile();
			Enumeration<JarEntry> entries = jarFile.entries();
			while(entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				boolean flag = false;
				for(String end : ImageIO.getReaderFileSuffixes())
					flag |= entry.toString().endsWith(end);
				if(flag) {
					if(entry.getName().startsWith(pkg))
					try(InputStream input = jarFile.getInputStream(entry)) {
						// Slashes become backslashes, so img/a.png is stored as img\a.png, the
						// same key the folder branch below builds from pkg img and name a.png.
						super.put(entry.getName().replace('/', '\\'), ImageIO.read(input));
					}
				}
			}
			return;
		}

		// Outside a jar, the connection's content is read as text, one name per line, and each
		// name becomes a URL built from the package URL and pkg/name.
		InputStream stream = connection.getInputStream();
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {

			while (reader.ready()) {
				String line = reader.readLine();
				URL resource = new URL(url, pkg+"/"+line);
				boolean flag = false;
				for(String end : ImageIO.getReaderFileSuffixes())
					flag |= line.endsWith(end);
				if(flag) {
					// Only names with a reader suffix are decoded, so names without one, such as
					// subfolder names, are skipped; the key joins pkg and the name with a
					// backslash.
					super.put(pkg + "\\" + line, ImageIO.read(resource));
				}
			}
		}
	}

	/***
	 * このメソッドは使用できません。 <br>
	 * UnsupportedOperationExceptionのみ発生します。
	 */
	@Override
	public void clear() {
		throw new UnsupportedOperationException("no change value");
	}

	/***
	 * このメソッドは使用できません。 <br>
	 * UnsupportedOperationExceptionのみ発生します。
	 */
	@Override
	public BufferedImage put(String key, BufferedImage value) {
		throw new UnsupportedOperationException("no change value");
	}

	/***
	 * このメソッドは使用できません。 <br>
	 * UnsupportedOperationExceptionのみ発生します。
	 */
	@Override
	public void putAll(Map<? extends String, ? extends BufferedImage> m) {
		throw new UnsupportedOperationException("no change value");
	}

	/***
	 * このメソッドは使用できません。 <br>
	 * UnsupportedOperationExceptionのみ発生します。
	 */
	@Override
	public BufferedImage remove(Object key) {
		throw new UnsupportedOperationException("no change value");
	}
}

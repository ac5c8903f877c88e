/*
 * Keeps one shared map from deck name to a list of card names. Class loading first stores the
 * lines of the classpath resource data/initial.deck under the starter key. When Define.PLAYER_DATA
 * exists, it then replaces the whole instance with the map deserialized from that file. Finally it
 * registers a shutdown hook that serializes the instance back to that file.
 */
package jp.solvania.deck;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.solvania.application.Define;

/**
 * デッキの情報を表したCollectionです.<br>
 * 
 *
 */
public class Deck extends LinkedHashMap<String, List<String>>{

	/**
	 * Initialized before the static block runs, so the block can put the starter deck into it.
	 */
	private static Deck instance = new Deck();
	
	static {
		try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(ClassLoader.getSystemResourceAsStream("data/initial.deck")))) {
			ArrayList<String> deck = new ArrayList<String>();
			for(String line = reader.readLine(); line != null; line = reader.readLine()) {
				deck.add(line);
			}
			instance.put("スターターデッキ", deck);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if(Define.PLAYER_DATA.exists()) {
			try {
				ObjectInputStream istream = new ObjectInputStream(new FileInputStream(Define.PLAYER_DATA));
				// The loaded map replaces the starter instance outright, so the starter entry
				// survives only if the saved map holds it; on a read error the starter map stays.
				instance = (Deck) istream.readObject();
				istream.close();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		Runtime runtime = Runtime.getRuntime();
		runtime.addShutdownHook(new Thread() {
			// Reads the static field at exit, so it saves whichever map is current then.
			public void run() {
				try {
					ObjectOutputStream ostream = new ObjectOutputStream(new FileOutputStream(Define.PLAYER_DATA));
					ostream.writeObject(instance);
					ostream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * デッキ情報のインスタンスを取得します.
	 * @return デッキ
	 */
	public static Deck getInstance() {
		return instance;
	}
	
	private Deck() {}
}
